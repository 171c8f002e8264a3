package com.lorreno.videoview.command;

/**
 * A source played from a device channel: its serial, channel and share state.
 */
public interface PlaybackCommand {
    String getDeviceSn();

    int getChannelIndex();

    String getShareState();
}
