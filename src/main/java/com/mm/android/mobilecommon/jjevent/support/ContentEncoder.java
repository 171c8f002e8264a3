package com.mm.android.mobilecommon.jjevent.support;

import android.util.Base64;

public class ContentEncoder {

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
