/*
 * Forwards usage events to FlurryAgent only when a context is given and
 * SharedPreferUtility.enableFlurry allows it; otherwise each call does nothing. A timed event
 * started here is closed by endTimedEvent with the same id.
 */
package com.mm.common.utility;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/**
 * Usage events, sent only while the user allows it.
 */
public class FlurryUtility {

	public static void startTimeEvent(Context context, String eventId) {
		if (context != null && SharedPreferUtility.enableFlurry(context)) {
			FlurryAgent.logEvent(eventId, true);
		}
	}

	public static void endTimedEvent(Context context, String eventId) {
		if (context != null && SharedPreferUtility.enableFlurry(context)) {
			FlurryAgent.endTimedEvent(eventId);
		}
	}

	public static void logEvent(Context context, String eventId) {
		if (context != null && SharedPreferUtility.enableFlurry(context)) {
			FlurryAgent.logEvent(eventId);
		}
	}
}
