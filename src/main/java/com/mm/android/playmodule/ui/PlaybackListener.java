package com.mm.android.playmodule.ui;

/**
 * Touches and state changes of a play window.
 */
public interface PlaybackListener {
    void onSingleTap();

    void onDoubleTap();

    void onWindowSelected(int windowNum);

    void onFullScreenChanged();

    void onRecordStatusChanged();

    void onZoomChanged(float diff, float screenX, float screenY);

    void onPlayerReady();

    void onLongPress();

    void onSwipe();
}
