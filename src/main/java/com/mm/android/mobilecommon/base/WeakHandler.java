package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly: once the owner is gone, or the handler is
 * released, messages are dropped.
 */
public abstract class WeakHandler extends Handler {
    private final WeakReference<?> reference;
    private volatile boolean released;

    public WeakHandler(WeakReference<?> reference) {
        super(Looper.getMainLooper());
        this.reference = reference;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (reference != null && reference.get() == null) {
            released = true;
        }
        if (released) {
            return;
        }
        onHandleMessage(msg);
    }

    public abstract void onHandleMessage(Message msg);

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        removeCallbacksAndMessages(null);
    }
}
