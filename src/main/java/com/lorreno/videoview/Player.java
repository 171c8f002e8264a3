/*
 * Represents one playback cell that keeps a numeric player id, a play source and a Bundle of typed
 * properties, and joins the dispatcher tree through an internal CompositeDispatcher that has this
 * player as its owner. Commands and events leave through sendEvent, which climbs to the tree root
 * and dispatches from there. Incoming PlayerResultEvent and PlayerStateEvent objects are handled
 * here. They only act when their player id equals this player's current id. Result codes that end
 * playback send a StopCommand, store the STOPPED state and announce a PlayerStateEvent. Ids come
 * from a static counter shared by every Player.
 */
package com.lorreno.videoview;

import android.os.Bundle;
import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.command.ChangeSpeedCommand;
import com.lorreno.videoview.command.PlaybackCommand;
import com.lorreno.videoview.command.StopCommand;
import com.mm.android.mobilecommon.jjevent.bean.AndroidPlayerResult;

import java.io.Serializable;

/**
 * 播放控制类。
 */
public class Player implements CellPlayer {

    /**
     * The next id to hand out, shared by all instances: the first Player gets 0 and leaves the
     * counter at 1, and a later refreshPlayerId on it gives id 1 and a counter of 2.
     */
    private static int playerIndexCounter = 0;
    private PlaySource playSource;
    private int playerId;
    private CompositeDispatcher dispatcher;
    private Bundle extras;

    public Player(PlaySource playSource) {
        playerId = allocatePlayerId();
        Logger.debug("apptest.LCPlayer", "resetPlayerID: mPlayerIDIndex == "
                + playerIndexCounter + " , mPlayerID == " + playerId);
        this.playSource = playSource;
        this.dispatcher = new CompositeDispatcher(this);
        // Every new player starts with this flag set to true in its extras.
        setProperty("lc.player.property.EPTZ_IS_OPENED", true);
    }

    @Override
    public int getPlayerId() {
        return playerId;
    }

    @Override
    public PlaySource getPlaySource() {
        return playSource;
    }

    @Override
    public void refreshPlayerId() {
        // After this call, events that still carry the old id no longer match this player.
        playerId = allocatePlayerId();
        Logger.debug("apptest.LCPlayer",
                "increasePlayerID: mPlayerIDIndex == " + playerIndexCounter
                        + " , mPlayerID == " + playerId);
    }

    private int allocatePlayerId() {
        return playerIndexCounter++;
    }

    /**
     * After a reset, new players get ids again from 0, so a player created afterwards can share an
     * id with one that still exists.
     */
    static void resetPlayerIndex() {
        playerIndexCounter = 0;
    }

    @Override
    public void setProperty(String key, int value) {
        getExtras().putInt(key, value);
    }

    @Override
    public void setProperty(String key, boolean value) {
        getExtras().putBoolean(key, value);
    }

    @Override
    public void setProperty(String key, float value) {
        getExtras().putFloat(key, value);
    }

    @Override
    public void setProperty(String key, String value) {
        getExtras().putString(key, value);
    }

    @Override
    public void setProperty(String key, Serializable value) {
        getExtras().putSerializable(key, value);
    }

    @Override
    public String getStringProperty(String key) {
        return getExtras().getString(key);
    }

    @Override
    public boolean getBooleanProperty(String key) {
        return getExtras().getBoolean(key);
    }

    @Override
    public float getFloatProperty(String key) {
        return getExtras().getFloat(key);
    }

    @Override
    public int getIntProperty(String key) {
        return getExtras().getInt(key);
    }

