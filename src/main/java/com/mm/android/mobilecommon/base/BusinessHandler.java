package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The handler of one business call made for a screen: loading shows when the handler is made
 * for the call and hides when its result arrives; a result for a screen that is gone is dropped.
 */
public abstract class BusinessHandler extends BaseHandler {
    private final WeakReference<?> owner;

    public BusinessHandler(WeakReference<?> owner) {
        this.owner = owner;
        showLoading();
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.get() == null || isCancelled()) {
            return;
        }
        hideLoading();
        handleBusiness(msg);
    }

    public abstract void showLoading();

    protected abstract void hideLoading();
}
