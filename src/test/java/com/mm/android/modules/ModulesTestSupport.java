/*
 * Shared reset and wait helpers for the device-module tests. resetAll clears the app-level state
 * through AppTestSupport and resets SaasCloud. It then uses reflection to null the static instance
 * field of each event and advert singleton, so each is rebuilt on its next use, and sets
 * EventConfig.paused to true. waitFor retries AppTestSupport.idleUntil a fixed number of times.
 */
package com.mm.android.modules;

import com.mm.android.easy4ip.AppTestSupport;
import com.telberen.client.SaasCloud;



import java.lang.reflect.Field;

/** A clean start for the device modules' tests: the shared one, the SaaS cloud and the modules' singletons. */
final class ModulesTestSupport {

    private ModulesTestSupport() {
    }

    static void resetAll() throws Exception {
        AppTestSupport.resetAll();
        SaasCloud.reset();
        clear("com.mm.android.mobilecommon.jjevent.EventStore", "instance");
        clear("com.mm.android.mobilecommon.jjevent.EventDbHelper", "instance");
        clear("com.mm.android.mobilecommon.jjevent.EventUploader", "instance");
        clear("com.mm.android.mobilecommon.jjevent.UserReportClient", "instance");
        clear("com.mm.android.mobilecommon.jjevent.ClientReportClient", "instance");
        clear("com.mm.android.startupad.cache.StartUpAdvertiseCache", "instance");
        // getField finds only public fields; paused is set true so no upload starts until a test
        // sets the report servers.
        Class.forName("com.mm.android.mobilecommon.jjevent.EventConfig").getField("paused").setBoolean(null, true);
    }

    /** Like AppTestSupport.idleUntil, for background work that may take longer (up to 30 s). */
    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Returns true at the first attempt that succeeds, and false only after all six attempts
        // have failed.
        for (int i = 0; i < 6; i++) {
            if (AppTestSupport.idleUntil(condition)) {
                return true;
            }
        }
        return false;
    }

    private static void clear(String className, String field) throws Exception {
        set(className, field, null);
    }

    private static void set(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        // setAccessible allows writing private fields, and set(null, …) works only because these
        // fields are static.
        f.setAccessible(true);
        f.set(null, value);
    }
}
