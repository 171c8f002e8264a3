package com.mm.android.mobilecommon.utils;

import android.os.Build;

public class SystemUtils {

    /**
     * From Android 6 on, apps read a fixed placeholder instead of the Wi-Fi MAC address.
     */
    public static boolean isMacAddressRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
