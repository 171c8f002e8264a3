package com.mm.android.common.util;

import java.util.Locale;

/** Formats sizes for display. */
public class FormatUtils {
    private static final double GB = 1024.0 * 1024 * 1024;

    /** A size in bytes as gigabytes with two decimals, e.g. 1073741824 gives "1.00". */
    public static String formatSize(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / GB);
    }
}
