package com.mm.android.playmodule.presenter;

/**
 * A presenter a play screen holds for its business work; the screen releases it when it is
 * destroyed.
 */
public interface BasePresenter {
    void release();
}
