package com.mm.android.router.timeline;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;

public interface TimeLineProvider extends BaseProvider {

    /**
     * Asks whether the channel has a time album; the handler gets what=1 with a Boolean.
     */
    void queryTimeAlbum(String deviceId, String channelId, Handler handler);
}
