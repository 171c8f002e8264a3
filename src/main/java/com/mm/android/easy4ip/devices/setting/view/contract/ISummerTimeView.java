package com.mm.android.easy4ip.devices.setting.view.contract;

import android.content.Context;

/** The daylight saving time range screen as its presenter drives it. */
public interface ISummerTimeView {
    /** 0 shows or hides the start pickers, 1 the end pickers. */
    void switchPanel(Context context, int which);

    /** The range is returned to the time zone screen. */
    void saveAndExit();
}
