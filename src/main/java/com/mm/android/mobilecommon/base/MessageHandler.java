package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread handler of one request: onStart when the request is sent, then for its reply
 * onFinish and onResult.
 */
public abstract class MessageHandler extends Handler {

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public abstract void onStart();

    protected abstract void onFinish();

    protected abstract void onResult(Message msg);

    @Override
    public void handleMessage(Message msg) {
        onFinish();
        onResult(msg);
    }
}
