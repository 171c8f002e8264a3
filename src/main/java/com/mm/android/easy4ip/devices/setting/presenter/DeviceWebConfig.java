/*
 * get and set wrap a config name, and for set also a table, in a method and params JSON request
 * and pass it to request. request logs in to the device, sends the request as UTF-8 text through
 * the SDK and parses the zero-terminated reply back into JSON. No state is kept between calls, and
 * a login or transport failure reaches the caller as an IllegalStateException rather than as a
 * return value.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads and writes a named config table on the device through the device SDK's JSON requests
 * (configManager.getConfig / setConfig). Runs off the main thread.
 */
public final class DeviceWebConfig {

    private DeviceWebConfig() {
    }

    /** The config table, or null when the device has none of that name. */
    public static JSONObject get(Device device, String name) throws JSONException {
        JSONObject reply = request(device, new JSONObject().put("method", "configManager.getConfig")
                .put("params", new JSONObject().put("name", name)));
        // A reply without a "params" object, or with params that lack a "table" object, gives null
        // rather than an exception.
        JSONObject params = reply.optJSONObject("params");
        return params == null ? null : params.optJSONObject("table");
    }

    public static boolean set(Device device, String name, JSONObject table) throws JSONException {
        // A reply with no "result" key, or with a value that is not a boolean, reads as false.
        return request(device, new JSONObject().put("method", "configManager.setConfig")
                .put("params", new JSONObject().put("name", name).put("table", table))).optBoolean("result");
    }

    private static JSONObject request(Device device, JSONObject request) throws JSONException {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            throw new IllegalStateException("device login failed: " + handle.errorCode);
        }
        byte[] out = new byte[8192];
        if (!INetSDK.TransmitInfoForWeb(handle.handle, request.toString().getBytes(StandardCharsets.UTF_8), out, 3000)) {
            throw new IllegalStateException("device request failed: " + INetSDK.GetLastError());
        }
        int length = 0;
        // Finds the end of the zero-terminated reply; if there is no zero byte, all 8192 bytes of
        // the buffer are parsed.
        while (length < out.length && out[length] != 0) {
            length++;
        }
        return new JSONObject(new String(out, 0, length, StandardCharsets.UTF_8));
    }
}
