package com.mm.android.lc.ipDevice.play;

/**
 * The LAN record playback: its view shows that a day's records are being loaded.
 */
public interface PlaybackContract {

    interface LoadingView {
        void showLoading();

        void hideLoading();
    }
}
