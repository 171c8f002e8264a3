package com.lorreno.cache;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named set of values. A persistent cache also writes booleans, ints, longs, floats and texts to
 * the app's preferences file "cache_<name>", where the next start finds them; any other value (a
 * double among them, which preferences can't hold) comes back as its text.
 */
public class Cache {
    private final Map<String, Object> values = new HashMap<>();
    private final SharedPreferences preferences;

    Cache(SharedPreferences preferences) {
        this.preferences = preferences;
        if (preferences != null) {
            values.putAll(preferences.getAll());
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.remove(key);
        }
        editor.apply();
    }
}
