/*
 * Runs short jobs on one shared cached pool: execute fires and forgets, while submit returns a
 * Future to wait on or cancel.
 */
package com.mm.android.mobilecommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background threads for short device and network jobs.
 */
public class ThreadPool {
    /**
     * A cached pool reuses idle threads and starts a new one when none is free.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        pool.execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return pool.submit(task);
    }
}
