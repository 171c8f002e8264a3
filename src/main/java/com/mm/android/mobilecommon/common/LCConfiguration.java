package com.mm.android.mobilecommon.common;

/** Names shared across the app's screens. */
public class LCConfiguration {
    /** Code of the event that reports a device's online state, and its bundle key. */
    public static final String DEVICE_STATUS = "DEVICE_STATUS";
    /** Code of the event that asks the screens above the main screen to close. */
    public static final String GOTO_MAIN_ACTIVITY = "GOTO_MAIN_ACTIVITY";
}
