package com.lorreno.videoview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.lorreno.videoview.command.ChannelCommand;
import com.lorreno.videoview.command.PlayAudioCommand;
import com.lorreno.videoview.command.RecordCommand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The video view of the play screens: windows of LCCellWindow, each playing one source through
 * its own Player. Windows are addressed by id; properties set on a window go to its player (and
 * are kept for the window while it has none).
 */
public class LCVideoView extends VideoView {
    /** Windows on a page of the multi-window view. */
    private static final int MULTI_SPLIT = 4;
    /** The video views alive in the app (a view goes once nothing holds it). */
    private static final Set<LCVideoView> sViews = Collections.newSetFromMap(new WeakHashMap<LCVideoView, Boolean>());
    private final SparseArray<Bundle> windowProperties = new SparseArray<>();
    private boolean autoPlay = true;

    public LCVideoView(Context context) {
        super(context);
        remember(this);
    }

    public LCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        remember(this);
    }

    private static synchronized void remember(LCVideoView view) {
        sViews.add(view);
    }

    /** Stops the windows of every video view in the app and lets their players go. */
    public static void releaseAll() {
        List<LCVideoView> views;
        synchronized (LCVideoView.class) {
            views = new ArrayList<>(sViews);
        }
        for (LCVideoView view : views) {
            view.releaseWindows();
        }
    }

    @Override
    protected AbstractCellWindow createCellWindow(Context context) {
        return new LCCellWindow(context, true);
    }

    /** One page of four windows; addSource adds pages as sources come. */
    public void initWindows() {
        windowProperties.clear();
        initWindows(MULTI_SPLIT, MULTI_SPLIT);
    }

    /** One window. */
    public void initWindow() {
        windowProperties.clear();
        initWindows(1, 1);
    }

    public int getCellWindowSize() {
        return getSplit();
    }

    public boolean isSingleMode() {
        return getSplit() == 1;
    }

    public boolean isMaximized() {
        return isWindowMaximized();
    }

    /** Position of the window on its page, from 0. */
    public int getWindowIndex(int winId) {
        return winId % getSplit();
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    // ---- sources ----

    /** Puts the sources in the windows from the first on, emptying the others. */
    public void setSources(List<? extends PlaySource> sources) {
        stopAll();
        for (int i = 0; i < getCellCount(); i++) {
            getCellWindow(i).setPlayer(null);
        }
        ensureWindows(sources.size());
        for (int i = 0; i < sources.size(); i++) {
            setPlaySource(i, sources.get(i));
        }
    }

    /** Puts the source in the first empty window, adding a page when all are taken. */
    public int addSource(PlaySource source) {
        for (int i = 0; i < getCellCount(); i++) {
            if (!hasPlaySource(i)) {
                setPlaySource(i, source);
                return i;
            }
        }
        int winId = getCellCount();
        ensureWindows(winId + 1);
        setPlaySource(winId, source);
        return winId;
    }

    /** Adds whole pages of windows until there are at least `count`. */
    private void ensureWindows(int count) {
        if (count <= getCellCount()) {
            return;
        }
        int split = getSplit();
        int pages = (count + split - 1) / split;
        for (int i = getCellCount(); i < pages * split; i++) {
            AbstractCellWindow cell = createCellWindow(getContext());
            cell.setWinID(i);
            cell.setWinPos(i);
            addChild(cell);
            addView(cell);
        }
        updateCovers();
        requestLayout();
    }

    public void setPlaySource(int winId, PlaySource source) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell == null) {
            return;
        }
        Player player = new Player(source);
        Bundle kept = windowProperties.get(winId);
        if (kept != null) {
            player.getExtras().putAll(kept);
        }
        cell.setPlayer(player);
        // The owner learns that the window has a new source.
        if (getPlayerListener() != null) {
            getPlayerListener().onWindowCreated(winId);
        }
    }

    /** Stops what the window plays and puts the new source in its place. */
    public void replacePlaySource(int winId, PlaySource source) {
        stop(winId);
        setPlaySource(winId, source);
    }

    public boolean hasPlaySource(int winId) {
        return getPlaySource(winId) != null;
    }

    public boolean hasSource(int winId) {
        return hasPlaySource(winId);
    }

    public PlaySource getPlaySource(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell == null || !cell.hasPlayer() ? null : cell.getPlayer().getPlaySource();
    }

    /** Sets the key of an encrypted stream on the window's source. */
    public void setEncryptKey(int winId, String key) {
        PlaySource source = getPlaySource(winId);
        if (source instanceof ChannelCommand) {
            ((ChannelCommand) source).setPassword(key);
        }
    }

    // ---- playing ----

    public void play(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null) {
            cell.play();
            // The window is loading its stream until the player reports the begin (or a failure).
            if (getPlayerListener() != null && cell.getPlayState() == PlayState.LOADING) {
                getPlayerListener().onStreamLoading(winId);
            }
        }
    }

    /** Plays the window at a speed (1, 2, 4, 8 times), as the user asked. */
    public void setSpeed(int winId, int speed) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null && cell.hasPlayer()) {
            cell.changePlaySpeed(speed, true);
        }
    }

    /** Plays the windows of the shown page that have a source and are not playing. */
    public void playCurrentPage() {
        int first = getCurrentPage() * getSplit();
        for (int i = first; i < Math.min(first + getSplit(), getCellCount()); i++) {
            resumeWindow(i);
        }
    }

    /** Plays the window again if it has a source and is stopped. */
    public void resumeWindow(int winId) {
        PlayState state = getPlayState(winId);
        if (hasPlaySource(winId) && (state == null || state == PlayState.STOPPED || state == PlayState.FINISHED)) {
            play(winId);
        }
    }

    public void stop(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null) {
            cell.stopPlayback(true);
        }
    }

    public void stopAll() {
        for (int i = 0; i < getCellCount(); i++) {
            stop(i);
        }
    }

    public void pause(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null && cell.getPlayState() == PlayState.PLAYING) {
            cell.pauseAsync(false);
        }
    }

    public void pauseByUser(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null && cell.getPlayState() == PlayState.PLAYING) {
            cell.pauseAsync(true);
        }
    }

    /** Resumes a paused window; byUser tells whether the user asked for it. */
    public void resume(int winId, boolean byUser) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell == null || !cell.hasPlayer() || cell.getPlayState() != PlayState.PAUSE) {
            return;
        }
        cell.resumeAsync();
        CellPlayer player = cell.getPlayer();
        player.setProperty("lc.player.property.PAUSE_BY_USER", false);
        player.setProperty("lc.player.property.PLAY_STATE", PlayState.PLAYING);
        cell.sendEvent(new PlayerStateEvent(EventID.PLAYER_PAUSE_OR_RESUME, player.getPlayerId(), winId));
    }

    public PlayState getPlayState(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell == null ? null : cell.getPlayState();
    }

    // ---- sound, snapshot, recording ----

    public void openSound(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null && cell.hasPlayer()) {
            cell.getPlayer().runCommand(new PlayAudioCommand(cell.getPlayer().getPlayerId()));
        }
    }

    public void closeSound(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell == null || !cell.hasPlayer()) {
            return;
        }
        cell.stopAudio();
        cell.getPlayer().setProperty("lc.player.property.PLAYER_AUDIO", false);
        cell.sendEvent(new PlayerStateEvent(EventID.PLAYER_SOUND_CHANGED, cell.getPlayer().getPlayerId(), winId));
    }

    public boolean isSoundOpen(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell != null && cell.isSoundOpened();
    }

    public boolean isSoundOn(int winId) {
        return isSoundOpen(winId);
    }

    /** @return 0 when the snapshot was written to the path. */
    public int snapshot(int winId, String path) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell == null ? -1 : cell.snapPic(path);
    }

    public void startRecord(int winId, String snapPath, String recordPath, int recordType) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null && cell.hasPlayer()) {
            cell.startRecord(new RecordCommand(snapPath, recordPath, recordType));
        }
    }

    public void stopRecord(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        if (cell != null) {
            cell.stopRecord();
        }
    }

    public boolean isRecording(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell != null && cell.isRecording();
    }

    /** @return true while a window talks to its device. */
    public boolean isTalking() {
        for (int i = 0; i < getCellCount(); i++) {
            AbstractCellWindow cell = getCellWindow(i);
            if (cell.hasPlayer() && cell.getPlayer().getBooleanProperty("lc.player.property.TALK_STATE")) {
                return true;
            }
        }
        return false;
    }

    // ---- window properties ----

    private Bundle kept(int winId) {
        Bundle bundle = windowProperties.get(winId);
        if (bundle == null) {
            bundle = new Bundle();
            windowProperties.put(winId, bundle);
        }
        return bundle;
    }

    private CellPlayer playerOf(int winId) {
        AbstractCellWindow cell = getCellWindow(winId);
        return cell == null ? null : cell.getPlayer();
    }

    public void setProperty(int winId, String key, Serializable value) {
        kept(winId).putSerializable(key, value);
        CellPlayer player = playerOf(winId);
        if (player != null) {
            player.setProperty(key, value);
        }
    }

    public void setProperty(int winId, String key, boolean value) {
        setBooleanProperty(winId, key, value);
    }

    public Serializable getProperty(int winId, String key) {
        CellPlayer player = playerOf(winId);
        Serializable value = player == null ? null : player.getProperty(key);
        return value != null ? value : kept(winId).getSerializable(key);
    }

    public void setBooleanProperty(int winId, String key, boolean value) {
        kept(winId).putBoolean(key, value);
        CellPlayer player = playerOf(winId);
        if (player != null) {
            player.setProperty(key, value);
        }
    }

    public boolean getBooleanProperty(int winId, String key) {
        CellPlayer player = playerOf(winId);
        return player != null ? player.getBooleanProperty(key) : kept(winId).getBoolean(key);
    }

    public void setIntProperty(int winId, String key, int value) {
        kept(winId).putInt(key, value);
        CellPlayer player = playerOf(winId);
        if (player != null) {
            player.setProperty(key, value);
        }
    }

    public int getIntProperty(int winId, String key) {
        CellPlayer player = playerOf(winId);
        return player != null ? player.getIntProperty(key) : kept(winId).getInt(key);
    }

    public String getStringProperty(int winId, String key) {
        CellPlayer player = playerOf(winId);
        return player != null ? player.getStringProperty(key) : kept(winId).getString(key);
    }
}
