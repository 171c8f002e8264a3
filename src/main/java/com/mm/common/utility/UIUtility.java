package com.mm.common.utility;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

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

	public static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}

	public static void setEnabled(boolean enabled, View view) {
		view.setEnabled(enabled);
	}

	/**
	 * Enables or disables the view and every view inside it; a disabled one is drawn faded.
	 */
	public static void setEnabledEX(boolean enabled, View view) {
		view.setEnabled(enabled);
		view.setAlpha(enabled ? 1f : 0.4f);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledEX(enabled, group.getChildAt(i));
			}
		}
	}
}
