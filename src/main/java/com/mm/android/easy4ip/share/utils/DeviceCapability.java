package com.mm.android.easy4ip.share.utils;

import com.mm.db.Device;

/**
 * What a device can do, read from the abilities the cloud lists for it (the stored "capacity",
 * a comma-separated list), and the helpers that start the settings screens for it.
 */
public class DeviceCapability {

    /** A single-channel device names its only channel after itself. */
    public static boolean isShowDeviceNameForChannel(Device device) {
        return device != null && device.getChannelCount() <= 1;
    }
}
