/*
 * Stand-in for the Flurry analytics agent (not served here): every call is a no-op, nothing is
 * sent anywhere.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, boolean timed) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void endTimedEvent(String eventId) {
    }
}
