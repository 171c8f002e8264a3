package com.mm.android.router.device;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DeviceProvider extends BaseProvider {

    /** The key the user set for the device's encrypted streams; empty when none is set. */
    String getDeviceKey(String deviceId);

}
