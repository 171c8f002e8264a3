package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Full screen on and off for the play screens in landscape.
 */
public class ScreenUtils {

    /** Hides the status bar. */
    public static void setFullScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Shows the status bar again. */
    public static void quitFullScreen(Activity activity) {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hides the status and navigation bars (they come back on a touch at the edge). */
    public static void hideSystemUi(Activity activity) {
        if (activity != null) {
            setFullScreen(activity);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Shows the status and navigation bars again. */
    public static void showSystemUi(Activity activity) {
        if (activity != null) {
            quitFullScreen(activity);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
