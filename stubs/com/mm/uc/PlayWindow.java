// Stand-in for the play-window SDK's PlayWindow: a view holding a grid of CellWindows, one camera
// (and optionally a "brother" camera) per window, paged split by split. Streams are simulated:
// device cameras log in through LoginManager (the device of /standin.properties), playback and
// file streams advance their time once a second on the main looper and finish at their end,
// snapshots are real JPEG files and recordings are small text files that FileCamera plays back.
// Asynchronous calls run in order on the main looper and report to IPlayerEventListener there.
package com.mm.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

public class PlayWindow extends ViewGroup {
    private static final int PLAYING = 0;
    private static final int STOPPED = 1;
    private static final int PAUSED = 2;
    private static final int OPENING = 3;
    private static final int FAILED = 4;

    private static final int ACTION_PLAY = 0;
    private static final int ACTION_STOP = 1;
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_RESUME = 3;
    private static final int ACTION_SEEK = 4;

    private static final int OK = 1;
    private static final int FAIL = -1;

    private static final int DEFAULT_WINDOWS = 16;
    private static final long TICK_MS = 1000;
    private static final double FRAME_SECONDS = 1.0 / 25;
    private static final float MAX_SCALE = 8f;
    private static final String RECORD_MAGIC = "MMREC";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private final List<Win> wins = new ArrayList<>();
    private final Map<String, Integer> toolbarImages = new HashMap<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private IWindowListener windowListener;
    private IPlayerEventListener playerListener;
    private int split = 1;
    private int page;
    private int selected;
    private int maximized = -1;
    private long nextPlayHandle = 1;
    private boolean ticking;

    /** One window: its cameras, flags and the state of its stream. */
    private static final class Win {
        final int index;
        final CellWindow cell;
        final Map<String, Object> flags = new HashMap<>();
        Camera camera;
        Camera brother;
        int brotherOffset;
        boolean onBrother;
        boolean disposed;
        int status = STOPPED;
        long playHandle;
        String loginKey;
        int loginError;
        boolean badFile;
        boolean live;
        long liveWall;
        long liveElapsed;
        boolean hasEnd;
        double begin;
        double end;
        double position;
        float speed = 1f;
        boolean stepping;
        float scale = 1f;
        boolean eZoom = true;
        boolean fishEye;
        boolean audio;
        File recordFile;
        int recordType;
        int uiMode;
        int shownStreamType = -1;
        IWindowListener.Direction ptz = IWindowListener.Direction.Unkown_Value;

        Win(int index, CellWindow cell) {
            this.index = index;
            this.cell = cell;
        }

        Camera current() {
            return onBrother ? brother : camera;
        }

        int reportIndex() {
            return onBrother ? index + brotherOffset : index;
        }
    }

    public PlayWindow(Context context) {
        this(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new Gestures());
        scaler = new ScaleGestureDetector(context, new Zoom());
        init(DEFAULT_WINDOWS, 1, 0);
    }

    // ---- set-up and layout -------------------------------------------------------------------

    /** Creates windowCount empty windows, shows splitNumber per page and opens page startPage. */
    public void init(int windowCount, int splitNumber, int startPage) {
        for (Win w : wins) {
            close(w);
            w.disposed = true;
        }
        wins.clear();
        removeAllViews();
        for (int i = 0; i < Math.max(1, windowCount); i++) {
            Win w = new Win(i, new CellWindow(getContext(), i, this));
            wins.add(w);
            addView(w.cell);
        }
        split = Math.max(1, splitNumber);
        page = Math.max(0, Math.min(startPage, getPageCount() - 1));
        selected = page * split;
        maximized = -1;
        arrange();
    }

    public void uninit() {
        main.removeCallbacks(ticker);
        ticking = false;
        windowListener = null;
        playerListener = null;
        for (Win w : wins) {
            close(w);
            w.camera = null;
            w.brother = null;
            w.onBrother = false;
            w.flags.clear();
            w.status = STOPPED;
        }
    }

