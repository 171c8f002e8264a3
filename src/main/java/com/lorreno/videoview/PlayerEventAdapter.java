/*
 * Gives every PlayerCallback method an empty body, with getWindowView returning null, so a
 * subclass overrides only the events it needs. onReady is left abstract and must be supplied by
 * any concrete subclass.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

public abstract class PlayerEventAdapter extends PlayerCallbackBase implements PlayerCallback {

    /**
     * The only abstract method; every other callback may be left as it is.
     */
    public abstract void onReady();

    @Override
    public void onWindowSelected(int id) {
    }

    @Override
    public View getWindowView(int winId, View convertView, ViewGroup parent) {
        // Returns null unless overridden, and convertView is not reused.
        return null;
    }

    @Override
    public void onWindowUnselected(int id) {
    }

    @Override
    public void onWindowTouched(int id, float x, float y) {
    }

    @Override
    public void onPlayStarted(int id) {
    }

    @Override
    public void onMonthPageChanging(int id, int year, int month, PageChange pageChange) {
    }

    @Override
    public void onMonthPageChanged(int id, int year, int month, PageChange pageChange) {
    }

    @Override
    public void onWindowCloned(int id, String cloneId) {
    }

    @Override
    public void onPlayFinished(int id) {
    }

    @Override
    public void onPlayFailed(int id) {
    }

    @Override
    public void onPlayPaused(int id) {
    }

    @Override
    public void onPlayResumed(int id) {
    }

    @Override
    public void onDownloadProgress(int id, String url, int percent) {
    }

    @Override
    public void onPlayStopped(int id) {
    }

    @Override
    public void onAuthResult(int id, boolean authPass) {
    }

    @Override
    public void onPositionChanged(int id, int x, int y) {
    }

    @Override
    public void onLossRateChanged(int id, int lossRate) {
    }

    @Override
    public void onRecordStarted(int id) {
    }

    @Override
    public void onRecordStopped(int id) {
    }

    @Override
    public void onTalkStarted(int id) {
    }

    @Override
    public void onTalkStopped(int id) {
    }

    @Override
    public void onSoundOpened(int id) {
    }

    @Override
    public void onSoundClosed(int id) {
    }

    @Override
    public void onModeChanged(int id, boolean change) {
    }

    @Override
    public void onSnapshotTaken(int id) {
    }

    @Override
    public void onStreamLoading(int id) {
    }

    @Override
    public void onPlayTimeUpdated(int id, long timestamp) {

    }

    @Override
    public void onStreamStarted(int id) {
    }

    @Override
    public void onStreamStopped(int id) {
    }

    @Override
    public void onNetworkLost(int id) {
    }

    @Override
    public void onSeekFinished(int id, long seek, long currentTime) {
    }

    @Override
    public void onWindowCreated(int id) {
    }

    @Override
    public void onWindowDestroyed(int id) {
    }

    @Override
    public void onPlayerEvent(EventID eventId, int id, int status, Object extra) {
    }

    @Override
    public void onWindowClosed(int id) {
    }
}
