package com.mm.android.playmodule.utils;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Turns the channel of a device list into the play source of the video view.
 */
public class ChannelConverter {
    /** Windows of a grid start on the extra (smaller) stream; the definition button switches. */
    private static final int DEFAULT_STREAM_TYPE = 1;

    /** The source's share state is "share" for a channel shared to the user, "owner" otherwise. */
    public static LCChannel toLCChannel(LCDevice lcDevice, DHChannel channel, DHDevice device) {
        String extendInfo = device.getAbility() + "," + channel.getAbility();
        String channelId = channel.getChannelId();
        int suffixStart = channelId.indexOf('_');
        LCChannel lcChannel = new LCChannel(lcDevice,
                Integer.parseInt(suffixStart < 0 ? channelId : channelId.substring(0, suffixStart)), DEFAULT_STREAM_TYPE,
                channel.isShared() ? "share" : "owner", extendInfo);
        lcChannel.setNonPassDevice(device.isNonPaasDevice());
        return lcChannel;
    }
}
