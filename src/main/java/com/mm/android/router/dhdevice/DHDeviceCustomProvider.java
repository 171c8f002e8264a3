package com.mm.android.router.dhdevice;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface DHDeviceCustomProvider extends BaseProvider {

    /**
     * The key a channel's automatic cover (a snapshot the app takes) is cached under.
     */
    String getCoverKey(String deviceId, String channelId);
}
