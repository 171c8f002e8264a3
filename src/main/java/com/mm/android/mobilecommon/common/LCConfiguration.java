package com.mm.android.mobilecommon.common;

/** Names shared across the app's screens. */
public class LCConfiguration {
    /** Code of the event that reports a device's online state, and its bundle key. */
    public static final String DEVICE_STATUS = "DEVICE_STATUS";
}
