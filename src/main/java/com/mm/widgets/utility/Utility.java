package com.mm.widgets.utility;

import android.content.Context;

/**
 * Unit conversions of the widgets.
 */
public class Utility {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** pixels to dp, rounded. */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
