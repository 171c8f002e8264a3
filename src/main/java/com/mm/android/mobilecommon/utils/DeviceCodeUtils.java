package com.mm.android.mobilecommon.utils;

/**
 * A device's codes (security code, IMEI) are kept encoded under the device id.
 */
public class DeviceCodeUtils {

    public static String encode(String code, String deviceId) {
        return CellPlayer.encrypt(code, deviceId);
    }

    /**
     * The plain code; "" when there is none or it was not encoded under this device id.
     */
    public static String decode(String code, String deviceId) {
        return CellPlayer.decrypt(code, deviceId);
    }
}
