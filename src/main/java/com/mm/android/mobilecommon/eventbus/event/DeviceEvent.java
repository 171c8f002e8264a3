package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * A device or channel happening posted on EventBus for the device list home: its code says what
 * happened and its bundle carries the ids ("device_id", "channel_id", "ap_id") or the data.
 */
public class DeviceEvent extends BaseEvent {
    public static final String CHANNEL_UPDATED = "CHANNEL_UPDATED";
    public static final String DEVICE_LIST_CHANGED = "DEVICE_LIST_CHANGED";
    public static final String DEVICE_UPDATED = "DEVICE_UPDATED";
    public static final String START_PLAY_ALL = "START_PLAY_ALL";
    public static final String LIVE_SHARE = "LIVE_SHARE";
    public static final String RELOAD_DATA = "RELOAD_DATA";
    public static final String REFRESH_DEVICE_LIST = "REFRESH_DEVICE_LIST";
    public static final String AP_PAIR_SUCCEED = "AP_PAIR_SUCCEED";

    private Bundle bundle = new Bundle();

    public DeviceEvent(String code) {
        super(code);
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
