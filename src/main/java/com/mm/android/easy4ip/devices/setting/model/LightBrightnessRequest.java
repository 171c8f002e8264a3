/*
 * Reads and writes the white light's brightness through DeviceWebConfig as cold Observables. The
 * device is looked up by serial when the task runs, so an unknown serial becomes an error on the
 * subscriber.
 */
package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import org.json.JSONObject;

import rx.Observable;

/**
 * The white light's brightness in percent, kept on the device as its config "WhiteLight":
 * {"Brightness": 0-100}. A light never set burns at half, 50.
 */
public class LightBrightnessRequest {
    private static final String NAME = "WhiteLight";
    private static final int DEFAULT_BRIGHTNESS = 50;

    /**
     * Throwing here, inside the callable, turns a missing device into onError.
     */
    private static Device device(String sn) {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    public Observable<BaseResponse<Integer>> getBrightness(final String sn) {
        return Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(device(sn), NAME);
            // Gives 50 when the table is missing or lacks "Brightness"; otherwise the stored
            // value, with code 20000.
            return new BaseResponse<>(20000, table == null ? DEFAULT_BRIGHTNESS : table.optInt("Brightness", DEFAULT_BRIGHTNESS));
        });
    }

    public Observable<Boolean> setBrightness(final String sn, final int percent) {
        // The percent is written unchecked, so keeping it within 0 to 100 is left to the caller.
        return Observable.fromCallable(() -> DeviceWebConfig.set(device(sn), NAME, new JSONObject().put("Brightness", percent)));
    }
}
