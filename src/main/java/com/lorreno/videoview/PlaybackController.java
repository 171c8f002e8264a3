package com.lorreno.videoview;

/**
 * The window side of playing: what commands, play sources and gestures ask of the cell that
 * shows a player.
 */
public interface PlaybackController {
    /**
     * @return the SDK play window, or null when the cell has none.
     */
    Object getPlayWindow();

    int getWinID();

    void sendEvent(BaseEvent event);

    String playDeviceRTStream();

    String playDeviceRecordStream();

    String playCloudRecordStream();

    void stopPlayback(boolean byUser);

    void pauseAsync(boolean byUser);

    void changePlaySpeed(int playSpeed, boolean byUser);

    int playAudio();

    boolean isTranslateMode();
}
