package com.mm.android.mobilecommon.base.mvp;

import java.lang.ref.WeakReference;

/**
 * A presenter that holds its view weakly, so that a closed screen is not kept alive.
 */
public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter {
    protected final WeakReference<T> viewRef;

    public BasePresenter(T view) {
        viewRef = new WeakReference<T>(view);
    }
}
