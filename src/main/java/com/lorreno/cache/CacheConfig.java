package com.lorreno.cache;

/** How a cache keeps its values: in memory only, or also across starts of the app. */
public class CacheConfig {
    private boolean persistent;

    public CacheConfig setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
