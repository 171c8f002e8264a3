package com.mm.android.logic.utility;

import android.text.TextUtils;

/** Joins texts into one label, e.g. ("(", "GMT+08:00", ")", "Shanghai") gives "(GMT+08:00)Shanghai". */
public class ArrayTextJoiner {

    public static String join(String... parts) {
        return TextUtils.join("", parts);
    }
}
