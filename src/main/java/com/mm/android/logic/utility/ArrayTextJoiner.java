package com.mm.android.logic.utility;

import android.text.TextUtils;

/** Joins texts for a label, e.g. {"Brightness", "3"} gives "Brightness 3". */
public class ArrayTextJoiner {

    public static String join(String[] parts) {
        return TextUtils.join(" ", parts);
    }
}
