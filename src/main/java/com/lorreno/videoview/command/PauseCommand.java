/*
 * Asks the cell's controller to pause asynchronously with the command's flag, when the command's
 * player id matches the player.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.CellPlayer;
import com.lorreno.videoview.PlayerCommand;
import com.lorreno.videoview.PlaybackController;
import com.lorreno.videoview.Utils;
import com.lorreno.videoview.Logger;

/**
 * 暂停指令。
 */
public class PauseCommand extends PlayerCommand{

    /**
     * 是否需要暂停的标识。
     */
    private boolean pause = false;

    /**
     * With this constructor the flag stays false, so execute passes false to pauseAsync.
     */
    public PauseCommand(int playerId){
        super(playerId);
    }

    /**
     * 构造函数。
     * @param pause 是否需要暂停的标识。
     */
    public PauseCommand(int palyerId, boolean pause) {
        super(palyerId);
        this.pause = pause;
    }

    @Override
    public boolean execute(CellPlayer player, PlaybackController cellWindow) {
        // Without a play window the command returns false before any id check.
        if (Utils.isNull(cellWindow.getPlayWindow())) {
            Logger.debug("PauseCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getPlayerId() == player.getPlayerId()) {
            cellWindow.pauseAsync(pause);
            return true;
        }
        return false;
    }
}