    @Override
    public Serializable getProperty(String key) {
        return getExtras().getSerializable(key);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        // Created on first use, also after setExtras(null). Getters on keys never set return the
        // Bundle defaults: null, false, 0 or 0.0f.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * 播放指令运作。
     */
    @Override
    public void runCommand(PlayCommand command) {
        // The command must also be a PlayerCommand, or the cast throws ClassCastException. It is
        // sent up to the root like any event.
        sendEvent((PlayerCommand) command);
    }

    @Override
    public void setParentDispatcher(DispatcherListener dispatcherListener) {
        dispatcher.setParentDispatcher(dispatcherListener);
    }

    /**
     * Children are not attached, so the internal dispatcher's list stays empty and events that
     * reach the last line of dispatchEvent return false.
     */
    @Override
    public void addChild(DispatcherListener dispatcherListener) {
    }

    @Override
    public void removeChild(DispatcherListener dispatcherListener) {
    }

    @Override
    public DispatcherListener getParentDispatcher() {
        return dispatcher.getParentDispatcher();
    }

    /**
     * 事件分发。
     * @param event 事件。
     */
    @Override
    public boolean dispatchEvent(BaseEvent event) {
        // The event must not be null, because its id is read here before any check.
        Logger.debug("apptest.LCPlayer", "dispatchEvent: " + event.getEventId());

        // The result handler returns false in every case, so the composite that called this player
        // goes on to offer the result to its next child.
        if (event instanceof PlayerResultEvent) {
            return handlePlayerResult((PlayerResultEvent) event);
        }

        if (event instanceof PlayerStateEvent) {
            return handlePlayerEvent((PlayerStateEvent) event);
        }

        return dispatcher.dispatchEvent(event);
    }

    private boolean handlePlayerEvent(PlayerStateEvent event) {
        // Events for another player return false so that sibling nodes can claim them.
        if (event.getPlayerId() == getPlayerId()) {
            if (event.getEventId() == EventID.PLAYER_BEGIN) {
                // A begin event for this player is only claimed; nothing else changes.
                return true;
            } else if (event.getEventId() == EventID.PLAYER_FINISHED) {
                // When playback finishes, a stop command is sent through the tree root, and the
                // event counts as handled.
                processCommand(new StopCommand(event.getPlayerId()));
                return true;
            }
        }
        return false;
    }

    @Override
    public void sendEvent(BaseEvent event) {
        // Climbs through getParentDispatcher from this player, so a player with no parent
        // dispatches to itself.
        dispatcher.sendEvent(event);
    }

    private void processCommand(StopCommand stopCommand) {
        Logger.debug("apptest.LCPlayer", "processCommand  ");
        sendEvent(stopCommand);
    }

    @Override
    public String toString() {
        // The counter shown is the shared next value, not anything stored for this player.
        return ";<playerID> : " + playerId + ";<playerIndex> : "
                + playerIndexCounter + ";<playSource> : " + playSource;
    }

    boolean handlePlayerResult(PlayerResultEvent event) {
        Logger.debug("apptest.LCPlayer", "processPlayerResultCallBackEvent: "
                + event.getEventId());
        // The cases are chosen by the pair of type and code. TextUtils.equals gives false for a
        // null code, so a null code matches no branch and nothing happens, as with types or codes
        // that are not listed.
        if (event.getPlayerId() == getPlayerId()) {
            String errId = event.getCode();
            int type = event.getType();
            if (type == 0) {
                // Type 0 with any of these four codes is reported as PLAYER_ERROR, with the code
                // and type attached.
                if (TextUtils.equals(errId, "0")
                        || TextUtils.equals(errId, "1")
                        || TextUtils.equals(errId, "101")
                        || TextUtils.equals(errId, "12")) {
                    // Under the AndroidPlayerResult class's simple name, the value "fail" is
                    // stored first, in each failing branch.
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    // In each failing branch the stop command goes out before the play state is
                    // stored and before the state event is sent, so the stop is dispatched first.
                    processCommand(new StopCommand(event.getPlayerId()));
                    // 更新播放状态为STOPPED
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), errId,
                            type);
                    sendEvent(stateEvent);
                }
                else if (TextUtils.equals(errId, "7")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(),
                            errId, type);
                    sendEvent(stateEvent);
                }

                else if (TextUtils.equals(errId, "3")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    // This constructor takes no code or type, so this event carries neither.
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_RTSP_AUTHORIZATION_FAIL, event.getPlayerId(),
                            event.getWinId());
                    sendEvent(stateEvent);
                }
            }
            else if (type == 1) {
                // Type 1 code "0" fails like the type 0 errors.
                if (TextUtils.equals(errId, "0")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), errId,
                            type);
                    sendEvent(stateEvent);
                }
                else if (TextUtils.equals(errId, "11")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(),
                            errId, type);
                    sendEvent(stateEvent);
                } // 拖拽失败
                else if (TextUtils.equals(errId, "4")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_SEEK_FAILED, event.getPlayerId(), event.getWinId(),
                            errId, type);
                    sendEvent(stateEvent);
                }

                else if (TextUtils.equals(errId, "3")) {
                    // Code "3" under type 1 only reports seek success; playback is not stopped and
                    // no property changes.
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_SEEK_SUCCESS, event.getPlayerId(), event.getWinId(),
                            errId, type);
                    sendEvent(stateEvent);
                } else if (TextUtils.equals(errId, "13")) {
                    // Code "13" sends a speed change to speed 1 with autoStart false, through the
                    // same path as any command.
                    ChangeSpeedCommand changeCommand = new ChangeSpeedCommand(
                            getPlayerId(), 1, false);
                    this.runCommand(changeCommand);
                }
            }
            else if (type == 2) {
                // Type 2 acts only on code "-1".
                if (TextUtils.equals(errId, "-1")) {
                    Logger.debug("apptest.LCPlayer",
                            "processPlayerResultCallBackEvent: " + type);
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), errId,
                            type);
                    sendEvent(stateEvent);
                }
            }
            else if (type == 3) {
                if (TextUtils.equals(errId, "-1")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    // 设备播放源改用SDK记录的该设备错误码
                    String devErrId = errId;
                    PlaySource source = getPlaySource();
                    if (source != null && source instanceof PlaybackCommand) {
                        // Concatenating with "" turns the SDK's error number for the source's
                        // device serial into a string, which replaces "-1" in the event.
                        devErrId = ""
                                + LCSDK_Login.getInstance().getErrNo(
                                        ((PlaybackCommand) source)
                                                .getDeviceSn());
                    }

                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(),
                            devErrId, type);
                    sendEvent(stateEvent);
                }
            } else if (type == 5) {
                // For type 5, any of these codes gives PLAYER_ERROR: "403000" does, while "401000"
                // goes to the branch below.
                if (TextUtils.equals(errId, "400000")
                        || TextUtils.equals(errId, "-1")
                        || TextUtils.equals(errId, "403000")
                        || TextUtils.equals(errId, "404000")
                        || TextUtils.equals(errId, "408000")
                        || TextUtils.equals(errId, "500000")
                        || TextUtils.equals(errId, "503000")
                        || TextUtils.equals(errId, "504000")
                        || TextUtils.equals(errId, "503006")
                        || TextUtils.equals(errId, "1000000")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), errId,
                            type);
                    sendEvent(stateEvent);
                } else if (TextUtils.equals(errId, "401000")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    // As with type 0 code "3", the authorization event here carries no code or
                    // type.
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_RTSP_AUTHORIZATION_FAIL,
                            event.getPlayerId(), event.getWinId());
                    sendEvent(stateEvent);
                }
                else if (TextUtils.equals(errId, "1000005")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_KEY_MISMATCH, event.getPlayerId(), event.getWinId(),
                            errId, type);
                    sendEvent(stateEvent);
                }
            } else if (type == 99) {
                // Under type 99, these two codes give an authorization failure that does carry the
                // code and type.
                if (TextUtils.equals(errId, "9050")
                        || TextUtils.equals(errId, "13005")) {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_RTSP_AUTHORIZATION_FAIL,
                            event.getPlayerId(), event.getWinId(), errId, type);
                    sendEvent(stateEvent);
                } else {
                    setProperty(AndroidPlayerResult.class.getSimpleName(),
                            "fail");
                    processCommand(new StopCommand(event.getPlayerId()));
                    setProperty("lc.player.property.PLAY_STATE", PlayState.STOPPED);
                    PlayerStateEvent stateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR, event.getPlayerId(), event.getWinId(), errId,
                            type);
                    sendEvent(stateEvent);
                    // A second event with the same code and type follows the PLAYER_ERROR event,
                    // so listeners see two events in this order.
                    PlayerStateEvent errorCallBackStateEvent = new PlayerStateEvent(
                            EventID.PLAYER_ERROR_CALL_BACK, event.getPlayerId(),
                            event.getWinId(), errId, type);
                    sendEvent(errorCallBackStateEvent);
                }
            }
        }

        // Every path ends here, so a handled result still reports false to the dispatcher.
        return false;
    }
}
