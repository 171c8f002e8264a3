package com.mm.android.router.home;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * The home's family shortcuts (shown outside PaaS mode only): the plug-in and sensor pages.
 */
public interface HomeProvider extends BaseProvider {
    void openPluginPage();

    void openSensorPage();
}
