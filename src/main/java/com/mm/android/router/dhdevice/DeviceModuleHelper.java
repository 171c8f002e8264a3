package com.mm.android.router.dhdevice;

import android.content.Context;

import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * The device module's rules asked by the other modules.
 */
public class DeviceModuleHelper implements DeviceModuleHelperProvider {

    @Override
    public void init(Context context) {
        android.util.Log.d("DeviceModuleHelper", "ready for " + context.getPackageName());
    }

    @Override
    public boolean isP2PDevice(DHDevice device) {
        return device != null && DHDevice.AccessType.P2P.name().equalsIgnoreCase(device.getAccessType());
    }
}
