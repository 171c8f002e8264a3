package com.mm.android.common.utils;

/** Text helpers for the names a user types. */
public class StringUtils {

    /** Characters a device or channel name may not hold. */
    private static final String SPECIAL_CHARS = "[\\\\/:*?\"<>|'%&;]";

    public static String filterSpecialChars(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll(SPECIAL_CHARS, "");
    }
}
