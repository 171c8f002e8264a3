package com.mm.android.logic.utility;

import android.content.Context;

import com.mm.android.easy4ip.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities a device's time zone is chosen by (string-array city_time_zones, "GMT+08:00|Beijing")
 * and the time zones they fall in. A city's id is its place in the list, the area index the
 * devices keep; a zone's id is its place among the distinct zones, in the order they first come.
 */
public class CityHelper {
    private static final CityHelper helper = new CityHelper();

    public static class City implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int id;
        private final String timeZone;
        private final String name;

        City(int id, String timeZone, String name) {
            this.id = id;
            this.timeZone = timeZone;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        /**
         * E.g. "GMT+08:00".
         */
        public String getTimeZone() {
            return timeZone;
        }

        public String getName() {
            return name;
        }
    }

    public static class Zone implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int id;
        private final String name;

        Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        /**
         * E.g. "GMT+08:00".
         */
        public String getName() {
            return name;
        }
    }

    public static CityHelper getHelper() {
        return helper;
    }

    public List<City> getCityList(Context context) {
        String[] entries = context.getResources().getStringArray(R.array.city_time_zones);
        List<City> cities = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split("\\|", 2);
            cities.add(new City(i, parts[0], parts.length > 1 ? parts[1] : ""));
        }
        return cities;
    }

    public List<Zone> getZoneList(Context context) {
        List<Zone> zones = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (City city : getCityList(context)) {
            if (!names.contains(city.getTimeZone())) {
                names.add(city.getTimeZone());
                zones.add(new Zone(zones.size(), city.getTimeZone()));
            }
        }
        return zones;
    }

    /**
     * The city at an area index; the first city when the index is outside the list.
     */
    public City getCityByIndex(Context context, int index) {
        List<City> cities = getCityList(context);
        return index >= 0 && index < cities.size() ? cities.get(index) : cities.get(0);
    }

    /**
     * The place of the named city in the list, or 0 when no city has that name.
     */
    public int getListIndex(Context context, String cityName) {
        for (City city : getCityList(context)) {
            if (city.getName().equals(cityName)) {
                return city.getId();
            }
        }
        return 0;
    }

    /**
     * The place in the list of the city with the area index the device keeps; 0 when the index is
     * outside the list.
     */
    public int getListIndex(Context context, int areaIndex) {
        return areaIndex >= 0 && areaIndex < getCityList(context).size() ? areaIndex : 0;
    }
}
