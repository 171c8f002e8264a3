package com.mm.android.playmodule.utils;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Device rules of the play module.
 */
public class DeviceUtils {

    /** A device that says it may not record (ability RecordDisabled); null counts as disabled. */
    public static boolean isRecordDisabled(DHDevice device) {
        return device == null || device.hasAbility("RecordDisabled");
    }
}
