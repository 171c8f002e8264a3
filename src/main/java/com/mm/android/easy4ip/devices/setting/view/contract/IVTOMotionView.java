package com.mm.android.easy4ip.devices.setting.view.contract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

/** The motion zones screen of a door station as its presenter drives it. */
public interface IVTOMotionView {
    /** The zones (index to on) and the sensitivity (0-100) read from the device; empty zones on failure. */
    void onZoneStatesLoaded(SparseBooleanArray zoneStates, int sensitivity);

    void showWaiting();

    void dismissProgressDialog();

    void showShortToast(int resId);

    void onStartTrackingTouch(SeekBar bar);

    void onSensitivityChanged(SeekBar bar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar bar);

    void closeScreen();

    /** Save was asked for: the view hands its zones and sensitivity to the presenter's saveConfig. */
    void saveZoneSettings();
}
