// Stand-in for the player SDK's Time: a point in time kept as whole seconds since the epoch.
package com.mm.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {
    private final long seconds;

    public Time(long seconds) {
        this.seconds = seconds;
    }

    public long toSeconds() {
        return seconds;
    }

    /** Clock time of day in the default time zone, e.g. "08:05:09". */
    public String toShortString() {
        return format("HH:mm:ss");
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000L));
    }
}
