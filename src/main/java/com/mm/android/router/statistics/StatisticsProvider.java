package com.mm.android.router.statistics;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface StatisticsProvider extends BaseProvider {

    /**
     * A new id for a play request, carried by its play statistics.
     */
    String generateRequestId();

    /**
     * Records a user action for the app's analytics.
     */
    void onEvent(String eventId, String label);
}
