package com.mm.android.mobilecommon.utils;

/**
 * Device serial helpers.
 */
public class CellPlayer {

    /**
     * Splits a serial into groups of four characters for display, e.g. "4A0C1B2P" gives
     * "4A0C 1B2P".
     */
    public static String formatSnCode(String sn) {
        if (sn == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sn.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(sn.charAt(i));
        }
        return sb.toString();
    }
}
