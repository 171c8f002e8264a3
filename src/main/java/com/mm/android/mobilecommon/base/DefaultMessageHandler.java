package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A request handler of a screen: the reply is dropped once the screen is gone.
 */
public abstract class DefaultMessageHandler extends MessageHandler {
    private final WeakReference<?> viewRef;

    public DefaultMessageHandler(WeakReference<?> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void handleMessage(Message msg) {
        if (viewRef.get() != null) {
            super.handleMessage(msg);
        }
    }
}
