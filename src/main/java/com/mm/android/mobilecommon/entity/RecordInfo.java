package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A record (a stretch of video) of a channel: where it is kept, the device and channel it belongs
 * to, its file name on the device, its start and end (milliseconds), its event type and the
 * stream and credentials it is played with.
 */
public class RecordInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Where a record is kept. */
    public enum RecordType {
        DeviceLocal, PublicCloud, PrivateCloud
    }

    /** Why a record was made; the description is what a record query names it by. */
    public enum RecordEventType {
        All("all"),
        DeviceNormal("normal"),
        DeviceDetect("detect"),
        DeviceEvent("event"),
        DeviceHeaderDetect("headerDetect"),
        DeviceHuman("human"),
        SaasDeviceAll("saasAll"),
        DeviceAll("deviceAll");

        private final String description;

        RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        /** The type a query description names; null when none does. */
        public static RecordEventType fromDescription(String description) {
            for (RecordEventType type : values()) {
                if (type.description.equals(description)) {
                    return type;
                }
            }
            return null;
        }
    }

    private long id;
    private RecordType type = RecordType.DeviceLocal;
    private RecordEventType eventType = RecordEventType.DeviceNormal;
    private String deviceSnCode = "";
    private String channelIndex = "0";
    private String fileName = "";
    private long startTime;
    private long endTime;
    private String streamType = "main";
    private String username = "";
    private String password = "";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public RecordEventType getEventType() {
        return eventType;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public String getDeviceSnCode() {
        return deviceSnCode;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public String getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** "main" or "extra1". */
    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
