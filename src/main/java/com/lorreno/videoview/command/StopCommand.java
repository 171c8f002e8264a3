/*
 * A command that stops playback on the window whose player id matches its own, and reports whether
 * it applied.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.CellPlayer;
import com.lorreno.videoview.PlayerCommand;
import com.lorreno.videoview.PlaybackController;

/**
 * 停止播放的指令。
 */
public class StopCommand extends PlayerCommand {

    public StopCommand(int playerId) {
        super(playerId);
    }

    @Override
    public boolean execute(CellPlayer player, PlaybackController cellWindow) {
        // A mismatch returns false, leaving the command for another window.
        if (getPlayerId() == player.getPlayerId()) {
            cellWindow.stopPlayback(false);
            return true;
        }
        return false;
    }
}
