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

    void setProperty(String key, int value);

    void setProperty(String key, boolean value);

    void setProperty(String key, float value);

    void setProperty(String key, String value);

    void setProperty(String key, Serializable value);

    String getStringProperty(String key);

    boolean getBooleanProperty(String key);

    float getFloatProperty(String key);

    int getIntProperty(String key);

    Serializable getProperty(String key);
}
