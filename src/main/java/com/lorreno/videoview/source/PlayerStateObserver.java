package com.lorreno.videoview.source;

import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlaybackController;

/**
 * A play source that starts itself on the window that plays it.
 */
public interface PlayerStateObserver extends PlaySource {
    void play(PlaybackController controller);
}
