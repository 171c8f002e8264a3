/*
 * Reads flags from the app's private "Easy4ip" preferences file.
 */
package com.mm.common.utility;

import android.content.Context;

/**
 * Preferences that the common screens read.
 */
public class SharedPreferUtility {

	private static final String PREFER_NAME = "Easy4ip";
	private static final String FLURRY_ENABLE = "flurryEnable";

	public static boolean enableFlurry(Context context) {
		// An unset flag counts as true, so usage events are sent until the user turns them off.
		return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE).getBoolean(FLURRY_ENABLE, true);
	}
}
