package com.mm.android.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Time texts of the device settings. */
public class TimeUtils {

    /** "MM-dd HH:mm" in milliseconds from the start of the year (1970); -1 when it is no time. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
