package com.lorreno.videoview;

import android.util.Log;

/**
 * Debug log of the cell windows.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
