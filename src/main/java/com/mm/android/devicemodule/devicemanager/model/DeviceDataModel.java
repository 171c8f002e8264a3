package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

/**
 * Where the device detail screens get their data.
 */
public interface DeviceDataModel {

    /**
     * Reads the device's label; the handler gets message 1 with a DeviceLabelInfo, or message 2
     * with the error code as arg1.
     */
    void requestDeviceLabel(String deviceId, Handler handler);

    /**
     * Drops the answers still to come.
     */
    void release();
}
