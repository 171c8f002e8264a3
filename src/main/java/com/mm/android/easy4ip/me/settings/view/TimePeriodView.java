package com.mm.android.easy4ip.me.settings.view;

import android.content.Context;

/**
 * The screen of a daily "from"-"to" period, as its presenter sees it.
 */
public interface TimePeriodView {

    /** errorType 1: the period is accepted; any other value: it was refused. */
    void onSaveResult(int errorType, String fromPeriod, String toPeriod);

    /** type is TimePeriodActivity.FROM_PICKER or TO_PICKER. */
    void onPeriodClick(Context context, int type);

    void showMessage(int code);

    void showMessage(int msgId, int titleId);

    void onBackClick();

    void onSaveClick();

    void hideProgress();
}
