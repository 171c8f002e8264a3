package com.mm.android.logic.util;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginParams;

/**
 * Turns a device as the modules keep it into what a device login takes: the credentials,
 * kept encrypted under the device's serial, come out in plain text.
 */
public class DeviceConverter {

    public static LoginParams convert(DHDevice device) {
        LoginParams params = new LoginParams();
        params.sn = device.getDeviceId();
        params.username = CellPlayer.decrypt(device.getDeviceUsername(), device.getDeviceId());
        params.password = CellPlayer.decrypt(device.getDevicePassword(), device.getDeviceId());
        if (!TextUtils.isEmpty(device.getPort()) && TextUtils.isDigitsOnly(device.getPort())) {
            params.defaultPort = Integer.parseInt(device.getPort());
        }
        return params;
    }
}
