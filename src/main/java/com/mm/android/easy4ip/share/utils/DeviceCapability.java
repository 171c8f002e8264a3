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

    /** Whether the device lists the ability, e.g. "CloudStorage". */
    public static boolean hasAbility(Device device, String ability) {
        if (device == null || device.getCapacity() == null) {
            return false;
        }
        for (String a : device.getCapacity().split(",")) {
            if (a.trim().equalsIgnoreCase(ability)) {
                return true;
            }
        }
        return false;
    }

    /** Another account shared the device with this one. */
    public static boolean isShared(Device device) {
        return device != null && device.getIsShared() == 1;
    }

    /** The device can record to cloud storage. */
    public static boolean isCloudSupported(Device device) {
        return hasAbility(device, "CloudStorage");
    }
}
