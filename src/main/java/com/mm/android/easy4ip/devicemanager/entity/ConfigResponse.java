package com.mm.android.easy4ip.devicemanager.entity;

import android.util.SparseArray;

import java.util.HashMap;

/** Switch configs read from a device: result code (20000 success) and, per channel, name to state. */
public class ConfigResponse {
    private final int resultCode;
    private final SparseArray<HashMap<String, Boolean>> channelConfigs;

    public ConfigResponse(int resultCode, SparseArray<HashMap<String, Boolean>> channelConfigs) {
        this.resultCode = resultCode;
        this.channelConfigs = channelConfigs;
    }

    public int getResultCode() {
        return resultCode;
    }

    public SparseArray<HashMap<String, Boolean>> getChannelConfigs() {
        return channelConfigs;
    }
}
