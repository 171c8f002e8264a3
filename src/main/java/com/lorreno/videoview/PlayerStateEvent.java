package com.lorreno.videoview;

/**
 * A change of a player's state (begin, stop, error...), with the SDK's code and type when it
 * comes from a play result.
 */
public class PlayerStateEvent extends BaseEvent {
    private int playerId;
    private int winId;
    private String code;
    private int type;

    public PlayerStateEvent(EventID eventId, int playerId, int winId) {
        super(eventId);
        this.playerId = playerId;
        this.winId = winId;
    }

    public PlayerStateEvent(EventID eventId, int playerId, int winId, String code, int type) {
        this(eventId, playerId, winId);
        this.code = code;
        this.type = type;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getWinId() {
        return winId;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
