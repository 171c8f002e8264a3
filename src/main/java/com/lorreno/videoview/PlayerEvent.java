/*
 * Carries a stream's progress from a cell: data received, the file's begin and end time and the
 * current play time, with the player and window ids. VideoView reads winID to pick the window it
 * reports, and hands getTime to onPlayTimeUpdated for PLAYER_TIME events.
 */
package com.lorreno.videoview;

/**
 * Progress of a playing stream: data received, the file's time range, the play time. One
 * instance is reused by a cell for these frequent events.
 */
public class PlayerEvent extends BaseEvent {
    private int playerID;
    private int winID;
    private int dataLength;
    private long beginTime;
    private long endTime;
    private long time;

    public PlayerEvent(EventID eventId, int playerID, int winID) {
        super(eventId);
        this.playerID = playerID;
        this.winID = winID;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public int getWinID() {
        return winID;
    }

    public void setWinID(int winID) {
        this.winID = winID;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Play time given to onPlayTimeUpdated; it stays 0 until setTime is called.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
