/*
 * Keeps one Cache per name in a static map for the whole process, making it on the first request
 * and returning that same instance afterwards.
 */
package com.lorreno.cache;

import android.content.Context;

import com.mm.android.easy4ip.MyApplication;

import java.util.HashMap;
import java.util.Map;

/** Hands out one cache per name. */
public class CacheManager {
    private static final Map<String, Cache> CACHES = new HashMap<>();

    public static synchronized Cache getCache(String name, CacheConfig config) {
        Cache cache = CACHES.get(name);
        if (cache == null) {
            // Only the first call's config counts: a later call with another persistence setting
            // gets the existing cache unchanged.
            cache = new Cache(config.isPersistent()
                    ? MyApplication.getInstance().getSharedPreferences("cache_" + name, Context.MODE_PRIVATE)
                    : null);
            CACHES.put(name, cache);
        }
        return cache;
    }
}
