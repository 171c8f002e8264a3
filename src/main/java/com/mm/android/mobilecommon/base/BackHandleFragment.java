package com.mm.android.mobilecommon.base;

import android.support.v4.app.Fragment;

/**
 * A fragment that may use the back key itself before its activity does.
 */
public abstract class BackHandleFragment extends Fragment {

    /**
     * True when the fragment used the back key.
     */
    public abstract boolean onBackPressed();
}
