/*
 * Routes taps on the summer time screen: the start and end rows open their pickers, and every
 * other tap saves and leaves.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.ISummerTimeView;
import com.mm.common.title.TitleClickListener;

/** The start and end rows open their pickers; back returns the range. */
public class SummerTimePresenter implements TitleClickListener, View.OnClickListener {
    private final Context context;
    private final ISummerTimeView view;

    public SummerTimePresenter(Context context, ISummerTimeView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.summer_time_from_layout) {
            // Panel index 0 is the start time picker and 1 is the end time picker.
            view.switchPanel(context, 0);
        } else if (v.getId() == R.id.summer_time_to_layout) {
            view.switchPanel(context, 1);
        } else {
            // Any other id, including the title's back button, saves the range and exits.
            view.saveAndExit();
        }
    }
}
