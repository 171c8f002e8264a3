package com.mm.android.easy4ip.plaback.pbinterface;

import java.util.Date;

/** Reports changes of the playback window's start and end, and a rejected choice. */
public interface ITimeStates {
    void onStartTimeChanged(Date time);

    void onEndTimeChanged(Date time);

    void onStartDateChanged(Date time);

    void onEndDateChanged(Date time);

    /** msg is the string resource that tells why the choice was rejected. */
    void onInvalid(int msg);
}
