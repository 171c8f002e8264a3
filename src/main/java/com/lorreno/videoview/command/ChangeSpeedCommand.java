/*
 * Applies a playback speed to the cell's controller when the command's player id matches the
 * target player.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.CellPlayer;
import com.lorreno.videoview.PlayerCommand;
import com.lorreno.videoview.PlaybackController;
import com.lorreno.videoview.Utils;
import com.lorreno.videoview.Logger;

/**
 * 倍速播放的指令。
 */
public class ChangeSpeedCommand extends PlayerCommand{

    private boolean autoStart = true;
    private int speed;

    public ChangeSpeedCommand(int playerId, int speed) {
        super(playerId);
        this.speed = speed;
    }

    /**
     * The two-argument constructor keeps autoStart at true.
     */
    public ChangeSpeedCommand(int playerId, int speed, boolean autoStart){
        this(playerId, speed);
        this.autoStart = autoStart;
    }

    @Override
    public boolean execute(CellPlayer player, PlaybackController cellWindow) {
        // A missing play window gives false before the ids are compared, so no other player gets a
        // chance to take it as a match.
        if (Utils.isNull(cellWindow.getPlayWindow())) {
            Logger.debug("ChangeSpeedCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getPlayerId() == player.getPlayerId()) {
            cellWindow.changePlaySpeed(speed, autoStart);
            return true;
        }

        return false;
    }
}
