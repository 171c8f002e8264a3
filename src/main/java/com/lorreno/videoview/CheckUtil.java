package com.lorreno.videoview;

/**
 * Checks of the cell windows.
 */
public class CheckUtil {
    public static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * The key of a device channel's open talk/stream handle, e.g. "SN1_0".
     */
    public static String getHandleKey(String deviceId, int channelId) {
        return deviceId + "_" + channelId;
    }
}
