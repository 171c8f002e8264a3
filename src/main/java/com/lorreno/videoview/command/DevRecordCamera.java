/*
 * Describes playback of a recording stored on a device. It plays through the controller's
 * device-record stream when a play window exists. HTTP playback support is taken from an ability
 * string unless a stored preference forces RTSP. Stream names are mapped to digit strings. Two
 * instances count as the same source when the device serial and the channel match. toString writes
 * the fields as JSON with Gson, leaving out the two transient password fields.
 */
package com.lorreno.videoview.command;

import com.google.gson.GsonBuilder;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.PlaybackController;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.Utils;
import com.lorreno.videoview.Logger;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;

public class DevRecordCamera extends LCPlaySource implements PlaybackCommand,
        ChannelCommand {
    private int channelId;
    /**
     * Public, so a direct assignment skips the name-to-digit mapping in setStreamType.
     */
    public String streamType;

    private int offsetTime;

    private String deviceSn;
    private String shareState;
    private String fileName;
    private long startTime;
    private long endTime;
    private String username;
    private transient String pwd;

    private long recordStartTime;
    private long recordEndTime;
    private boolean isEncrypt;
    private transient String password;

    /**
     * Defaults to 0 unless set.
     */
    private int offsetTimeForNvrRecord = 0;

    /**
     * Defaults to 2 unless setPlat changes it.
     */
    private int plat = 2;

    private String recordEventType;
    private boolean isEasy4ip = false;
    private int isOpt = 0;// 1 表示支持 HTTP 回放（能力集含 PBSV1 且未强制 RTSP）

    private boolean tlsEnable;

    private String backupDid;

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }

    private boolean isNonPassDevice = false;

    public int getOffsetTimeForNvrRecord() {
        return offsetTimeForNvrRecord;
    }

    public void setOffsetTimeForNvrRecord(int offsetTimeForNvrRecord) {
        this.offsetTimeForNvrRecord = offsetTimeForNvrRecord;
    }

    public boolean isNonPassDevice() {
        return isNonPassDevice;
    }

    public void setNonPassDevice(boolean nonPassDevice) {
        isNonPassDevice = nonPassDevice;
    }

    public void setAbilitySupport(String support) {
        // A null ability string leaves isOpt as it was, 0 unless set before.
        if (support != null) {
            // For example, an ability string containing "PBSV1" gives 1 and one without it gives
            // 0.
            isOpt = support.contains("PBSV1") ? 1 : 0;
            boolean isForceRTSP = PreferenceStore
                    .getInstance(ProviderRouter.getAppProvider().getContext())
                    .getBoolean("isForceRTSP", false);
            // The preference is read from the app's context on each call, and when true it
            // overrides the ability check with 0.
            if (isForceRTSP){
                isOpt = 0;
            }
        }
    }

    @Override
    public void play(PlaybackController playController) {
        // Without a play window the call only logs, so nothing is played and the caller gets no
        // error.
        if (Utils.isNull(playController.getPlayWindow())) {
                Logger.debug("DevRecordCamera", "play cellWindow.getPlayWindow() == null");
        } else {
            playController.playDeviceRecordStream();
        }
    }

    @Override
    public int isHttpPlaySupport() {
        // Returns the value computed by setAbilitySupport.
        return isOpt;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public int getChannelIndex() {
        return getChannelId();
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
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

    public void setChannelId(int channelId) {
        this.channelId = channelId;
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
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        // A null argument is treated as "main", so the stored value becomes "0".
        if (streamType == null) {
            streamType = "main";
        }
        switch (streamType) {
            case "main":
                this.streamType = "0";
                break;
            case "extra1":
                this.streamType = "1";
                break;
            case "extra2":
                this.streamType = "2";
                break;
            case "extra3":
                this.streamType = "3";
                break;
            default:
                // Unknown names fall back to "0", the same as "main"; for example "extra2" gives
                // "2" but "extra4" gives "0".
                this.streamType = "0";
                break;
        }
    }

    public String getRecordEventType() {
        return recordEventType;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public boolean isEasy4ip() {
        return isEasy4ip;
    }

    public void setEasy4ip(boolean easy4ip) {
        isEasy4ip = easy4ip;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }

    @Override
    public boolean isSame(PlaySourceInfo playSource) {
        // Delegates to equals, so only another DevRecordCamera can match.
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
        if (!(o instanceof DevRecordCamera)) {
            return false;
        }
        DevRecordCamera other = (DevRecordCamera) o;
        // A null serial on either instance gives false.
        return getDeviceSn() != null && getDeviceSn().equals(other.getDeviceSn())
                && getChannelId() == other.getChannelId();
    }

    public String getBackupDid() {
        return backupDid;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this)
                .toString();
    }
}
