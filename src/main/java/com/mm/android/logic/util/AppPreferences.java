/*
 * Keeps per-account preferences in a SharedPreferences file named after the current account id.
 * initPreferences must be called first: it moves an existing file under the old name to the
 * account-id name, then opens that file, so earlier values carry over. Until it runs, prefs is
 * null, so getters return their defaults and setters do nothing.
 */
package com.mm.android.logic.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.router.ProviderRouter;

import java.io.File;

public class AppPreferences {
    private static SharedPreferences prefs = null;
    private static String prefsName = "Easy4ip";

    /**
     * The rename has to come before getSharedPreferences, because opening first would load the
     * new-name file before the old data is moved in. If no old file exists, renameFile returns
     * false and any existing file for the account is left as it is.
     */
    public static void initPreferences(String oldName, Context context) {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        renamePrefsFile(context, oldName, productId);
        prefsName = productId;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private static void renamePrefsFile(Context context, String from, String to) {
        // The parent of the cache dir is the app data directory, where SharedPreferences keeps its
        // XML files in the shared_prefs folder.
        String pathFrom = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + from + ".xml";
        String pathTo = context.getCacheDir().getParentFile().getPath() + File.separator + "shared_prefs" + File.separator + to + ".xml";
        File fromSP = new File(pathFrom);
        File toSP = new File(pathTo);
        FileUtils.renameFile(fromSP, toSP);
    }

    public static boolean isFlurryEnabled() {
        return prefs != null && prefs.getBoolean("flurryEnable", false);
    }

    public static int getPtzStep() {
        return (prefs != null) ? prefs.getInt("ptzStep", 5) : 5;
    }

    public static void setPtzStep(int step) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("ptzStep", step);
            editor.commit();
        }
    }

    public static void setCaptureMode(int captureMode) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("captureMode", captureMode);
            editor.commit();
        }
    }

    public static void setPushTime(int time) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("pushTime", time);
            editor.commit();
        }
    }

    public static String getMsgNotifyTime() {
        return (prefs != null) ? prefs.getString("msgNotifyTime", "") : "";
    }

    public static void setMsgNotifyTime(String msgNotifyTime) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("msgNotifyTime", msgNotifyTime);
            editor.commit();
        }
    }

    /**
     * The key is prefixed with userName, so each user keeps a separate config, e.g. user "amy"
     * writes key amydeviceAlarmConfig. This setter uses apply, unlike the commit used by the other
     * setters here.
     */
    public static void setDeviceAlarmConfig(String userName, String config) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(userName + "deviceAlarmConfig", config);
            editor.apply();
        }
    }
}
