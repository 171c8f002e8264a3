/*
 * Reads and writes one channel's sensitivity as a JSON table on the device through
 * DeviceWebConfig. The device is looked up by serial inside each task, so an unknown serial fails
 * the task rather than the call that builds it. Both methods return cold Observables, so nothing
 * runs until they are subscribed.
 */
package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import org.json.JSONObject;

import rx.Observable;

/**
 * A channel's motion detection sensitivity, kept on the device as its config
 * "MotionDetect_<channel>": {"Stall": 1-6}. A channel never set has the devices' default, 3.
 */
public class DetectionStallModel {
    private static final int DEFAULT_STALL = 3;

    /**
     * Builds the table name, for example channel "2" gives "MotionDetect_2".
     */
    private static String name(String channel) {
        return "MotionDetect_" + channel;
    }

    /**
     * Throws inside the callable, so a missing device reaches the subscriber's onError.
     */
    private static Device device(String sn) {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    public Observable<BaseResponse<MotionRegionInfo>> getMotionRegion(final String sn, final String channel) {
        return Observable.fromCallable(() -> {
            JSONObject table = DeviceWebConfig.get(device(sn), name(channel));
            // A missing table or a table without "Stall" both give 3.
            int stall = table == null ? DEFAULT_STALL : table.optInt("Stall", DEFAULT_STALL);
            // Always answers with code 20000, the value the presenters treat as success; read
            // failures surface only as errors.
            return new BaseResponse<>(20000, new MotionRegionInfo(stall));
        });
    }

    public Observable<Boolean> setStall(final String sn, final String channel, final int stall) {
        // The stall is written as given, so keeping it within 1 to 6 is left to the caller; the
        // result is whatever DeviceWebConfig.set reports.
        return Observable.fromCallable(() ->
                DeviceWebConfig.set(device(sn), name(channel), new JSONObject().put("Stall", stall)));
    }
}
