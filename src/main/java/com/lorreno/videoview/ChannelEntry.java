package com.lorreno.videoview;

/**
 * A play source kept by the channel registry at a grid position.
 */
public class ChannelEntry {
    private final PlaySource playSource;
    private int position;

    public ChannelEntry(PlaySource playSource, int position) {
        this.playSource = playSource;
        this.position = position;
    }

    public PlaySource getPlaySource() {
        return playSource;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Moves the entry to the next position, used when its position is taken.
     */
    public void advancePosition() {
        position++;
    }
}
