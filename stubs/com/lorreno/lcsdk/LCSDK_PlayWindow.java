// Stand-in for the cloud SDK's play window: a view that plays one stream at a time and reports to
// an LCSDK_PlayListener on the main looper. Device streams are checked against the device of
// /standin.properties through LCSDK_Login; cloud and live URLs are accepted when not empty;
// local files must be recordings made by startRecord. Streams with an end (device recordings,
// local files) advance once a second by their speed and finish at their end. Snapshots are
// real JPEG files; recordings are small text files ("LCREC", "begin <ms>", "end <ms>").
// Each play call returns the new player id as text.
package com.lorreno.lcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.concurrent.atomic.AtomicInteger;

public class LCSDK_PlayWindow extends FrameLayout {
    private static final int IDLE = 0;
    private static final int OPENING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private static final int TYPE_RTSP = 0;
    private static final int TYPE_CLOUD = 1;
    private static final int TYPE_DEVICE = 3;

    private static final long TICK_MS = 1000;
    private static final float MAX_SCALE = 8f;
    private static final String RECORD_MAGIC = "LCREC";

    private static final AtomicInteger nextPlayerId = new AtomicInteger(1);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private LCSDK_PlayListener listener;
    private int playerId;
    private int state = IDLE;
    private boolean live;
    private long liveWall;
    private long liveElapsed;
    private boolean hasEnd;
    private double begin;
    private double end;
    private double position;
    private float speed = 1f;
    private int streamMode;
    private float scale = 1f;
    private float zoomBase = 1f;
    private boolean zooming;
    private float translateX;
    private float translateY;
    private File recordFile;
    private boolean audio;
    private String requestId;
    private boolean useReportSvr;
    private boolean ticking;

    /** Why an open failed: the code and kind given to onPlayerResult, or a bad local file. */
    private static final class Failure {
        final String code;
        final int type;
        final boolean badFile;

        Failure(String code, int type, boolean badFile) {
            this.code = code;
            this.type = type;
            this.badFile = badFile;
        }
    }

    /** Opens the stream, setting the timing fields; returns null on success. */
    private interface Opener {
        Failure open();
    }

