package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.io.Serializable;

/**
 * A channel (camera) of a device, as the cloud's device detail lists it: its ids and name, its
 * own abilities, status and share state, its cover picture, its cloud storage plan and its
 * battery and Wi-Fi state. It is linked to the device it belongs to (getDhDevice).
 */
public class DHChannel extends DataInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The state of the channel's cloud storage plan ("storageStrategyStatus"). */
    public enum StorageStatus {
        notExist, using, expired
    }

    /** The channel's close-camera state ("cameraStatus"): "on" means the camera is closed (its veil on). */
    public enum CameraStatus {
        on
    }

    /** The channel's status ("status"). */
    public enum ChannelState {
        online
    }

    /** How the channel's cover is made ("picType"): auto covers are made by the app. */
    public enum CoverMode {
        auto
    }

    private String deviceId = "";
    private String channelId = "";
    private String channelName = "";
    private String channelCode = "";
    private String ability = "";
    private String status = "";
    private String shareStatus = "";
    private String shareFunctions = "";
    private boolean sharedToOthers;
    private boolean canBeUpgrade;
    private String cameraStatus = "";
    private String lastOfflineTime = "";
    private String picType = "";
    private String picUrl = "";
    private String storageStrategyStatus = "";
    private String storageStrategyExpireTime = "";
    private String wifiIntensity;
    private String wifiLinkEnable;
    private String electricType;
    private DHDevice.ElectricInfo electricInfo;
    private DHDevice dhDevice;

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

    /** The channel's combined id: the device id and the channel id joined by "$". */
    public String getUuid() {
        return deviceId + "$" + channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /** The code printed on a channel that is a device of its own (see DeviceCheckUtils). */
    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    /** The channel's own abilities, comma separated. */
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public boolean hasAbility(String name) {
        return DHDevice.listContains(ability, name);
    }

    /** The ability on the channel or on its device. */
    public boolean hasAbilityInDevice(String name) {
        return hasAbility(name) || (dhDevice != null && dhDevice.hasAbility(name));
    }

    /** The stream is encrypted (the channel has the HSEncrypt ability). */
    public boolean isStreamEncrypt() {
        return hasAbility("HSEncrypt");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /** Not offline. */
    public boolean isOnline() {
        return !"offline".equalsIgnoreCase(status);
    }

    /** "owner" (or empty) for the user's own channel; any other value: shared to the user. */
    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    /** Shared to this user by its owner. */
    public boolean isShared() {
        return shareStatus != null && !shareStatus.isEmpty() && !"owner".equalsIgnoreCase(shareStatus);
    }

    /** The functions the owner granted with the share, comma separated names of Function. */
    public void setShareFunctions(String shareFunctions) {
        this.shareFunctions = shareFunctions;
    }

    public String getShareFunctions() {
        return shareFunctions;
    }

    /** The owner granted this function with the share. */
    public boolean hasShareFuncion(DHDevice.Function function) {
        return function != null && DHDevice.listContains(shareFunctions, function.name());
    }

    /** The user shared this channel to others. */
    public boolean hasSharedToOthers() {
        return sharedToOthers;
    }

    public void setSharedToOthers(boolean sharedToOthers) {
        this.sharedToOthers = sharedToOthers;
    }

    public boolean isCanBeUpgrade() {
        return canBeUpgrade;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.canBeUpgrade = canBeUpgrade;
    }

    /** The name of a CameraStatus, or "off". */
    public String getCameraStatus() {
        return cameraStatus;
    }

    public void setCameraStatus(String cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    /** The camera was closed (its close-camera state is "on", as the device list home reads it). */
    public boolean isCameraClose() {
        return CameraStatus.on.name().equalsIgnoreCase(cameraStatus);
    }

    public String getLastOfflineTime() {
        return lastOfflineTime;
    }

    public void setLastOfflineTime(String lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    /** The name of a CoverMode, or the user's own cover. */
    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /** The name of a StorageStatus. */
    public String getStorageStrategyStatus() {
        return storageStrategyStatus;
    }

    public String getStorageStrategyExpireTime() {
        return storageStrategyExpireTime;
    }

    /** The cloud storage plan: its StorageStatus and when it expires. */
    public void setStorageStrategy(String status, String expireTime) {
        this.storageStrategyStatus = status;
        this.storageStrategyExpireTime = expireTime;
    }

    public String getWifiIntensity() {
        return wifiIntensity;
    }

    public String getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    /** The Wi-Fi state: whether a link exists (DHDevice.LinkEnable) and its intensity. */
    public void setWifiState(String wifiLinkEnable, String wifiIntensity) {
        this.wifiLinkEnable = wifiLinkEnable;
        this.wifiIntensity = wifiIntensity;
    }

    public String getElectricType() {
        return electricType;
    }

    public DHDevice.ElectricInfo getElectricInfo() {
        return electricInfo;
    }

    /** The battery state: the power type and the battery levels. */
    public void setElectricState(String electricType, DHDevice.ElectricInfo electricInfo) {
        this.electricType = electricType;
        this.electricInfo = electricInfo;
    }

    /** The device the channel belongs to (set by DHDevice.setChannels). */
    public DHDevice getDhDevice() {
        return dhDevice;
    }

    public void setDhDevice(DHDevice dhDevice) {
        this.dhDevice = dhDevice;
    }
}
