package com.mm.android.easy4ip.devices.setting.view.encryption;

import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's video encryption, kept on the device as its "Encrypt" config: {"Enable": bool,
 * "Password": text}. The calls run off the main thread.
 */
final class EncryptionConfig {
    static final String NAME = "Encrypt";

    private EncryptionConfig() {
    }

    static Device device(String sn) {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    /** The stored config, {} when the device has none yet. */
    static JSONObject read(String sn) throws JSONException {
        JSONObject table = DeviceWebConfig.get(device(sn), NAME);
        return table == null ? new JSONObject() : table;
    }

    static boolean write(String sn, boolean enable, String password) throws JSONException {
        return DeviceWebConfig.set(device(sn), NAME, new JSONObject().put("Enable", enable).put("Password", password));
    }
}
