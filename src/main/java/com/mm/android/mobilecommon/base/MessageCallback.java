package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives a result on the main thread; after cancel() the results still on the way are
 * dropped.
 */
public abstract class MessageCallback extends Handler {
    private volatile boolean cancelled;

    public MessageCallback() {
        super(Looper.getMainLooper());
    }

    public void cancel() {
        cancelled = true;
        removeCallbacksAndMessages(null);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!cancelled) {
            super.dispatchMessage(msg);
        }
    }
}
