package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Rules of the device module that other modules ask about.
 */
public interface DeviceModuleHelperProvider extends BaseProvider {

    /** True for a device reached over P2P; false for null. */
    boolean isP2PDevice(DHDevice device);

}
