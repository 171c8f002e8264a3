package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the play screens.
 */
public class TimeUtils {

    /** A new formatter for the pattern (formatters are not thread safe, so each caller keeps its own). */
    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** @return true when the calendar's day is today. */
    public static boolean isToday(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /** @return true when the calendar's day is before today (any time of an earlier day). */
    public static boolean isBeforeToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() < today.getTimeInMillis();
    }

    /**
     * A moment (milliseconds since 1970) in the phone's time zone, e.g. "2026-12-16 14:20:00".
     */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Milliseconds since 1970 of a time the cloud writes in UTC in the given pattern, or 0 when it
     * is empty or does not match the pattern.
     */
    public static long parseTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The time a device went offline, as the cloud writes it in UTC ("yyyy-MM-dd HH:mm:ss"), in
     * the phone's time zone and without seconds; a time in another form is shown as it is.
     */
    public static String formatOfflineTime(String offlineTime) {
        long time = parseTime(offlineTime, "yyyy-MM-dd HH:mm:ss");
        if (time == 0) {
            return offlineTime;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }
}
