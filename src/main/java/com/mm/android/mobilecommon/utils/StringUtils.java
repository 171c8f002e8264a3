package com.mm.android.mobilecommon.utils;

public class StringUtils {

    /**
     * The text without leading and trailing blanks; "" for null.
     */
    public static String trimToEmpty(String text) {
        return text == null ? "" : text.trim();
    }
}
