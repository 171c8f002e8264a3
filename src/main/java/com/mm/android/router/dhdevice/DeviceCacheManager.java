package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;

import java.util.List;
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

    /**
     * The device's local extras (whether its accessory list is open...), or null when it has none.
     */
    DHDeviceExtra getDeviceExtra(String deviceId);

    /**
     * Keeps whether the device's accessory list is open in its local extras.
     */
    void setApExpandState(String deviceId, boolean expand);

    /**
     * Keeps the door lock state the device last reported.
     */
    void setDoorLockState(String deviceId, DHDoorLockState lockState);

    /**
     * What is kept of the channel beside its cloud data (its live share's end), or null when the
     * device is not bound to the account.
     */
    DHChannelExtra getChannelExtra(String deviceId, String channelId);

    /**
     * Keeps the devices as the cloud last listed them (the device list home's rows); a device the
     * app's device table holds keeps its login data.
     */
    void putDevices(List<DHDevice> devices);
}
