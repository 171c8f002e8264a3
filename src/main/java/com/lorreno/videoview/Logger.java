/*
 * Sends messages to Android's Log at debug, info or error level under the caller's tag, with no
 * filtering.
 */
package com.lorreno.videoview;

import android.util.Log;

/**
 * Log helper of the video view.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
