package com.mm.android.mobilecommon.entity.device;

/**
 * What is kept of a channel beside its cloud channel data: when its live share ends.
 */
public class DHChannelExtra {
    private final long livePublicExpire;

    public DHChannelExtra(long livePublicExpire) {
        this.livePublicExpire = livePublicExpire;
    }

    /**
     * The end of the channel's live share in seconds since 1970, 0 when it is not shared live.
     */
    public long getLivePublicExpire() {
        return livePublicExpire;
    }
}
