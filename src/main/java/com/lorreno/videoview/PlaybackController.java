package com.lorreno.videoview;

import com.lorreno.videoview.command.RecordCommand;

/**
 * The window side of playing: what commands, play sources, gestures and the video view ask of
 * the cell that shows a player.
 */
public interface PlaybackController {
    /**
     * @return the SDK play window, or null when the cell has none.
     */
    Object getPlayWindow();

    int getWinID();

    void sendEvent(BaseEvent event);

    /** Starts the live stream of the player's LCChannel; returns the SDK's player id or "". */
    String playDeviceRTStream();

    /** Starts the device recording of the player's DevRecordCamera. */
    String playDeviceRecordStream();

    /** Starts the cloud recording of the player's CloudRecordCamera. */
    String playCloudRecordStream();

    String playDiscoveryRTStream();

    String playDiscoveryRecord();

    String playLocalFile();

    void stopPlayback(boolean byUser);

    void stop2();

    void pauseAsync(boolean byUser);

    void resumeAsync();

    void seekAsync(long time);

    void changePlaySpeed(int playSpeed, boolean byUser);

    int getPlaySpeed();

    int playAudio();

    int stopAudio();

    int snapPic(String path);

    void startRecord(RecordCommand recordCommand);

    void stopRecord();

    boolean isRecording();

    boolean isSoundOpened();

    boolean isTalkEnabled();

    boolean isPtzOpened();

    PlayState getPlayState();

    PlaySource getPlayerSource();

    void uninit();

    void uninitAndDetach();

    boolean isRunP2p();

    /**
     * @return true while drags move the zoomed picture instead of sliding pages.
     */
    boolean isTranslateMode();
}
