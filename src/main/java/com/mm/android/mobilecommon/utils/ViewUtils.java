package com.mm.android.mobilecommon.utils;

import android.view.View;

/** View helpers. */
public class ViewUtils {

    /** Shows the views, or hides them (GONE). */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
