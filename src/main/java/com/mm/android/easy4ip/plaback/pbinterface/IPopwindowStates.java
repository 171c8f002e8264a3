package com.mm.android.easy4ip.plaback.pbinterface;

import java.util.Date;

/** Shows and hides the date and time pickers of the playback window. */
public interface IPopwindowStates {
    void onShowStartCalendar(Date time);

    void onShowEndCalendar(Date time);

    void onShowStartTimepicker(Date time);

    void onShowEndTimepicker(Date time);

    void onDismissCalendar();

    void onDismissTimePicker();
}
