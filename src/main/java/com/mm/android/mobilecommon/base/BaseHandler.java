package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler that passes each result message to handleBusiness.
 */
public abstract class BaseHandler extends Handler {

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    private volatile boolean cancelled;

    @Override
    public void handleMessage(Message msg) {
        if (!cancelled) {
            handleBusiness(msg);
        }
    }

    /**
     * Results that arrive after this are dropped.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected abstract void handleBusiness(Message msg);
}
