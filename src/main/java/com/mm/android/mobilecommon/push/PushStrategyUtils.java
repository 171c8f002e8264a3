package com.mm.android.mobilecommon.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mm.android.mobilecommon.utils.PreferenceStore;

/**
 * Which push service delivers alarms: the cloud's strategy (pushType of its servers, 1 = FCM,
 * 2 = Huawei), the user's own choice, and what the phone offers.
 */
public class PushStrategyUtils {
    public static final int PUSH_TYPE_FCM = 1;
    public static final int PUSH_TYPE_HUAWEI = 2;
    private static final String KEY_PUSH_STRATEGY = "PUSH_STRATEGY";
    private static final String KEY_USER_PUSH_STRATEGY = "USER_PUSH_STRATEGY";

    public static void setPushStrategy(Context context, int pushType) {
        PreferenceStore.getInstance(context).putString(KEY_PUSH_STRATEGY, String.valueOf(pushType));
    }

    /**
     * FCM unless the cloud named Huawei.
     */
    public static boolean isFcmStrategy(Context context) {
        return !String.valueOf(PUSH_TYPE_HUAWEI).equals(PreferenceStore.getInstance(context).getString(KEY_PUSH_STRATEGY));
    }

    /**
     * FCM unless the user chose Huawei.
     */
    public static boolean isUserFcmStrategy(Context context) {
        return !String.valueOf(PUSH_TYPE_HUAWEI).equals(PreferenceStore.getInstance(context).getString(KEY_USER_PUSH_STRATEGY));
    }

    public static boolean isGooglePlayServiceAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHuaweiPhone() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        return maker.contains("huawei") || maker.contains("honor");
    }
}
