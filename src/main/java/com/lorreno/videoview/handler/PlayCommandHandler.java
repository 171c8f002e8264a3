package com.lorreno.videoview.handler;

import com.lorreno.videoview.CellPlayer;
import com.lorreno.videoview.PlaybackController;

/**
 * Runs a command on the window whose player it targets.
 */
public interface PlayCommandHandler {
    /**
     * @return true when the command was for this player and was run.
     */
    boolean handle(CellPlayer player, PlaybackController controller);
}
