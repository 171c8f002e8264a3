package com.mm.android.router.oemconfig;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * The app's optional functions as the OEM configuration switches them.
 */
public interface FunctionConfigProvider extends BaseProvider {

    boolean isShareEnabled();

    boolean isAutoPlayEnabled();

    boolean isLiveShareEnabled();

}
