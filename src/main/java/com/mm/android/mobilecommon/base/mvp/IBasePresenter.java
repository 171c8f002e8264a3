package com.mm.android.mobilecommon.base.mvp;

/**
 * The presenter side: what a view calls.
 */
public interface IBasePresenter {
}
