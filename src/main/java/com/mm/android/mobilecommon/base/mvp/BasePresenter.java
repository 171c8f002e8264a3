package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * A presenter that holds its view weakly, so that a closed screen is not kept alive.
 */
public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected final WeakReference<T> viewRef;

    /**
     * What the screen was started with; subclasses read their extras from it.
     */
    protected Intent intent;

    public BasePresenter(T view) {
        viewRef = new WeakReference<T>(view);
    }

    public void handleIntent(Intent intent) {
        this.intent = intent;
    }
}
