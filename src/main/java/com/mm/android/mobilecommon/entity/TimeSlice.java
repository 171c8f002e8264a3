package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * One period of a day of a weekly plan, "HH:mm" to "HH:mm" of the same day. A device writes it
 * "HH:mm:ss-HH:mm:ss".
 */
public class TimeSlice implements Serializable {
    private final String begin;
    private final String end;

    public TimeSlice(String begin, String end) {
        this.begin = begin;
        this.end = end;
    }

    /** A period as a device writes it; null when it is not "HH:mm[:ss]-HH:mm[:ss]" with begin before end. */
    public static TimeSlice parse(String text) {
        String[] parts = text == null ? new String[0] : text.trim().split("-");
        if (parts.length != 2) {
            return null;
        }
        int begin = minutes(parts[0]);
        int end = minutes(parts[1]);
        if (begin < 0 || end < 0 || begin >= end) {
            return null;
        }
        return new TimeSlice(parts[0].trim().substring(0, 5), parts[1].trim().substring(0, 5));
    }

    private static int minutes(String time) {
        String[] hm = time.trim().split(":");
        if (hm.length < 2) {
            return -1;
        }
        try {
            int h = Integer.parseInt(hm[0]);
            int m = Integer.parseInt(hm[1]);
            if (hm[0].length() != 2 || hm[1].length() != 2 || h > 24 || m > 59 || (h == 24 && m > 0)) {
                return -1;
            }
            return h * 60 + m;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getBegin() {
        return begin;
    }

    public String getEnd() {
        return end;
    }

    /** The device's form: "08:00:00-18:00:00". */
    public String toDeviceString() {
        return begin + ":00-" + end + ":00";
    }

    @Override
    public String toString() {
        return begin + "-" + end;
    }
}
