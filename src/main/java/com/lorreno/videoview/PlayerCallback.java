/*
 * Callbacks through which the video view tells its owner what happened to each window, always
 * keyed by window id. VideoView.notifyListener calls one of the specific callbacks that fits the
 * event, then onPlayerEvent for every event that carries a window id.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

/**
 * What the video view tells its owner about windows and players.
 */
public interface PlayerCallback {
    void onWindowSelected(int id);

    View getWindowView(int winId, View convertView, ViewGroup parent);

    void onWindowUnselected(int id);

    void onWindowTouched(int id, float x, float y);

    void onPlayStarted(int id);

    void onMonthPageChanging(int id, int year, int month, PageChange pageChange);

    void onMonthPageChanged(int id, int year, int month, PageChange pageChange);

    void onWindowCloned(int id, String cloneId);

    void onPlayFinished(int id);

    /**
     * Called alike for PLAYER_ERROR, PLAYER_KEY_MISMATCH, PLAYER_RTSP_AUTHORIZATION_FAIL,
     * PLAYER_BAD_FILE and PLAYER_SEEK_FAILED; onPlayerEvent tells them apart.
     */
    void onPlayFailed(int id);

    void onPlayPaused(int id);

    void onPlayResumed(int id);

    void onDownloadProgress(int id, String url, int percent);

    void onPlayStopped(int id);

    void onAuthResult(int id, boolean authPass);

    void onPositionChanged(int id, int x, int y);

    void onLossRateChanged(int id, int lossRate);

    void onRecordStarted(int id);

    void onRecordStopped(int id);

    void onTalkStarted(int id);

    void onTalkStopped(int id);

    void onSoundOpened(int id);

    void onSoundClosed(int id);

    void onModeChanged(int id, boolean change);

    void onSnapshotTaken(int id);

    void onStreamLoading(int id);

    void onPlayTimeUpdated(int id, long timestamp);

    void onStreamStarted(int id);

    void onStreamStopped(int id);

    void onNetworkLost(int id);

    void onSeekFinished(int id, long seek, long currentTime);

    void onWindowCreated(int id);

    void onWindowDestroyed(int id);

    /**
     * Comes after any specific callback; status is the event's code parsed as an int, or 0 when
     * there is no code or it is not numeric, and extra is the event itself.
     */
    void onPlayerEvent(EventID eventId, int id, int status, Object extra);

    void onWindowClosed(int id);
}