    public LCSDK_PlayWindow(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void reset() {
        nextPlayerId.set(1);
    }

    public void setListener(LCSDK_PlayListener listener) {
        this.listener = listener;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void isUseReportSvr(boolean use) {
        this.useReportSvr = use;
    }

    // ---- starting streams --------------------------------------------------------------------

    public String playDHRTStream(final String devId, final int channel, LCSDK_StatusCode.STREAMMODE mode,
            final String user, final String pwd) {
        return start(0, () -> {
            Failure f = device(devId, user, pwd, true, channel, TYPE_DEVICE);
            if (f == null) {
                openLive();
            }
            return f;
        });
    }

    public String playRTStream(final String deviceId, final int channel, final String user, final String pwd,
            LCSDK_StatusCode.STREAMMODE mode, boolean encrypt, String encryptPassword, int httpPlay,
            boolean forceMts, int reuse, boolean encryptStream, boolean tls, final boolean hasPassword) {
        return start(forceMts ? 1 : 0, () -> {
            Failure f = device(deviceId, user, pwd, hasPassword, channel, TYPE_RTSP);
            if (f == null) {
                openLive();
            }
            return f;
        });
    }

    /** Plays the live stream of an open talk handle (see LCSDK_Talk.isOptHandleOK). */
    public void playRTStreamByHandleKey(final String handleKey) {
        start(0, () -> {
            if (!LCSDK_Talk.isOptHandleOK(handleKey)) {
                return new Failure("-1", TYPE_DEVICE, false);
            }
            openLive();
            return null;
        });
    }

    /** Device recording between two times in milliseconds. */
    public String playDevRecordStream(final String sn, final int channel, String streamType, final String user,
            final String pwd, final long startMillis, final long endMillis, boolean encrypt, String encryptPassword,
            int reserved, int httpPlay, boolean forceMts, boolean tls, final boolean hasPassword) {
        return start(forceMts ? 1 : 0, () -> {
            Failure f = device(sn, user, pwd, hasPassword, channel, TYPE_RTSP);
            if (f == null && endMillis <= startMillis) {
                f = new Failure("1", TYPE_RTSP, false);
            }
            if (f == null) {
                openRange(startMillis / 1000.0, endMillis / 1000.0);
            }
            return f;
        });
    }

    /** A named recording file on the device, from offsetSeconds; its length is not known here. */
    public String playDevRecordStreamEx(final String sn, final int channel, final String fileName, final String user,
            final String pwd, boolean encrypt, String encryptPassword, final int offsetSeconds, int httpPlay,
            boolean forceMts, long reserved, boolean tls, final boolean hasPassword) {
        return start(forceMts ? 1 : 0, () -> {
            Failure f = device(sn, user, pwd, hasPassword, channel, TYPE_RTSP);
            if (f == null && TextUtils.isEmpty(fileName)) {
                f = new Failure("1", TYPE_RTSP, false);
            }
            if (f == null) {
                openOpenEnded(offsetSeconds);
            }
            return f;
        });
    }

    /** Device recording between two times in seconds. */
    public String playDHDevRecordStream(final String devId, final int channel, LCSDK_StatusCode.STREAMMODE mode,
            final long startSeconds, final long endSeconds, int reserved, final String user, final String pwd) {
        return start(0, () -> {
            Failure f = device(devId, user, pwd, true, channel, TYPE_DEVICE);
            if (f == null && endSeconds <= startSeconds) {
                f = new Failure("-1", TYPE_DEVICE, false);
            }
            if (f == null) {
                openRange(startSeconds, endSeconds);
            }
            return f;
        });
    }

    public String playCloudRecordStream(String sn, int channel, final long recordId, String recordType,
            String region, final String recordPath, int hlsType, final long startTime, boolean encrypt,
            String password, int timeout, final int playSpeed) {
        return start(0, () -> {
            if (TextUtils.isEmpty(recordPath) && recordId <= 0) {
                return new Failure("0", TYPE_CLOUD, false);
            }
            openOpenEnded(startTime);
            speed = playSpeed > 0 ? playSpeed : 1f;
            return null;
        });
    }

    public String playLiveStream(final String url, int hlsType) {
        return start(0, () -> {
            if (TextUtils.isEmpty(url)) {
                return new Failure("0", TYPE_CLOUD, false);
            }
            openLive();
            return null;
        });
    }

    public String playCloudStreamEx(final String url, final long startTime, int hlsType, String key,
            String slicePrefix, int timeout) {
        return start(0, () -> {
            if (TextUtils.isEmpty(url)) {
                return new Failure("0", TYPE_CLOUD, false);
            }
            openOpenEnded(startTime);
            return null;
        });
    }

    /** Plays a file written by startRecord; anything else is reported with onBadFile. */
    public String playLocalFile(final String path, int fileType) {
        return start(0, () -> {
            long b = -1;
            long e = -1;
            boolean magic = false;
            if (path != null) {
                try (BufferedReader in = new BufferedReader(new FileReader(path))) {
                    magic = RECORD_MAGIC.equals(in.readLine());
                    for (String line; magic && (line = in.readLine()) != null; ) {
                        if (line.startsWith("begin ")) {
                            b = Long.parseLong(line.substring(6).trim());
                        } else if (line.startsWith("end ")) {
                            e = Long.parseLong(line.substring(4).trim());
                        }
                    }
                } catch (IOException | NumberFormatException ex) {
                    magic = false;
                }
            }
            if (!magic || b < 0 || e < b) {
                return new Failure("", 0, true);
            }
            openRange(b / 1000.0, e / 1000.0);
            return null;
        });
    }

    // ---- controlling the stream --------------------------------------------------------------

    public void stop() {
        stopStream();
    }

    public void stopAsyncEx(boolean releaseAll) {
        stopStream();
    }

    public void pause() {
        if (state == PLAYING) {
            state = PAUSED;
        }
    }

    public void pauseAsync() {
        pause();
    }

    public void resume() {
        if (state == PAUSED) {
            state = PLAYING;
            schedule();
        }
    }

    public void resumeAsync() {
        resume();
    }

    /** Moves a recorded or cloud stream to time (seconds); reported as kind 1, "3" ok, "4" failed. */
    public void seekAsync(long time) {
        final int id = playerId;
        boolean ok = (state == PLAYING || state == PAUSED) && !live && (!hasEnd || (time >= begin && time <= end));
        if (ok) {
            position = time;
        }
        final String code = ok ? "3" : "4";
        main.post(() -> {
            if (listener != null) {
                listener.onPlayerResult(id, code, TYPE_CLOUD);
            }
        });
    }

    public float getPlaySpeed() {
        return speed;
    }

    public void setPlaySpeed(float playSpeed) {
        if (playSpeed > 0) {
            speed = playSpeed;
        }
    }

    /** 0 when the stream goes over P2P, 1 over the media transfer server (MTS). */
    public int getCurStreamMode() {
        return streamMode;
    }

    public int playAudio() {
        if (state != PLAYING && state != PAUSED) {
            return -1;
        }
        audio = true;
        return 0;
    }

    public int stopAudio() {
        audio = false;
        return 0;
    }

    public void uninit() {
        stopStream();
        main.removeCallbacks(ticker);
        ticking = false;
    }

    // ---- snapshot and recording --------------------------------------------------------------

    /** Writes a JPEG of the picture to path; 0 on success, -1 when nothing plays or on error. */
    public int snapPic(String path) {
        if ((state != PLAYING && state != PAUSED) || TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The snapshot is always a blank 64 by 36 dark-grey picture in this stub, whereas the
        // SDK's snapshot holds the frame being shown.
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }

    public int startRecord(String path, int recordType) {
        if ((state != PLAYING && state != PAUSED) || recordFile != null || TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (Writer out = new FileWriter(file)) {
            out.write(RECORD_MAGIC + "\ntype " + recordType + "\nbegin " + nowMillis() + "\n");
        } catch (IOException e) {
            return -1;
        }
        recordFile = file;
        return 0;
    }

    public int stopRecord() {
        if (recordFile == null) {
            return -1;
        }
        endRecord();
        return 0;
    }

    public boolean isRecording() {
        return recordFile != null;
    }

    // ---- zoom and pan ------------------------------------------------------------------------

    public float getScale() {
        return scale;
    }

    public void setIdentity() {
        scale = 1f;
        translateX = 0;
        translateY = 0;
    }

    public void doEZoomBegin() {
        zooming = true;
        zoomBase = scale;
    }

    /** Inside a zoom gesture factor multiplies the scale at its start; outside it is the scale. */
    public void doEZooming(float factor) {
        float target = zooming ? zoomBase * factor : factor;
        scale = Math.max(1f, Math.min(MAX_SCALE, target));
        clampTranslation();
    }

    public void doEZoomEnd() {
        zooming = false;
    }

    /** True when the picture is zoomed in and can be moved. */
    public boolean doTranslateBegin() {
        return scale > 1f;
    }

    public void doTranslating(float dx, float dy) {
        if (scale <= 1f) {
            return;
        }
        translateX += dx;
        translateY += dy;
        clampTranslation();
    }

    /** True when the picture is not zoomed or was moved to an edge, so others may take the gesture. */
    public boolean doTranslateEnd() {
        float max = scale - 1f;
        return max <= 0 || Math.abs(translateX) >= max || Math.abs(translateY) >= max;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    // ---- internals ---------------------------------------------------------------------------

    private String start(int mode, final Opener opener) {
        stopStream();
        final int id = nextPlayerId.getAndIncrement();
        playerId = id;
        state = OPENING;
        streamMode = mode;
        speed = 1f;
        main.post(() -> {
            if (playerId != id || state != OPENING) {
                return;
            }
            Failure f = opener.open();
            LCSDK_PlayListener l = listener;
            if (f == null) {
                state = PLAYING;
                if (l != null && hasEnd) {
                    l.onFileTime(id, (long) begin, (long) end);
                }
                if (l != null) {
                    l.onPlayBegan(id);
                }
                schedule();
            } else {
                state = IDLE;
                if (l != null && f.badFile) {
                    l.onBadFile(id);
                } else if (l != null) {
                    l.onPlayerResult(id, f.code, f.type);
                }
            }
        });
        return String.valueOf(id);
    }

    /** Checks a device through LCSDK_Login; auth failures of RTSP streams are code "3". */
    private static Failure device(String sn, String user, String pwd, boolean checkPassword, int channel, int type) {
        LCSDK_Login login = LCSDK_Login.getInstance();
        int err = login.check(sn, null, 0, user, pwd, checkPassword, channel);
        login.record(sn, err);
        if (err == 0) {
            return null;
        }
        if (type == TYPE_RTSP) {
            boolean auth = err == LCSDK_Login.ERR_PASSWORD || err == LCSDK_Login.ERR_USER;
            return new Failure(auth ? "3" : "1", TYPE_RTSP, false);
        }
        return new Failure("-1", TYPE_DEVICE, false);
    }

    private void openLive() {
        live = true;
        hasEnd = false;
        liveWall = System.currentTimeMillis();
        liveElapsed = SystemClock.elapsedRealtime();
        position = liveWall / 1000.0;
    }

    private void openRange(double from, double to) {
        live = false;
        hasEnd = true;
        begin = from;
        end = to;
        position = from;
    }

    private void openOpenEnded(double from) {
        live = false;
        hasEnd = false;
        position = from;
    }

    private void stopStream() {
        if (recordFile != null) {
            final int id = playerId;
            endRecord();
            main.post(() -> {
                if (listener != null) {
                    listener.onRecordStop(id, 0);
                }
            });
        }
        state = IDLE;
        audio = false;
    }

    private void endRecord() {
        try (Writer out = new FileWriter(recordFile, true)) {
            out.write("end " + nowMillis() + "\n");
        } catch (IOException e) {
            android.util.Log.w("LCSDK_PlayWindow", "cannot finish " + recordFile, e);
        }
        recordFile = null;
    }

    /** Time at the play position; live streams run on the elapsed-time clock since they opened. */
    private long nowMillis() {
        return live ? liveWall + SystemClock.elapsedRealtime() - liveElapsed : (long) (position * 1000);
    }

    private void clampTranslation() {
        float max = Math.max(0f, scale - 1f);
        translateX = Math.max(-max, Math.min(max, translateX));
        translateY = Math.max(-max, Math.min(max, translateY));
    }

    private void schedule() {
        if (!ticking && state == PLAYING && hasEnd) {
            ticking = true;
            main.postDelayed(ticker, TICK_MS);
        }
    }

    private void tick() {
        ticking = false;
        if (state != PLAYING || !hasEnd) {
            return;
        }
        final int id = playerId;
        position = Math.min(end, position + speed * TICK_MS / 1000.0);
        if (listener != null) {
            listener.onPlayerTime(id, (long) position);
        }
        if (position >= end) {
            stopStream();
            if (listener != null) {
                listener.onPlayFinished(id);
            }
        } else {
            schedule();
        }
    }
}
