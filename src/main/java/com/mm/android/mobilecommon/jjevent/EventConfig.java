/*
 * Process-wide switches and limits read by the event logging and upload code.
 */
package com.mm.android.mobilecommon.jjevent;

public class EventConfig {

    // uploads are skipped while this is set
    public static volatile boolean paused = true;
    public static volatile boolean flushing = false;
    public static volatile boolean logEnabled = false;
    public static volatile long lastUploadTime = 0;
    static long sequenceId = 1;
    static int sendAttempts = 1;
    static int retentionMillis = 24 * 60 * 60 * 1000;
    /**
     * upload sends only when exactly this many rows of one group are stored.
     */
    public static int batchSize = 15;
}
