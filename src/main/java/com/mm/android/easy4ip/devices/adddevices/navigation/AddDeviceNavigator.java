package com.mm.android.easy4ip.devices.adddevices.navigation;

import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;

import org.greenrobot.eventbus.EventBus;

/** Moves through the add-device wizard. */
public class AddDeviceNavigator {

    /** Ends the wizard: its state is dropped and its Wi-Fi pages close ("closeWifiConfig"). */
    public static void quitAddDevice() {
        AddDeviceCache.instance().clearCache();
        EventBus.getDefault().post("closeWifiConfig");
    }
}
