package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

/**
 * The devices of the account as last read from the cloud, kept in memory by device id.
 */
public interface DeviceCacheManager extends BaseProvider {

    /**
     * The cached device, or null when the id is not known.
     */
    DHDevice getDevice(String deviceId);

    /**
     * A channel of a cached device, or null when the device or the channel is not known.
     */
    DHChannel getChannel(String deviceId, String channelId);

    void setDeviceStatus(String deviceId, String status);

    void setDevicePassword(String deviceId, String password);

    /**
     * An accessory of a cached device, or null when the device or the accessory is not known.
     */
    DHAp getAp(String deviceId, String apId);

    /**
     * The ids of a cached device's channels and accessories, or null when the device is not known.
     */
    DHDeviceLite getDeviceLite(String deviceId);
}
