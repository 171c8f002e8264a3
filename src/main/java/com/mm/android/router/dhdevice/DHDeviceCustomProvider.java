package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DHDeviceCustomProvider extends BaseProvider {

}
