package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.mobilecommon.entity.device.DHChannel;

/**
 * What a device's detail page shows of it: the channel the page is about.
 */
public class DeviceDetailInfo {
    private final DHChannel channel;

    public DeviceDetailInfo(DHChannel channel) {
        this.channel = channel;
    }

    public DHChannel getChannel() {
        return channel;
    }
}
