package com.lorreno.videoview;

import com.lorreno.videoview.handler.PlayCommandHandler;

/**
 * A command for one player, sent as an event; the window that holds the player runs it.
 */
public abstract class PlayerCommand extends BaseEvent implements PlayCommand, PlayCommandHandler {
    private int playerId;

    public PlayerCommand(int playerId) {
        super(EventID.PLAY_COMMAND);
        this.playerId = playerId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public abstract boolean execute(CellPlayer player, PlaybackController cellWindow);

    @Override
    public boolean handle(CellPlayer player, PlaybackController controller) {
        return player != null && execute(player, controller);
    }
}
