package com.lorreno.videoview;

/**
 * The SDK's play result for a player: code and type as onPlayerResult gave them.
 */
public class PlayerResultEvent extends PlayerStateEvent {

    public PlayerResultEvent(int playerId, int winId, String code, int type) {
        super(EventID.PLAYER_RESULT, playerId, winId, code, type);
    }
}
