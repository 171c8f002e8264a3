package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * A device of the account as the device modules know it: its id (serial), the user name and
 * password to log in with (both kept encrypted), its port and status, and whether it is one of
 * the older devices that the cloud's PaaS platform does not serve.
 */
public class DHDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId = "";
    private String deviceUsername = "";
    private String devicePassword = "";
    private String port = "";
    private String status = "";
    private boolean nonPaasDevice;
    private String ability = "";

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceUsername() {
        return deviceUsername;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isNonPaasDevice() {
        return nonPaasDevice;
    }

    public void setNonPaasDevice(boolean nonPaasDevice) {
        this.nonPaasDevice = nonPaasDevice;
    }

    /**
     * The device's abilities, comma separated (e.g. "SCCode,RegCode").
     */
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

    /** How the device is reached. */
    public enum AccessType {
        P2P, Easy4IP, PaaS
    }

    /** The kind of device, as the cloud names it. */
    public enum DeviceCatalog {
        IPC, NVR, DVR, ARC, DOORBELL
    }

    /** The product line, where a rule needs it. */
    public enum DeviceType {
        NORMAL, IPDOME
    }

    /** The functions that can be shared to another account. */
    public enum Function {
        videoMonitor, configure, localVideoRecord, videoRecord, cloudRecordManage
    }

    public enum SdcardStatus {
        normal, abnormal, noCard
    }

    /** How the stream key is chosen: DEFAULT (0) is the device id, CUSTOM (1) the stored device key. */
    public enum EncryptMode {
        DEFAULT, CUSTOM
    }

    private String name = "";
    private String brand = "";
    private int channelNum;
    /** "owner" for the account's own device; anything else for a shared one. */
    private String shareStatus = "owner";
    private String accessType = "";
    private String encryptMode = EncryptMode.DEFAULT.name();
    private String catalog = "";
    private DeviceType type = DeviceType.NORMAL;
    private String sdcardStatus = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    /** More than one channel (a recorder), so each channel has its own abilities. */
    public boolean isMultiDevice() {
        return channelNum > 1;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public boolean isShare() {
        return shareStatus != null && !shareStatus.isEmpty() && !"owner".equals(shareStatus);
    }

    public boolean isOnline() {
        return "online".equals(getStatus());
    }

    /** An AccessType name. */
    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /** An EncryptMode name. */
    public String getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    /** 1 for CUSTOM, 0 otherwise. */
    public int getEncryptModeIntValue() {
        return EncryptMode.CUSTOM.name().equals(encryptMode) ? 1 : 0;
    }

    /** A DeviceCatalog name. */
    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    /** An SdcardStatus name. */
    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }
}
