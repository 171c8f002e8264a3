package com.mm.android.router.oemconfig;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

/**
 * The optional functions switched in the OEM configuration (res/raw/oem_config_app.xml): an
 * item set to "false" turns its function off; a missing item leaves it on.
 */
public class FunctionConfig implements FunctionConfigProvider {

    @Override
    public void init(Context context) {
        android.util.Log.d("FunctionConfig", "OEM functions read from " + context.getPackageName());
    }

    @Override
    public boolean isShareEnabled() {
        return OEMMoudle.instance().getConfigFlag("ShareEnabled", true);
    }

    @Override
    public boolean isAutoPlayEnabled() {
        return OEMMoudle.instance().getConfigFlag("AutoPlayEnabled", true);
    }

    @Override
    public boolean isLiveShareEnabled() {
        return OEMMoudle.instance().getConfigFlag("LiveShareEnabled", true);
    }

    @Override
    public boolean isCloudStorageSupported() {
        return OEMMoudle.instance().getConfigFlag("CloudStorageEnabled", true);
    }
}
