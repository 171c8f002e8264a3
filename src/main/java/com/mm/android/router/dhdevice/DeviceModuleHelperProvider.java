package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DeviceModuleHelperProvider extends BaseProvider {

}
