package com.mm.android.router.common;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

/**
 * The function limits of the OEM configuration (res/raw/oem_config_app.xml); a missing item
 * means no limit.
 */
public class FuncControl implements FuncControlProvider {

    @Override
    public void init(Context context) {
        android.util.Log.d("FuncControl", "OEM limits read from " + context.getPackageName());
    }

    @Override
    public boolean isP2PLimited() {
        return OEMMoudle.instance().getConfigFlag("P2PLimited", false);
    }
}
