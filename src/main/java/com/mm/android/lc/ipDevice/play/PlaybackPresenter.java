package com.mm.android.lc.ipDevice.play;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.playmodule.options.PlayerOptions;
import com.mm.android.playmodule.presenter.PlayPresenter;

/**
 * The cover of the LAN record player's window: the record's picture with the play button, and a
 * "no record" cover when the day has nothing at the chosen time.
 */
public class PlaybackPresenter extends PlayPresenter {
    private final PlayerOptions options;

    public PlaybackPresenter(LCVideoView videoView, CoverView view, PlayerOptions options) {
        super(videoView, view);
        this.options = options;
    }

    public PlayerOptions getOptions() {
        return options;
    }

    public void showNoRecordCover(int winId) {
        setNoRecord(winId, true);
    }

    public void hideNoRecordCover(int winId) {
        setNoRecord(winId, false);
    }

    public void setCoverImage(int winId, int resId) {
        setDefaultCoverImage(winId, resId);
    }

    public void showCover(int winId) {
        showReady(winId);
    }
}
