package com.mm.android.easy4ip.share;

/** Values shared by the device screens. */
public class AppConstant {
    /** The code of the ModifyApNameEvent posted after an accessory was renamed. */
    public static final String EVENT_MODIFY_AP_NAME = "event_modify_ap_name";
    /** Cover picture modes: the device's automatic snapshot, a picture the user chose, per channel. */
    public static final int COVER_MODE_SNAPSHOT = 0;
    public static final int COVER_MODE_CUSTOM = 1;
    public static final int COVER_MODE_CHANNEL = 2;
    /** The days of a weekly plan as a device keys them, Sunday first. */
    public static final String[] WEEK_DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    /** The pop-ups PopWindowBuilder shows: DevCodePop, the device's serial as a QR code. */
    public enum PopWindowType {
        DevCodePop,
        LiveSharePop
    }
}
