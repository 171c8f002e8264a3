package com.mm.android.mobilecommon.common;

/** Names shared across the app's screens: event codes, extras and preference keys. */
public class LCConfiguration {
    /** Code of the event that reports a device's online state, and its bundle key. */
    public static final String DEVICE_STATUS = "DEVICE_STATUS";
    /** Code of the event that asks the screens above the main screen to close. */
    public static final String GOTO_MAIN_ACTIVITY = "GOTO_MAIN_ACTIVITY";
    /** Extra: the LAN device screens run as device password reset instead of LAN preview. */
    public static final String IS_RESET_DEVICE_PWD = "IS_RESET_DEVICE_PWD";
    /** Preference: play through the media transfer server instead of P2P. */
    public static final String KEY_IS_FORCE_MTS = "KEY_IS_FORCE_MTS";
    /** The same preference, under the name the channel reads it by. */
    public static final String FORCE_MTS = KEY_IS_FORCE_MTS;
    /** Preference: ask for encrypted streams (on unless switched off). */
    public static final String KEY_IS_ENCRYPT = "KEY_IS_ENCRYPT";
    /** Extra: the result code of a device query handed to the next screen. */
    public static final String RESULT_CODE = "RESULT_CODE";
    /** Records are played by time range, not by file name (the play screens clear file names). */
    public static final boolean FILENAME_PLAYBACK_ENABLED = false;
}
