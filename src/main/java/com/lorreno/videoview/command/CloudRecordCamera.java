/*
 * Describes one cloud-stored recording as a play source: it plays through the controller's
 * cloud-record stream and reports fixed support for HTTP playback and speed change. Device serial
 * and channel are fixed at construction and the other fields are set afterwards. Two instances
 * count as the same source when their record ids match, and toString writes the object as JSON
 * with Gson.
 */
package com.lorreno.videoview.command;

import com.google.gson.GsonBuilder;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaybackController;
import com.lorreno.videoview.PlaySourceInfo;

public class CloudRecordCamera extends LCPlaySource implements PlaybackCommand,
        ChannelCommand {
    private String deviceSn;
    private int channelId;
    private String shareState;

    private long recordId;
    private String recordType;
    private int playStartTime;
    private String region;
    /**
     * Being transient, it is left out of the Gson JSON that toString produces.
     */
    private transient String password;

    public CloudRecordCamera(String deviceSn, int channelID) {
        this.deviceSn = deviceSn;
        this.channelId = channelID;
    }

    private long recordStartTime;
    private long recordEndTime;
    private boolean isEncrypt;
    /**
     * Starts at 60 unless setTimeOut changes it.
     */
    private int timeOut = 60;
    private int hlsType;
    private String recordPath;

    @Override
    public int isHttpPlaySupport() {
        // Always 1 for this source, whatever the recording.
        return 1;
    }

    @Override
    public void play(PlaybackController playController) {
        playController.playCloudRecordStream();
    }

    @Override
    public boolean isSupportSpeedChange() {
        return true;
    }

    @Override
    public int getChannelIndex() {
        // The channel id serves as the channel index.
        return getChannelId();
    }

    @Override
    public String getShareState() {
        return shareState;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public int getHlsType() {
        return hlsType;
    }

    public void setHlsType(int hlsType) {
        this.hlsType = hlsType;
    }

    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    public long getRecordEndTime() {
        return recordEndTime;
    }

    public void setRecordEndTime(long recordEndTime) {
        this.recordEndTime = recordEndTime;
    }

    public long getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setStartTime(int startTime) {
        this.playStartTime = startTime;
    }

    public int getStartTime() {
        return playStartTime;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    @Override
    public boolean isSame(PlaySourceInfo playSource) {
        // Delegates to equals, so any source that is not a CloudRecordCamera never matches.
        return equals(playSource);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (!(o instanceof CloudRecordCamera)) {
            return false;
        }

        CloudRecordCamera other = (CloudRecordCamera) o;
        // Only the record id is compared: two recordings that never had setRecordId called are
        // both 0 and count as equal, even on different devices.
        return getRecordId() == other.getRecordId();
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this)
                .toString();
    }
}
