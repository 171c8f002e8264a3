package com.mm.android.mobilecommon.error;

/**
 * Texts of the platform's error codes.
 */
public class LCError {
    public static String transToString(int code) {
        return "Request failed (error " + code + ")";
    }
}
