package com.mm.android.mobilecommon.base.mvp;

import android.os.Bundle;

/**
 * A module fragment with a presenter: createPresenter makes it when the fragment is created,
 * before the view is built (initView) and filled (initData).
 */
public abstract class BaseFragment<T extends IBasePresenter> extends com.mm.android.mobilecommon.base.BaseFragment
        implements IBaseView {
    protected T presenter;

    public abstract void createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * A presenter's fragment does not use the back key itself: its activity handles it.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
