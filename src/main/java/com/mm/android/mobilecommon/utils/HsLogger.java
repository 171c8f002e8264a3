package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * Log output of the modules: debug and info lines, and "log" lines made of several parts joined
 * with spaces.
 */
public class HsLogger {

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
