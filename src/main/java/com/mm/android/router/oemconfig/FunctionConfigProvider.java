package com.mm.android.router.oemconfig;

import com.mm.android.mobilecommon.base.BaseProvider;

/**
 * The app's optional functions as the OEM configuration switches them.
 */
public interface FunctionConfigProvider extends BaseProvider {

    boolean isShareEnabled();

    boolean isAutoPlayEnabled();

    boolean isLiveShareEnabled();

    /** Whether the app offers cloud storage (the cloud state icons of the device list home). */
    boolean isCloudStorageSupported();

}
