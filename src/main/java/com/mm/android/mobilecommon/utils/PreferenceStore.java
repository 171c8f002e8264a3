/*
 * Keeps the app's settings in one private preferences file behind a single shared store. Every put
 * writes with commit, so the value is on disk when the call returns, and the calling thread waits
 * for that write. Getters hand back the caller's default when the key is missing; getString
 * without a default gives "" and getLong gives -1.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared preferences ("Easy4ip_preference"). Lists are stored as Base64 of their
 * serialized form, so their elements must be Serializable.
 */
public class PreferenceStore {
    private static final String FILE_NAME = "Easy4ip_preference";
    private static PreferenceStore instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One store per application context.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        // A store made for one application context is replaced, not reused, when another context
        // asks for it; a null context throws here.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    /**
     * A null list removes the key.
     */
    public <T> void putList(String key, List<T> list) {
        if (list == null) {
            preferences.edit().remove(key).commit();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Copying into an ArrayList means a known Serializable list type is written whatever
            // list the caller passed, so getList reads back an ArrayList.
            out.writeObject(new ArrayList<T>(list));
            out.close();
            preferences.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, List<T> defValue) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            // The cast is unchecked: a key written with another element type fails only when an
            // element is used, not here.
            List<T> list = (List<T>) in.readObject();
            in.close();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }
}
