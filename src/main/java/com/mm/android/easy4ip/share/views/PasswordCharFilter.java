package com.mm.android.easy4ip.share.views;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only the characters a device password may hold: printable ASCII without spaces. */
public class PasswordCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (c > ' ' && c < 127) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        return changed ? kept.toString() : null;
    }
}
