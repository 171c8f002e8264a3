package com.mm.android.provider;

import android.text.TextUtils;

import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.router.ProviderRouter;

/**
 * A device's Wi-Fi and power state as the device server last listed it (the device cache). The
 * answer reaches the callback as a message: what 1 with the state as obj, or what 0 when the
 * server gave none for the device.
 */
public class DeviceInfoProvider {

    public void queryWifiInfo(String deviceSn, MessageCallback callback) {
        DHDevice device = ProviderRouter.getDeviceCacheManager().getDevice(deviceSn);
        int intensity = device == null ? -1 : level(device.getWifiIntensity());
        if (intensity < 0) {
            callback.obtainMessage(0).sendToTarget();
            return;
        }
        WifiStateInfo info = new WifiStateInfo();
        info.setLinkEnable(DHDevice.LinkEnable.exist.name().equalsIgnoreCase(device.getWifiLinkEnable()));
        info.setIntensity(intensity);
        callback.obtainMessage(1, info).sendToTarget();
    }

    public void queryElectricInfo(String deviceSn, MessageCallback callback) {
        DHDevice device = ProviderRouter.getDeviceCacheManager().getDevice(deviceSn);
        if (device == null || TextUtils.isEmpty(device.getElectricType()) || device.getElectricInfo() == null) {
            callback.obtainMessage(0).sendToTarget();
            return;
        }
        callback.obtainMessage(1, new DeviceEletricInfo(device.getElectricType(),
                device.getElectricInfo().getMinElectric())).sendToTarget();
    }

    private static int level(String value) {
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
