package com.mm.android.logic.utility;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The cities a device's time zone is chosen by, from the platform's time zone names
 * ("Europe/Berlin" gives the city "Berlin" in "GMT+01:00"), ordered by their offset, and the
 * distinct offsets as zones. A city's and a zone's id is its place in its list.
 */
public class CityHelper {
    private static CityHelper sHelper;

    private final List<City> cities = new ArrayList<>();
    private final List<Zone> zones = new ArrayList<>();

    public static class City implements Serializable {
        private final int id;
        private final String name;
        private final String timeZone;

        City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** "GMT+hh:mm" or "GMT-hh:mm". */
        public String getTimeZone() {
            return timeZone;
        }
    }

    public static class Zone implements Serializable {
        private final int id;
        private final String name;

        Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static synchronized CityHelper getHelper() {
        if (sHelper == null) {
            sHelper = new CityHelper();
        }
        return sHelper;
    }

    private CityHelper() {
        List<String[]> found = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.lastIndexOf('/');
            if (slash < 0 || id.startsWith("Etc/") || id.startsWith("SystemV/") || !Character.isUpperCase(id.charAt(0))) {
                continue;
            }
            int offset = TimeZone.getTimeZone(id).getRawOffset();
            found.add(new String[]{String.format(Locale.US, "%09d", offset + 100000000), id.substring(slash + 1).replace('_', ' '), gmt(offset)});
        }
        Collections.sort(found, (a, b) -> a[0].equals(b[0]) ? a[1].compareTo(b[1]) : a[0].compareTo(b[0]));
        Map<String, Integer> zoneIds = new LinkedHashMap<>();
        for (String[] f : found) {
            cities.add(new City(cities.size(), f[1], f[2]));
            if (!zoneIds.containsKey(f[2])) {
                zoneIds.put(f[2], zones.size());
                zones.add(new Zone(zones.size(), f[2]));
            }
        }
    }

    private static String gmt(int offsetMillis) {
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    public List<City> getCityList(Context context) {
        return cities;
    }

    public List<Zone> getZoneList(Context context) {
        return zones;
    }

    /** The city with the id; the first one when the id is unknown. */
    public City getCityByIndex(Context context, int id) {
        return cities.get(id >= 0 && id < cities.size() ? id : 0);
    }

    /** The place of the city in the list. */
    public int getListIndex(Context context, int cityId) {
        return cityId >= 0 && cityId < cities.size() ? cityId : 0;
    }
}
