package com.mm.android.logic.utility;

import com.mm.android.logic.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's time settings as the device keeps them. */
public class DeviceJsonUtil {

    public static String toJson(Device device) throws JSONException {
        return new JSONObject()
                .put("AreaIndex", device.getAreaIndex())
                .put("TimeZone", device.getTimeZone())
                .put("BeginSumTime", device.getBeginSunTime())
                .put("EndSumTime", device.getEndSumTime())
                .toString();
    }

    /** Sets the time settings of the JSON on the device object. */
    public static void fromJson(JSONObject json, Device device) {
        device.setAreaIndex(json.optInt("AreaIndex", -1));
        device.setTimeZone(json.optInt("TimeZone"));
        device.setBeginSunTime(json.optString("BeginSumTime"));
        device.setEndSumTime(json.optString("EndSumTime"));
    }
}
