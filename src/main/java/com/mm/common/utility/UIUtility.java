package com.mm.common.utility;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * View helpers shared by the screens.
 */
public class UIUtility {

	/** Clicks closer together than this many milliseconds count as one. */
	private static final long FAST_CLICK_INTERVAL = 500;

	private static long sLastClickTime;

	/**
	 * True when this click comes within FAST_CLICK_INTERVAL of the last accepted one.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (sLastClickTime != 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		sLastClickTime = now;
		return false;
	}

	public static View getRootView(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
