package com.mm.android.lc.ipDevice.play;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.playmodule.config.PlayConfig;
import com.mm.android.playmodule.presenter.PlayPresenter;

/**
 * The covers of the LAN live preview's windows: the channel's picture over a default, the play
 * button once a channel is ready, and the replay button after a failure.
 */
public class IPPlayAdapter extends PlayPresenter {
    private final PlayConfig config;

    public IPPlayAdapter(LCVideoView videoView, IPPlayContract.PlayView view, PlayConfig config) {
        super(videoView, view);
        this.config = config;
    }

    public PlayConfig getConfig() {
        return config;
    }

    public void setDefaultCover(int winId, int resId) {
        setDefaultCoverImage(winId, resId);
    }

    public void setCover(int winId, String path) {
        setCoverPath(winId, path);
    }

    public void showReadyCover(int winId) {
        showReady(winId);
    }
}
