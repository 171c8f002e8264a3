package com.mm.android.mobilecommon.common;

/**
 * Keys of extras and preferences shared by the modules.
 */
public class LCConfiguration {
    /** Extra: the LAN device screens run as device password reset instead of LAN preview. */
    public static final String IS_RESET_DEVICE_PWD = "IS_RESET_DEVICE_PWD";
    /** Preference: play through the media transfer server instead of P2P. */
    public static final String FORCE_MTS = "FORCE_MTS";
    /** Extra: the result code of a device query handed to the next screen. */
    public static final String RESULT_CODE = "RESULT_CODE";
}
