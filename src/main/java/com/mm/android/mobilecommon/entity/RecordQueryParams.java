package com.mm.android.mobilecommon.entity;

/**
 * A query for the records of a device channel between two times (milliseconds): how many at most
 * (one page), the stream and event type, and the device login it runs over.
 */
public class RecordQueryParams {
    private String deviceId;
    private int channelIndex;
    private long startTime;
    private long endTime;
    private int count;
    private int pageSize;
    /** 1 main stream, 2 extra stream. */
    private int streamType = 1;
    private String action;
    private long loginHandle;
    private String eventType = RecordInfo.RecordEventType.All.getDescription();
    public String username;
    public String password;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** Names the kind of query, e.g. "action_description_ip_record_data" for a LAN device. */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
