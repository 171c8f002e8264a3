package com.mm.android.provider;

/** The providers of the share module's pop-ups. */
public class ProviderManager {
    private static final DeviceInfoProvider DEVICE_INFO_PROVIDER = new DeviceInfoProvider();

    public static DeviceInfoProvider getDeviceInfoProvider() {
        return DEVICE_INFO_PROVIDER;
    }
}
