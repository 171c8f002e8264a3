package com.mm.android.common.utils;

import android.content.Context;

import com.mm.common.utility.FlurryUtility;

/** Counts a user action under its event name with the app's analytics. */
public class StatisticsUtils {

    public static void onEvent(Context context, String eventId) {
        FlurryUtility.logEvent(context, eventId);
    }
}
