package com.mm.android.easy4ip.devices.setting.view.contract;

import android.content.Context;

import com.mm.android.logic.db.Device;

/** The time zone screen as its presenter drives it. */
public interface ITimeZoneConfigView {
    /** 150 opens the time zone list, 151 the daylight saving time range. */
    void onSelectAction(Context context, int whichActivity);

    /** The device's time settings were read from it. */
    void onDeviceLoaded(Device device);

    void setSummerTimeEnabled(boolean enabled);

    /** A message and the device's error code. */
    void onTimeRangeChanged(int messageRes, int errorCode);

    void onSummerTimeSwitched(String message, boolean longTime);

    boolean isSummerTimeSelected();

    void onSaveRequested();

    void closeScreen();

    void resetSummerDefaults();

    void confirmExit();

    void saveSettings();
}
