package com.mm.android.mobilecommon.utils;

import android.view.View;

import com.mm.common.utility.UIUtility;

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

    /** A second tap within the app's double-click time is ignored. */
    public static boolean isFastDoubleClick() {
        return UIUtility.isFastDoubleClick();
    }

    public static void setViewsEnabled(boolean enabled, View[] views) {
        for (View view : views) {
            view.setEnabled(enabled);
        }
    }

    public static int dip2px(android.content.Context context, float dip) {
        return UIUtility.dip2px(context, dip);
    }
}
