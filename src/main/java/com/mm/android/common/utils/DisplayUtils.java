package com.mm.android.common.utils;

import android.content.Context;
import android.view.View;

/** Screen sizes and view states. */
public class DisplayUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Enables or disables the views and dims the disabled ones. */
    public static void setViewEnabled(boolean enabled, View... views) {
        for (View view : views) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }
}
