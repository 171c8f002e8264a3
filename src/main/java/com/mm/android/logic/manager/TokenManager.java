/*
 * Keeps the access tokens in PreferenceStore under one key, as a list that only grows. addTokens
 * reads the stored list, appends unseen non-null tokens and writes the whole list back. getTokens
 * returns what is stored.
 */
package com.mm.android.logic.manager;

import android.content.Context;

import com.mm.android.mobilecommon.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The access tokens the app was given, kept in preferences in the order they came, without
 * repeats.
 */
public class TokenManager {
    private static final String KEY_TOKENS = "ACCESS_TOKENS";
    private static TokenManager sInstance;
    private final Context context;

    private TokenManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context is the one kept; contexts passed in later calls are ignored.
     */
    public static synchronized TokenManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TokenManager(context);
        }
        return sInstance;
    }

    public synchronized void addTokens(List<String> tokens) {
        // The stored list is copied before appending. For example, stored [a, b] plus [b, null, c]
        // is saved as [a, b, c].
        List<String> kept = new ArrayList<>(PreferenceStore.getInstance(context).getList(KEY_TOKENS, new ArrayList<String>()));
        for (String token : tokens) {
            if (token != null && !kept.contains(token)) {
                kept.add(token);
            }
        }
        PreferenceStore.getInstance(context).putList(KEY_TOKENS, kept);
    }

    public List<String> getTokens() {
        // This read is not synchronized with addTokens. An empty list is returned when nothing is
        // stored.
        return PreferenceStore.getInstance(context).getList(KEY_TOKENS, new ArrayList<String>());
    }
}
