package com.mm.android.logic.db;

/**
 * The device as the settings screens see it: the stored row of the account's database
 * (com.mm.db.Device) with the state that the screens read from and set on the device.
 */
public class Device extends com.mm.db.Device {
    private int devCoverMode;
    private String isOnline;
    private String cloudFreePwd = "";
    private int devPlatform;
    private String devCoverPath;
    private int areaIndex = -1;
    private int timeZone;
    private String beginSunTime = "";
    private String endSumTime = "";
    private int alarmLocalCount;
    private int wifiLinkEnable;
    private String wifiSSID = "";
    private int wifiIntensity = -1;

    public Device() {
    }

    /** Copies the stored row. */
    Device(com.mm.db.Device row) {
        setId(row.getId());
        setSN(row.getSN());
        setPort(row.getPort());
        setUserName(row.getUserName());
        setPassWord(row.getPassWord());
        setDeviceName(row.getDeviceName());
        setDevVer(row.getDevVer());
        setChannelCount(row.getChannelCount());
        setPreviewType(row.getPreviewType());
        setPlaybackType(row.getPlaybackType());
        setCapacity(row.getCapacity());
        setAlarmSunscription(row.getAlarmSunscription());
        setSort(row.getSort());
        setHasAccounts(row.getHasAccounts());
        setFromAccount(row.getFromAccount());
        setIsShared(row.getIsShared());
        setShareDevices(row.getShareDevices());
    }

    /** One of AppConstant.COVER_MODE_*. */
    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    /** The password of the device's cloud storage, "" when it has none. */
    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    /** The platform the device is served by: 0 for the app's own cloud. */
    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    /** The file of the picture the user chose as cover, or null. */
    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    /** The id of the city (CityHelper) whose time zone the device uses, -1 when none is set. */
    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    /** The id of the zone (CityHelper.Zone) of the device's time zone. */
    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /** Start of daylight saving time as the device keeps it, "MM-dd-HH-mm-ss"; "" when off. */
    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    /** The number of local alarm inputs the device reported, 0 before it did. */
    public int getAlarmLocalCount() {
        return alarmLocalCount;
    }

    public void setAlarmLocalCount(int alarmLocalCount) {
        this.alarmLocalCount = alarmLocalCount;
    }

    /** 1 when the device is linked to Wi-Fi, else 0. */
    public int getWifiLinkEnable() {
        return wifiLinkEnable;
    }

    public void setWifiLinkEnable(int wifiLinkEnable) {
        this.wifiLinkEnable = wifiLinkEnable;
    }

    /** The Wi-Fi network the device is linked to, "" when none is known. */
    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    /** The Wi-Fi level 0 (poor) to 5 (good), -1 when unknown. */
    public int getWifiIntensity() {
        return wifiIntensity;
    }

    public void setWifiIntensity(int wifiIntensity) {
        this.wifiIntensity = wifiIntensity;
    }
}
