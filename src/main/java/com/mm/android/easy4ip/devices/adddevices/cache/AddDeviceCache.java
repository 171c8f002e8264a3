package com.mm.android.easy4ip.devices.adddevices.cache;

import com.mm.android.logic.db.AddDeviceInfo;

import java.io.Serializable;

/** What the add-device wizard has learned so far; dropped when the wizard ends. */
public class AddDeviceCache implements Serializable {
    private static AddDeviceCache sInstance;

    private boolean isWifiOfflineConfiguration;
    private boolean isSoftAPConfig;
    private AddDeviceInfo deviceInfo = new AddDeviceInfo();
    /** The serial of the gateway an accessory is added to; empty for a device of its own. */
    private String accessoryGateway = "";

    public static synchronized AddDeviceCache instance() {
        if (sInstance == null) {
            sInstance = new AddDeviceCache();
        }
        return sInstance;
    }

    public void clearCache() {
        isWifiOfflineConfiguration = false;
        isSoftAPConfig = false;
        deviceInfo = new AddDeviceInfo();
        accessoryGateway = "";
    }

    /** The wizard runs to give a device that lost its Wi-Fi a new one. */
    public boolean getIsWifiOfflineConfiguration() {
        return isWifiOfflineConfiguration;
    }

    public void setIsWifiOfflineConfiguration(boolean value) {
        this.isWifiOfflineConfiguration = value;
    }

    /** The phone reaches the device through the device's own hotspot. */
    public void setIsSoftAPConfig(boolean value) {
        this.isSoftAPConfig = value;
    }

    public AddDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(AddDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo == null ? new AddDeviceInfo() : deviceInfo;
    }

    public String getAccessoryGateway() {
        return accessoryGateway;
    }

    public void setAccessoryGateway(String accessoryGateway) {
        this.accessoryGateway = accessoryGateway == null ? "" : accessoryGateway;
    }
}
