package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * A provider that keeps the context ARouter initialises it with: init passes it to setContext.
 */
public abstract class AbstractProvider implements BaseProvider {

    @Override
    public void init(Context context) {
        setContext(context);
    }

    public abstract void setContext(Context context);
}
