/*
 * Reads and writes a device's per-channel boolean switches through DeviceWebConfig. Each channel's
 * switches are stored as one JSON table. Both methods look the device up by serial number inside
 * Observable.fromCallable, so nothing runs until subscription. An unknown serial or a failing call
 * reaches the subscriber as onError. queryConfig answers every switch asked for. setConfig merges
 * the given switches into the stored table before writing it back.
 */
package com.mm.android.easy4ip.devicemanager.model;

import android.util.SparseArray;

import com.mm.android.easy4ip.devicemanager.entity.ConfigResponse;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A channel's switches (e.g. smartTrack, autoZoomFocus), kept on the device as its config
 * "ChannelConfig_<channel>": {name: on}. A switch never set is off. Answers 20000 on success.
 */
public class DeviceConfigRequest {
    /**
     * The result code for success. Failures either arrive as errors or, in setConfig, as -1.
     */
    private static final int OK = 20000;

    /**
     * For example, channel 2 gives the config name "ChannelConfig_2".
     */
    private static String name(int channel) {
        return "ChannelConfig_" + channel;
    }

    /**
     * An unknown serial throws here. Inside fromCallable that becomes the Observable's error.
     */
    private static Device device(String sn) {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    /** The named switches of each channel. */
    public Observable<ConfigResponse> queryConfig(final String sn, final SparseArray<List<String>> items) {
        return Observable.fromCallable(() -> {
            Device device = device(sn);
            SparseArray<HashMap<String, Boolean>> result = new SparseArray<>();
            for (int i = 0; i < items.size(); i++) {
                // A null table, meaning nothing is stored for the channel, turns every requested
                // switch to false.
                JSONObject table = DeviceWebConfig.get(device, name(items.keyAt(i)));
                HashMap<String, Boolean> values = new HashMap<>();
                for (String item : items.valueAt(i)) {
                    // optBoolean gives false for a key that is absent.
                    values.put(item, table != null && table.optBoolean(item));
                }
                result.put(items.keyAt(i), values);
            }
            // Once this line is reached the code is always OK. Read problems surface as errors
            // instead.
            return new ConfigResponse(OK, result);
        });
    }

    /** Sets the given switches of one channel, keeping its others. */
    public Observable<Integer> setConfig(final String sn, final int channel, final HashMap<String, Boolean> items) {
        return Observable.fromCallable(() -> {
            Device device = device(sn);
            // The method starts from the stored table so that switches not in items keep their
            // values. For example, stored {a:true, b:false} with items {b:true} writes {a:true,
            // b:true}.
            JSONObject table = DeviceWebConfig.get(device, name(channel));
            if (table == null) {
                table = new JSONObject();
            }
            for (Map.Entry<String, Boolean> e : items.entrySet()) {
                // booleanValue() needs a non-null value for every key in items.
                table.put(e.getKey(), e.getValue().booleanValue());
            }
            // A write that DeviceWebConfig.set reports as failed gives -1.
            return DeviceWebConfig.set(device, name(channel), table) ? OK : -1;
        });
    }
}
