/*
 * Supplies an empty body for each PlaybackListener callback shown, so a subclass can override only
 * the events it cares about, such as taps, window selection, zoom or player readiness, and ignore
 * the rest.
 */
package com.mm.android.playmodule.ui;

class PlaybackListenerAdapter implements PlaybackListener {

    @Override
    public void onSingleTap() {
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onWindowSelected(int windowNum) {
    }

    @Override
    public void onFullScreenChanged() {
    }

    @Override
    public void onRecordStatusChanged() {
    }

    @Override
    public void onZoomChanged(float diff, float screenX, float screenY) {
    }

    @Override
    public void onPlayerReady() {
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onSwipe() {
    }
}
