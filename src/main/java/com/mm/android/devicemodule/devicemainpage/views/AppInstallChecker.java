package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether an app that a share goes through is installed on the phone.
 */
public class AppInstallChecker {

    public static boolean isAppNotInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