    public void setWindowListener(IWindowListener listener) {
        windowListener = listener;
    }

    public void setPlayerEventListener(IPlayerEventListener listener) {
        playerListener = listener;
    }

    public void setSplitMode(int splitNumber) {
        if (splitNumber < 1) {
            return;
        }
        int oldPage = page;
        split = splitNumber;
        maximized = -1;
        page = Math.max(0, getWinPosition(selected)) / split;
        arrange();
        if (page != oldPage && windowListener != null) {
            windowListener.onPageChange(oldPage, page, getPageCount());
        }
    }

    public int getSplitNumber() {
        return split;
    }

    public int getPageCellNumber() {
        return split;
    }

    public int getPageCount() {
        return (wins.size() + split - 1) / split;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    /** Selects a window, turning to its page first when it is on another one. */
    public void setCellSelected(int index) {
        if (win(index) == null) {
            return;
        }
        int old = selected;
        selected = index;
        int newPage = getWinPosition(index) / split;
        int oldPage = page;
        if (newPage != page && maximized < 0) {
            page = newPage;
            arrange();
        }
        IWindowListener l = windowListener;
        if (l != null) {
            if (old != index) {
                l.onWindowUnSelected(old);
            }
            l.onWindowSelected(index);
            l.onSelectWinIndexChange(old, index);
            if (page != oldPage) {
                l.onPageChange(oldPage, page, getPageCount());
            }
        }
    }

    /** Window index shown at a position; positions follow window order. -1 when out of range. */
    public int getWinIndex(int position) {
        return win(position) == null ? -1 : position;
    }

    public int getWinPosition(int index) {
        return win(index) == null ? -1 : index;
    }

    public CellWindow getWindow(int index) {
        Win w = win(index);
        return w == null ? null : w.cell;
    }

    public void maximizeWindow(int index) {
        if (win(index) == null || maximized == index) {
            return;
        }
        maximized = index;
        arrange();
        if (windowListener != null) {
            windowListener.onMaximineWindowSize(index, split, 1);
        }
    }

    public void resumeWindow(int index) {
        if (maximized < 0) {
            return;
        }
        maximized = -1;
        arrange();
        if (windowListener != null) {
            windowListener.onResumeWindowSize(index, 1, split);
        }
    }

    /**
     * The mode is only stored; nothing in this stub reads uiMode, so it changes no control's
     * behaviour.
     */
    public void setUIControlMode(int index, int mode) {
        Win w = win(index);
        if (w != null) {
            w.uiMode = mode;
        }
    }

    // ---- cameras and flags -------------------------------------------------------------------

    public void addCamera(int index, Camera camera) {
        Win w = win(index);
        if (w != null) {
            w.camera = camera;
        }
    }

    /** The brother camera is played instead of the camera after switchPlayer; its events carry
     * index + offset as window index. */
    public void addBrotherCamera(int index, int offset, Camera camera) {
        Win w = win(index);
        if (w != null) {
            w.brother = camera;
            w.brotherOffset = offset;
        }
    }

    public Camera getBrotherCamera(int index) {
        Win w = win(index);
        return w == null ? null : w.brother;
    }

    /** Toggles between camera and brother camera; stopCurrent stops the current stream with a
     * stop result, otherwise it is dropped silently. */
    public void switchPlayer(int index, boolean stopCurrent) {
        Win w = win(index);
        if (w == null || (!w.onBrother && w.brother == null)) {
            return;
        }
        final int report = w.reportIndex();
        if (close(w) && stopCurrent) {
            post(l -> l.onPlayerResult(report, OK, ACTION_STOP));
            post(l -> l.notifyStop(report));
        }
        w.onBrother = !w.onBrother;
    }

    /** The camera the window currently plays (the brother after switchPlayer). */
    public Camera getCamera(int index) {
        Win w = win(index);
        return w == null ? null : w.current();
    }

    public boolean isCameraExist(int index) {
        return getCamera(index) != null;
    }

    public Map<Integer, Camera> getAllCameras() {
        Map<Integer, Camera> all = new LinkedHashMap<>();
        for (Win w : wins) {
            if (w.current() != null) {
                all.put(w.index, w.current());
            }
        }
        return all;
    }

    public void removeCamera(int index) {
        Win w = win(index);
        if (w == null) {
            return;
        }
        final int report = w.reportIndex();
        if (close(w)) {
            post(l -> l.notifyStop(report));
        }
        w.camera = null;
        w.brother = null;
        w.onBrother = false;
        w.flags.clear();
        w.status = STOPPED;
    }

    public void clearCameras() {
        for (Win w : wins) {
            removeCamera(w.index);
        }
    }

    public void addFlag(int index, String key, Object value) {
        Win w = win(index);
        if (w != null) {
            w.flags.put(key, value);
        }
    }

    public Object getFlag(int index, String key) {
        Win w = win(index);
        return w == null ? null : w.flags.get(key);
    }

    // ---- playing -----------------------------------------------------------------------------

    /**
     * Starts the window's camera. Events, in order: onStreamStartRequest, onLoginResult (device
     * cameras), onPlayerResult(action 0, 1 or an error code), then on success onFileTime (playback
     * and file cameras) and onStreamPlayed, or onBadFile for an unreadable file.
     */
    public void playAsync(int index) {
        final Win w = win(index);
        if (w == null || w.current() == null) {
            return;
        }
        w.status = OPENING;
        main.post(() -> {
            if (w.disposed || w.current() == null) {
                if (w.status == OPENING) {
                    w.status = STOPPED;
                }
                return;
            }
            close(w);
            final int report = w.reportIndex();
            fire(l -> l.onStreamStartRequest(report));
            final int result = open(w);
            if (w.current() instanceof DirectBaseCamera) {
                final int loginError = w.loginError;
                fire(l -> l.onLoginResult(report, loginError));
            }
            fire(l -> l.onPlayerResult(report, result, ACTION_PLAY));
            announce(w, report, result);
        });
    }

    /** Synchronous start; returns 1 or an error code. Stream events follow on the main looper. */
    public int play(int index) {
        final Win w = win(index);
        if (w == null || w.current() == null) {
            return FAIL;
        }
        close(w);
        final int result = open(w);
        final int report = w.reportIndex();
        main.post(() -> announce(w, report, result));
        return result;
    }

    public void playCurPageAsync() {
        for (int pos = page * split; pos < (page + 1) * split; pos++) {
            if (isCameraExist(getWinIndex(pos))) {
                playAsync(getWinIndex(pos));
            }
        }
    }

    public void stopCurPageAsync() {
        for (int pos = page * split; pos < (page + 1) * split; pos++) {
            if (win(pos) != null) {
                stopAsync(getWinIndex(pos));
            }
        }
    }

    public void stopAsync(int index) {
        final Win w = win(index);
        if (w == null) {
            return;
        }
        main.post(() -> {
            final int report = w.reportIndex();
            if (close(w)) {
                fire(l -> l.onPlayerResult(report, OK, ACTION_STOP));
                fire(l -> l.notifyStop(report));
            }
        });
    }

    public void pauseAsync(final int index) {
        async(index, ACTION_PAUSE, () -> pause(index));
    }

    public int pause(int index) {
        Win w = win(index);
        if (w == null || w.status != PLAYING) {
            return FAIL;
        }
        w.status = PAUSED;
        return OK;
    }

    public void resumeAsync(final int index) {
        async(index, ACTION_RESUME, () -> resume(index));
    }

    public int resume(int index) {
        Win w = win(index);
        if (w == null || w.status != PAUSED) {
            return FAIL;
        }
        w.status = PLAYING;
        w.stepping = false;
        schedule();
        return OK;
    }

    public void seekAsync(final int index, final Time time) {
        async(index, ACTION_SEEK, () -> seek(index, time));
    }

    /** Moves a playback, file or cloud stream to time; live streams and times outside the
     * recording fail. */
    public int seek(int index, Time time) {
        Win w = win(index);
        if (w == null || !isStreamPlayed(index) || w.live || time == null) {
            return FAIL;
        }
        double t = time.toSeconds();
        if (w.hasEnd && (t < w.begin || t > w.end)) {
            return FAIL;
        }
        w.position = t;
        return OK;
    }

    public int getPlayerStatus(int index) {
        Win w = win(index);
        return w == null ? -1 : w.status;
    }

    /** True while the stream is open, playing or paused. */
    public boolean isStreamPlayed(int index) {
        Win w = win(index);
        return w != null && (w.status == PLAYING || w.status == PAUSED);
    }

    public int getWinIndexByPlayHandle(long playHandle) {
        for (Win w : wins) {
            if (playHandle != 0 && w.playHandle == playHandle) {
                return w.index;
            }
        }
        return -1;
    }

    /** Seconds since the epoch at the play position; the current time for live streams. */
    public long getCurTime(int index) {
        Win w = win(index);
        if (w == null) {
            return 0;
        }
        return w.live && isStreamPlayed(index) ? nowMillis(w) / 1000 : (long) w.position;
    }

    public float getPlaySpeed(int index) {
        Win w = win(index);
        return w == null ? 1f : w.speed;
    }

    public void setPlaySpeed(int index, float speed) {
        Win w = win(index);
        if (w != null && speed > 0 && isStreamPlayed(index)) {
            w.speed = speed;
        }
    }

    /** Shows the next frame and holds there (status paused) until playContinuousFrame. */
    public void playNextFrame(int index) {
        Win w = win(index);
        if (w == null || !isStreamPlayed(index)) {
            return;
        }
        w.stepping = true;
        w.status = PAUSED;
        if (w.hasEnd) {
            w.position = Math.min(w.end, w.position + FRAME_SECONDS);
        }
        final int report = w.reportIndex();
        // A step moves the position by one 25-fps frame time (0.04 s), and only when the stream
        // has an end; no picture changes in this stub.
        final Time t = new Time((long) w.position);
        post(l -> l.onPlayerTime(report, t));
    }

    public void playContinuousFrame(int index) {
        Win w = win(index);
        if (w != null && w.stepping) {
            w.stepping = false;
            w.status = PLAYING;
            schedule();
        }
    }

    public int playAudio(int index) {
        Win w = win(index);
        if (w == null || !isStreamPlayed(index)) {
            return FAIL;
        }
        w.audio = true;
        return OK;
    }

    public void stopAudio(int index) {
        Win w = win(index);
        if (w != null) {
            w.audio = false;
        }
    }

    public void closeAllAudio() {
        for (Win w : wins) {
            w.audio = false;
        }
    }

    // ---- snapshot and recording --------------------------------------------------------------

    /** Writes a JPEG of the window to filePath; 1 on success, -1 when not playing or not written. */
    public int snapShot(int index, String filePath) {
        if (!isStreamPlayed(index) || TextUtils.isEmpty(filePath)) {
            return FAIL;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The picture is a flat dark-grey 64 by 36 bitmap, not a frame of the stream, so every
        // snapshot from this stub looks the same whatever the camera shows.
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? OK : FAIL;
        } catch (IOException e) {
            return FAIL;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Starts recording the playing stream to filePath; 1 on success. Fails when not playing,
     * already recording, or freeBytes cannot hold the file header.
     */
    public int startRecordEx(int index, String filePath, int recordType, long freeBytes) {
        Win w = win(index);
        if (w == null || !isStreamPlayed(index) || w.recordFile != null || TextUtils.isEmpty(filePath)) {
            return FAIL;
        }
        String header = RECORD_MAGIC + "\nsource " + w.current().toJsonString() + "\nbegin " + nowMillis(w) + "\n";
        if (freeBytes < header.getBytes(StandardCharsets.UTF_8).length) {
            return FAIL;
        }
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Only this header goes into the file, and endRecord later appends the end line; no audio
        // or video data is ever written by this stub.
        try (Writer out = new FileWriter(file)) {
            out.write(header);
        } catch (IOException e) {
            return FAIL;
        }
        w.recordFile = file;
        w.recordType = recordType;
        w.cell.setRecordMarkVisible(true);
        return OK;
    }

    /** Ends the recording; onRecordStop reports it as when the stream ends while recording. */
    public void stopRecord(int index) {
        Win w = win(index);
        if (w != null && w.recordFile != null) {
            final int report = w.reportIndex();
            final int type = w.recordType;
            endRecord(w);
            post(l -> l.onRecordStop(report, type));
        }
    }

    public boolean isRecording(int index) {
        Win w = win(index);
        return w != null && w.recordFile != null;
    }

    /** Shows the record mark again if the window is recording, hides it otherwise. */
    public void reLoadReocordResource(int index) {
        Win w = win(index);
        if (w != null) {
            w.cell.setRecordMarkVisible(w.recordFile != null);
        }
    }

    public void hideAllRecordbar() {
        for (Win w : wins) {
            w.cell.setRecordMarkVisible(false);
        }
    }

    // ---- zoom, fish eye, PTZ, stream type ----------------------------------------------------

    public float getScale(int index) {
        Win w = win(index);
        return w == null ? 1f : w.scale;
    }

    /**
     * Only the stored scale is reset to 1; this stub applies the scale to no view, so nothing on
     * screen changes.
     */
    public void setIdentity(int index) {
        Win w = win(index);
        if (w != null) {
            w.scale = 1f;
        }
    }

    public void enableEZoom(int index) {
        Win w = win(index);
        if (w != null) {
            w.eZoom = true;
        }
    }

    public void disableEZoom(int index) {
        Win w = win(index);
        if (w != null) {
            w.eZoom = false;
        }
    }

    /** Turns fish-eye view on for a playing window; false when not playing or already on. */
    public boolean enableFishEye(int index) {
        // Only a flag is set; this stub draws no fish-eye view, and close clears the flag again.
        Win w = win(index);
        if (w == null || !isStreamPlayed(index) || w.fishEye) {
            return false;
        }
        w.fishEye = true;
        return true;
    }

    public void disableFishEye(int index) {
        Win w = win(index);
        if (w != null) {
            w.fishEye = false;
        }
    }

    /**
     * The direction is only stored; this stub moves no camera and raises no PTZ callback.
     */
    public void notifyPTZEvent(int index, IWindowListener.Direction direction) {
        Win w = win(index);
        if (w != null) {
            w.ptz = direction;
        }
    }

    public void notifyStreamTypeChanged(int index, int streamType) {
        Win w = win(index);
        if (w != null) {
            // The stream type is only stored; this stub changes neither the stream nor the cell's
            // display.
            w.shownStreamType = streamType;
        }
    }

    // ---- cell decoration ---------------------------------------------------------------------

    public void setToolbarText(int index, String text) {
        Win w = win(index);
        if (w != null) {
            w.cell.setTitle(text);
        }
    }

    public void cleanToolbarText(int index) {
        setToolbarText(index, "");
    }

    /** Sets the toolbar's visibility (View.VISIBLE, INVISIBLE or GONE). */
    public void hideToolbar(int index, int visibility) {
        Win w = win(index);
        if (w != null) {
            w.cell.setToolbarVisibility(visibility);
        }
    }

    /** Names a drawable for showToolbarImage. */
    public void setToolbarImage(String key, int drawableId) {
        toolbarImages.put(key, drawableId);
    }

    public void showToolbarImage(int index, int iconIndex, String key) {
        Win w = win(index);
        Integer drawable = toolbarImages.get(key);
        if (w != null && drawable != null) {
            ImageView icon = w.cell.icon(iconIndex);
            icon.setImageResource(drawable);
            icon.setVisibility(VISIBLE);
        }
    }

    public void setToolbarImageVisible(int index, int iconIndex, int visibility) {
        Win w = win(index);
        if (w != null) {
            w.cell.icon(iconIndex).setVisibility(visibility);
        }
    }

    /** A flashing button is shown and marked selected; stopping hides it again. */
    public void startToolbarBtnFlash(int index, int iconIndex, IWindowComponent.FlashMode mode) {
        // The mode argument is ignored and the icon does not blink in this stub; it is just made
        // visible and selected until stopToolbarBtnFlash hides it.
        Win w = win(index);
        if (w != null) {
            ImageView icon = w.cell.icon(iconIndex);
            icon.setSelected(true);
            icon.setVisibility(VISIBLE);
        }
    }

    public void stopToolbarBtnFlash(int index, int iconIndex, IWindowComponent.FlashMode mode) {
        Win w = win(index);
        if (w != null) {
            ImageView icon = w.cell.icon(iconIndex);
            icon.setSelected(false);
            icon.setVisibility(GONE);
        }
    }

    public void showPlayRander(int index) {
        Win w = win(index);
        if (w != null) {
            w.cell.setRenderVisible(true);
        }
    }

    public void hidePlayRander(int index) {
        Win w = win(index);
        if (w != null) {
            w.cell.setRenderVisible(false);
        }
    }

    void onControlClick(int index, IWindowListener.ControlType type) {
        if (windowListener != null) {
            windowListener.onControlClick(index, type);
        }
    }

    // ---- internals ---------------------------------------------------------------------------

    private Win win(int index) {
        return index >= 0 && index < wins.size() ? wins.get(index) : null;
    }

    /** Opens the current camera of w; returns 1 or an error code and sets the stream state. */
    private int open(Win w) {
        Camera c = w.current();
        w.loginError = 0;
        w.badFile = false;
        w.live = false;
        w.hasEnd = false;
        w.speed = 1f;
        w.stepping = false;
        int result;
        if (c instanceof DirectBaseCamera) {
            result = openDevice(w, (DirectBaseCamera) c);
        } else if (c instanceof FileCamera) {
            result = openFile(w, ((FileCamera) c).getFilePath());
        } else if (c instanceof CloudCamera) {
            // No server is contacted here: a non-empty path alone counts as a successful open, and
            // the stream then has no end and is not ticked.
            result = TextUtils.isEmpty(((CloudCamera) c).getPath()) ? FAIL : OK;
            w.position = 0;
        } else {
            result = FAIL;
        }
        if (result == OK) {
            w.status = PLAYING;
            w.playHandle = nextPlayHandle++;
        } else {
            w.status = FAILED;
        }
        return result;
    }

    private int openDevice(Win w, DirectBaseCamera cam) {
        LoginParam p = cam.loginParam;
        if (p == null) {
            return FAIL;
        }
        LoginHandle h = LoginManager.instance().login(new LoginInfo(p.deviceID, p.user, p.passWord, p.port), "");
        if (h.handle == 0) {
            w.loginError = h.errorCode == 0 ? FAIL : h.errorCode;
            return w.loginError;
        }
        if (cam.channel < 0 || cam.channel >= h.channelNumber) {
            LoginManager.instance().release(h.deviceId);
            return FAIL;
        }
        if (cam instanceof DirectPBCamera) {
            DirectPBCamera pb = (DirectPBCamera) cam;
            if (pb.endTime <= pb.beginTime) {
                LoginManager.instance().release(h.deviceId);
                return FAIL;
            }
            w.begin = pb.beginTime;
            w.end = pb.endTime;
            w.hasEnd = true;
            w.position = pb.beginTime;
        } else {
            w.live = true;
            w.liveWall = System.currentTimeMillis();
            w.liveElapsed = SystemClock.elapsedRealtime();
            w.position = w.liveWall / 1000.0;
        }
        w.loginKey = h.deviceId;
        return OK;
    }

    /** Reads a file written by startRecordEx: "MMREC", then "begin <ms>" and "end <ms>" lines. */
    private int openFile(Win w, String path) {
        long begin = -1;
        long end = -1;
        boolean magic = false;
        if (path != null) {
            try (BufferedReader in = new BufferedReader(new FileReader(path))) {
                magic = RECORD_MAGIC.equals(in.readLine());
                for (String line; magic && (line = in.readLine()) != null; ) {
                    if (line.startsWith("begin ")) {
                        begin = Long.parseLong(line.substring(6).trim());
                    } else if (line.startsWith("end ")) {
                        end = Long.parseLong(line.substring(4).trim());
                    }
                }
            } catch (IOException | NumberFormatException e) {
                magic = false;
            }
        }
        if (!magic || begin < 0 || end < begin) {
            w.badFile = true;
            return FAIL;
        }
        w.begin = begin / 1000.0;
        w.end = end / 1000.0;
        w.hasEnd = true;
        w.position = w.begin;
        return OK;
    }

    /** Reports the outcome of an open, on the main looper. */
    private void announce(Win w, final int report, int result) {
        if (result == OK) {
            if (w.hasEnd) {
                final Time begin = new Time((long) w.begin);
                final Time end = new Time((long) w.end);
                fire(l -> l.onFileTime(report, begin, end));
            }
            fire(l -> l.onStreamPlayed(report));
            schedule();
        } else if (w.badFile) {
            fire(l -> l.onBadFile(report));
        }
    }

    /** Ends the open stream of w, if any; returns true when one was open. */
    private boolean close(Win w) {
        boolean wasOpen = w.playHandle != 0;
        if (w.recordFile != null) {
            final int report = w.reportIndex();
            final int type = w.recordType;
            endRecord(w);
            post(l -> l.onRecordStop(report, type));
        }
        if (w.loginKey != null) {
            LoginManager.instance().release(w.loginKey);
            w.loginKey = null;
        }
        w.playHandle = 0;
        w.audio = false;
        w.stepping = false;
        w.fishEye = false;
        w.speed = 1f;
        if (wasOpen) {
            w.status = STOPPED;
        }
        return wasOpen;
    }

    private void endRecord(Win w) {
        try (Writer out = new FileWriter(w.recordFile, true)) {
            out.write("end " + nowMillis(w) + "\n");
        } catch (IOException e) {
            android.util.Log.w("PlayWindow", "cannot finish " + w.recordFile, e);
        }
        w.recordFile = null;
        w.cell.setRecordMarkVisible(false);
    }

    /** Time at the play position; live streams run on the elapsed-time clock since they opened. */
    private static long nowMillis(Win w) {
        return w.live ? w.liveWall + SystemClock.elapsedRealtime() - w.liveElapsed : (long) (w.position * 1000);
    }

    private void async(int index, final int action, final IntSupplier op) {
        final Win w = win(index);
        if (w == null) {
            return;
        }
        main.post(() -> {
            final int result = op.getAsInt();
            final int report = w.reportIndex();
            fire(l -> l.onPlayerResult(report, result, action));
        });
    }

    private void schedule() {
        if (!ticking) {
            ticking = true;
            main.postDelayed(ticker, TICK_MS);
        }
    }

    /** Advances playing playback and file streams by their speed, reports the time, finishes
     * those that reached their end. Live and cloud streams have no end and are not ticked. */
    private void tick() {
        ticking = false;
        boolean again = false;
        for (Win w : wins) {
            if (w.status != PLAYING || !w.hasEnd) {
                continue;
            }
            w.position = Math.min(w.end, w.position + w.speed * TICK_MS / 1000.0);
            final int report = w.reportIndex();
            final Time t = new Time((long) w.position);
            fire(l -> l.onPlayerTime(report, t));
            if (w.position >= w.end) {
                close(w);
                fire(l -> l.onPlayFinished(report));
            } else {
                again = true;
            }
        }
        if (again) {
            schedule();
        }
    }

    /** Calls the player listener now (used on the main looper). */
    private void fire(Consumer<IPlayerEventListener> event) {
        IPlayerEventListener l = playerListener;
        if (l != null) {
            event.accept(l);
        }
    }

    /** Calls the player listener later on the main looper, if one is set then. */
    private void post(final Consumer<IPlayerEventListener> event) {
        main.post(() -> fire(event));
    }

    private void arrange() {
        for (Win w : wins) {
            boolean shown;
            if (maximized >= 0) {
                shown = w.index == maximized;
            } else {
                int pos = getWinPosition(w.index);
                shown = pos >= page * split && pos < (page + 1) * split;
            }
            w.cell.setVisibility(shown ? VISIBLE : GONE);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cols = columns();
        int rows = (shownCells() + cols - 1) / cols;
        int cw = MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY);
        int ch = MeasureSpec.makeMeasureSpec(height / rows, MeasureSpec.EXACTLY);
        for (Win w : wins) {
            if (w.cell.getVisibility() != GONE) {
                w.cell.measure(cw, ch);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        int rows = (shownCells() + cols - 1) / cols;
        int cw = (r - l) / cols;
        int ch = (b - t) / rows;
        for (Win w : wins) {
            if (w.cell.getVisibility() == GONE) {
                continue;
            }
            int slot = maximized >= 0 ? 0 : getWinPosition(w.index) - page * split;
            int x = (slot % cols) * cw;
            int y = (slot / cols) * ch;
            w.cell.layout(x, y, x + cw, y + ch);
        }
    }

    private int shownCells() {
        return maximized >= 0 ? 1 : split;
    }

    private int columns() {
        return (int) Math.ceil(Math.sqrt(shownCells()));
    }

    private int cellAt(float x, float y) {
        for (Win w : wins) {
            View c = w.cell;
            if (c.getVisibility() != GONE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
                return w.index;
            }
        }
        return -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaler.onTouchEvent(ev);
        gestures.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void turnPage(int newPage) {
        if (newPage < 0 || newPage >= getPageCount()) {
            if (windowListener != null) {
                windowListener.onNoMorePage(newPage < 0);
            }
            return;
        }
        int oldPage = page;
        page = newPage;
        arrange();
        setCellSelected(getWinIndex(page * split));
        if (windowListener != null) {
            windowListener.onPageChange(oldPage, page, getPageCount());
        }
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = cellAt(e.getX(), e.getY());
            if (index >= 0) {
                setCellSelected(index);
            }
            return index >= 0;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int index = cellAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            boolean handled = windowListener != null && windowListener.onWindowDBClick(index, split);
            if (!handled) {
                if (maximized == index) {
                    resumeWindow(index);
                } else if (split > 1) {
                    maximizeWindow(index);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            int index = cellAt(e.getX(), e.getY());
            if (index >= 0 && windowListener != null) {
                windowListener.onWindowLongPressed(index);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (maximized >= 0 || scaler.isInProgress() || Math.abs(velocityX) < Math.abs(velocityY)) {
                return false;
            }
            turnPage(velocityX < 0 ? page + 1 : page - 1);
            return true;
        }
    }

    private final class Zoom extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Win w = win(selected);
            if (w == null || !w.eZoom || !isStreamPlayed(selected)) {
                return false;
            }
            if (windowListener != null) {
                windowListener.onEZoomBegin(selected);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Win w = win(selected);
            if (w == null) {
                return false;
            }
            w.scale = Math.max(1f, Math.min(MAX_SCALE, w.scale * detector.getScaleFactor()));
            if (windowListener != null) {
                windowListener.onEZooming(selected, w.scale);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (windowListener != null) {
                windowListener.onEZoomEnd(selected);
            }
        }
    }
}
