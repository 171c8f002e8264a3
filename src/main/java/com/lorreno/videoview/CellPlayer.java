package com.lorreno.videoview;

import java.io.Serializable;

/**
 * A player bound to a cell: its id, its source, its property store and its place in the event
 * tree.
 */
public interface CellPlayer extends DispatcherListener {
    int getPlayerId();

    PlaySource getPlaySource();

    /**
     * Gives the player a new id, so that events of the old one no longer match it.
     */
    void refreshPlayerId();

    void runCommand(PlayCommand command);

    void putInt2(String key, int value);

    void putBoolean2(String key, boolean value);

    void putFloat2(String key, float value);

    void putString2(String key, String value);

    void putSerializable2(String key, Serializable value);

    String getString2(String key);

    boolean getBoolean2(String key);

    float getFloat2(String key);

    int getInt2(String key);

    Serializable getSerializable2(String key);
}
