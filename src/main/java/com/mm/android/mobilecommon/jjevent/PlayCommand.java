package com.mm.android.mobilecommon.jjevent;

import android.content.Context;

import com.mm.android.router.ProviderRouter;
import com.mm.android.router.common.AppProvider;

/**
 * Where the event store and uploader find the application context: the app provider's.
 */
class PlayCommand {

    static Context getContext() {
        AppProvider appProvider = ProviderRouter.getAppProvider();
        return appProvider == null ? null : appProvider.getContext();
    }
}
