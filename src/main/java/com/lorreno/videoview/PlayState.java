package com.lorreno.videoview;

/**
 * Play state of a cell's player, stored under lc.player.property.PLAY_STATE.
 */
public enum PlayState {
    LOADING,
    PLAYING,
    PAUSE,
    STOPPED,
    FINISHED
}
