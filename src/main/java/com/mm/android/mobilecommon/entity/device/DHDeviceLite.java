package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of a cached device's channels and aps, without the rest of the device: what a message
 * filter key (deviceId$id$type) is matched against.
 */
public class DHDeviceLite implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String deviceId;
    private final List<String> channelIdList = new ArrayList<>();
    private final List<String> apIdList = new ArrayList<>();

    /** The ids of the device's channels and aps as they are now. */
    public DHDeviceLite(DHDevice device) {
        deviceId = device.getDeviceId();
        for (DHChannel channel : device.getChannels()) {
            channelIdList.add(channel.getChannelId());
        }
        for (DHAp ap : device.getAps()) {
            apIdList.add(ap.getApId());
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<String> getChannelIdList() {
        return channelIdList;
    }

    public List<String> getApIdList() {
        return apIdList;
    }
}
