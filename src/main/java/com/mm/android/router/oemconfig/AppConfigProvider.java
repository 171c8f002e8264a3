/*
 * Adds two queries to BaseProvider: the app's name and whether help is enabled.
 */
package com.mm.android.router.oemconfig;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface AppConfigProvider extends BaseProvider {
    String getAppName();

    boolean isHelpEnabled();

}
