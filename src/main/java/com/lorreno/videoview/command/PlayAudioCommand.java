/*
 * Turns on audio for the matching player's cell and announces the sound change as an event.
 */
package com.lorreno.videoview.command;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.CellPlayer;
import com.lorreno.videoview.PlayerCommand;
import com.lorreno.videoview.PlayerStateEvent;
import com.lorreno.videoview.PlaybackController;
import com.lorreno.videoview.Utils;
import com.lorreno.videoview.Logger;

/**
 * 播放音频的指令。
 */
public class PlayAudioCommand extends PlayerCommand{

    public PlayAudioCommand(int playerId){
        super(playerId);
    }

    @Override
    public boolean execute(CellPlayer player, PlaybackController cellWindow) {
        if (Utils.isNull(cellWindow.getPlayWindow())) {
            Logger.debug("PlayAudioCommand", "play cellWindow.getPlayWindow() == null");
            return false;
        }

        if (getPlayerId() == player.getPlayerId()) {
            // The audio property is set to true only when playAudio does not return -1.
            if (cellWindow.playAudio() != -1) {
                player.setProperty("lc.player.property.PLAYER_AUDIO", true);
            }

            // The event is sent even when playAudio returned -1, and the command still returns
            // true, so listeners are notified either way.
            PlayerStateEvent event = new PlayerStateEvent(EventID.PLAYER_SOUND_CHANGED,
                player.getPlayerId(), cellWindow.getWinID());
            cellWindow.sendEvent(event);
            return true;
        }
        return false;
    }
}
