package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A channel (one camera) of a device: its ids and name, its abilities, whether it is the
 * account's own or shared (and then which functions were granted), its state and its cloud
 * storage strategy.
 */
public class DHChannel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** State of the channel's cloud storage strategy, as the cloud names it. */
    public enum StorageStatus {
        notExist, using, expired
    }

    private String deviceId = "";
    private String channelId = "0";
    private String channelName = "";
    /** "" or "owner" for the account's own channel; anything else for a shared one. */
    private String shareStatus = "";
    private String ability = "";
    private String status = "online";
    private boolean cameraClose;
    private String storageStrategyStatus = "";
    private final List<String> shareFunctions = new ArrayList<>();

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /** The channel's combined id, "deviceId$channelId". */
    public String getUuid() {
        return deviceId + "$" + channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isShared() {
        return shareStatus != null && !shareStatus.isEmpty() && !"owner".equals(shareStatus);
    }

    /** The functions granted on a shared channel (names of DHDevice.Function). */
    public void setShareFunctions(List<String> functions) {
        shareFunctions.clear();
        if (functions != null) {
            shareFunctions.addAll(functions);
        }
    }

    public boolean hasShareFuncion(DHDevice.Function function) {
        return function != null && shareFunctions.contains(function.name());
    }

    /** The channel's abilities, comma separated. */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean hasAbility(String name) {
        if (ability == null || name == null) {
            return false;
        }
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** The stream is encrypted when the channel has the HSEncrypt ability. */
    public boolean isStreamEncrypt() {
        return hasAbility("HSEncrypt");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOnline() {
        return "online".equals(status);
    }

    public boolean isCameraClose() {
        return cameraClose;
    }

    public void setCameraClose(boolean cameraClose) {
        this.cameraClose = cameraClose;
    }

    /** A StorageStatus name. */
    public String getStorageStrategyStatus() {
        return storageStrategyStatus;
    }

    public void setStorageStrategyStatus(String storageStrategyStatus) {
        this.storageStrategyStatus = storageStrategyStatus;
    }
}
