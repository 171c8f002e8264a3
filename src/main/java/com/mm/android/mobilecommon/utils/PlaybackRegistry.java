package com.mm.android.mobilecommon.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The playbacks the play screens have running, app-wide: a screen registers its playback when
 * it starts playing and unregisters it when its view goes. The last one registered is the current
 * one; a host that swaps or closes its play screen releases it (its streams stop and its players
 * go), and once none is left the video views' players may all be let go.
 */
public class PlaybackRegistry {

    /** A running playback that can be let go. */
    public interface Playback {
        /** Stops the streams and lets the players go. */
        void release();
    }

    private static final List<Playback> sPlaybacks = new ArrayList<>();

    /** Adds the playback (once) and makes it the current one. */
    public static synchronized void register(Playback playback) {
        sPlaybacks.remove(playback);
        sPlaybacks.add(playback);
    }

    /** Drops the playback; the one registered before it becomes current. */
    public static synchronized void unregister(Playback playback) {
        sPlaybacks.remove(playback);
    }

    /** The registered playbacks, oldest first (a copy). */
    public static synchronized List<Playback> getPlaybacks() {
        return new ArrayList<>(sPlaybacks);
    }

    /** The last playback registered, or null when none is. */
    public static synchronized Playback getCurrentPlayback() {
        return sPlaybacks.isEmpty() ? null : sPlaybacks.get(sPlaybacks.size() - 1);
    }

    /** Releases the current playback and drops it. */
    public static void release() {
        Playback current;
        synchronized (PlaybackRegistry.class) {
            current = getCurrentPlayback();
            if (current == null) {
                return;
            }
            sPlaybacks.remove(current);
        }
        current.release();
    }
}
