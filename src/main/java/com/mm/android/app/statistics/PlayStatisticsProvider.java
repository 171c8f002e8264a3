package com.mm.android.app.statistics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.mm.android.router.statistics.StatisticsProvider;

import java.util.Collections;
import java.util.UUID;

/**
 * The statistics provider: play request ids, and user actions logged to the app's analytics.
 */
public class PlayStatisticsProvider implements StatisticsProvider {

    @Override
    public void init(Context context) {
        // Nothing to open: ids are made here and events go to the analytics agent.
    }

    @Override
    public String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void onEvent(String eventId, String label) {
        if (label == null) {
            FlurryAgent.logEvent(eventId);
        } else {
            FlurryAgent.logEvent(eventId, Collections.singletonMap("label", label));
        }
    }
}
