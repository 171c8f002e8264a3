package com.mm.android.easy4ip.devices.adddevices.cache;

import java.io.Serializable;

/** What the add-device wizard has learned so far; dropped when the wizard ends. */
public class AddDeviceCache implements Serializable {
    private static AddDeviceCache sInstance;

    private boolean isWifiOfflineConfiguration;

    public static synchronized AddDeviceCache instance() {
        if (sInstance == null) {
            sInstance = new AddDeviceCache();
        }
        return sInstance;
    }

    public void clearCache() {
        isWifiOfflineConfiguration = false;
    }

    /** The wizard runs to give a device that lost its Wi-Fi a new one. */
    public boolean getIsWifiOfflineConfiguration() {
        return isWifiOfflineConfiguration;
    }

    public void setIsWifiOfflineConfiguration(boolean value) {
        this.isWifiOfflineConfiguration = value;
    }
}
