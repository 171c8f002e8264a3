/*
 * Routes TimePeriodView's title and row clicks to its callbacks and checks a period before it is
 * saved. savePeriod checks in order, format first and then sameness, and reports the outcome
 * through onSaveResult with RESULT_SAVED or RESULT_REFUSED. Only the refused paths hide the
 * progress and show a message.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.TimePeriodActivity;
import com.mm.android.easy4ip.me.settings.view.TimePeriodView;
import com.mm.common.title.TitleClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The title's back and save buttons and the two period rows of TimePeriodActivity. A period is
 * accepted when both ends are times of day (HH:mm) and differ; it may run past midnight, e.g.
 * 22:00 to 07:00.
 */
public class TimePeriodPresenter implements TitleClickListener, View.OnClickListener {

    /**
     * RESULT_SAVED is 1, the value the view's onSaveResult reads as accepted; RESULT_REFUSED is
     * one of the other values.
     */
    public static final int RESULT_SAVED = 1;
    public static final int RESULT_REFUSED = 0;

    private final Context context;
    private final TimePeriodView view;

    public TimePeriodPresenter(Context context, TimePeriodView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            view.onBackClick();
        } else if (id == R.id.title_right) {
            view.onSaveClick();
        } else if (id == R.id.period_from_layout) {
            view.onPeriodClick(context, TimePeriodActivity.FROM_PICKER);
        } else if (id == R.id.period_to_layout) {
            view.onPeriodClick(context, TimePeriodActivity.TO_PICKER);
        }
    }

    public void savePeriod(String fromPeriod, String toPeriod) {
        if (!isTime(fromPeriod) || !isTime(toPeriod)) {
            view.hideProgress();
            view.showMessage(R.string.me_settings_period_invalid);
            view.onSaveResult(RESULT_REFUSED, fromPeriod, toPeriod);
        } else if (fromPeriod.equals(toPeriod)) {
            view.hideProgress();
            view.showMessage(R.string.me_settings_period_same, R.string.me_settings_period_title);
            view.onSaveResult(RESULT_REFUSED, fromPeriod, toPeriod);
        } else {
            view.onSaveResult(RESULT_SAVED, fromPeriod, toPeriod);
        }
    }

    private static boolean isTime(String text) {
        // The pattern demands exactly two digits on each side, so "7:30" and "07:30:00" fail
        // before any parsing.
        if (text == null || !text.matches("\\d{2}:\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        // Non-lenient parsing rejects out-of-range fields such as "24:00" or "12:60", which a
        // lenient parse would roll over.
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
