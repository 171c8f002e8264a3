package com.mm.android.playmodule.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerCallback;
import com.lorreno.videoview.PlayerEventAdapter;
import com.mm.android.easy4ip.settings.localfile.LocalFileManager;
import com.mm.android.mobilecommon.base.BackHandleFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.PlayPresenter;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.router.ProviderRouter;
import com.mm.common.title.CommonTitle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the play screens: builds the screen from its layout, title and video view, listens to
 * the video view (the fragment is its PlayerCallback) and passes each window's events to the
 * cover presenter and to the screen's own hooks, and does what all play screens do: snapshot and
 * local recording, sound, play speed, full screen and the orientation lock, the delayed hiding
 * of the controls (messages to handleMessage), toasts and the progress shown while a file is
 * saved.
 */
public abstract class PlayBaseFragment extends BackHandleFragment implements PlayerCallback,
        PlayPresenter.CoverView, ThumbImageView.OnThumbImageClickListener {
    private static final String TAG = "PlayBaseFragment";
    /** Play speeds toggleSpeed steps through; the speed type told to onSpeedChanged is 100 + index. */
    private static final int[] SPEEDS = {1, 2, 4, 8};

    protected LCVideoView player;
    /** The cover presenter of the video view's windows. */
    protected PlayerEventAdapter presenter;
    protected boolean isLandscape;
    protected volatile boolean destroyed;
    /** Set once the view is gone: events no longer reach the screen. */
    protected boolean eventsDisabled;

    private BasePresenter businessPresenter;
    private View rootView;
    private CommonTitle titleView;
    private boolean orientationLocked;
    private boolean sensorEnabled;
    private boolean capturing;
    private int speedIndex;
    private SoundPlayer soundPlayer;
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!destroyed) {
                PlayBaseFragment.this.handleMessage(msg);
            }
        }
    };

    // ---- what each screen provides ----

    protected abstract void parseArguments();

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract CommonTitle findTitleView(View innerView);

    protected abstract LCVideoView findVideoView(View innerView);

    protected abstract void setupVideoView(LCVideoView videoView);

    protected abstract void bindViews(View rootView);

    protected abstract BasePresenter createPresenter();

    protected abstract PlayerEventAdapter createCoverPresenter(LCVideoView videoView);

    protected abstract void handleMessage(Message message);

    /** The play state of the selected window, as text. */
    protected abstract void onPlayStatusText(String text);

    /** A player event the screen has no hook for: its name and what came with it. */
    protected abstract void onCustomEvent(String name, String value);

    /** A title button: CommonTitle.POSITION_LEFT or POSITION_RIGHT. */
    public abstract void onBackKey(int position);

    /** The button of a window's cover, with its tag. */
    public abstract void onButtonTag(int winId, String buttonTag);

    /** A window got a new source. */
    public abstract void onPlayStart(int winId);

    public abstract void onPlayStop(int winId);

    /** A paused window resumed, or a window paused. */
    public abstract void onPlayStatusChanged(int winId);

    public abstract void onPlayerTouched(int winId, float x, float y);

    /** The player reports what it received (data, file time). */
    public abstract void onPlayerInfo(int winId, String eventName, int value);

    public abstract void onSoundChanged(int winId);

    public abstract void onRecordFailed(int winId);

    public abstract void onCaptureFailed(int winId);

    public abstract void onRecordStateChanged(int winId);

    // ---- building the screen ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        eventsDisabled = false;
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        rootView = createView(inflater, container, savedInstanceState);
        rootView.setTag(R.id.play_module_ui_handler, uiHandler);
        titleView = findTitleView(rootView);
        if (titleView != null) {
            setupTitle(titleView);
        }
        player = findVideoView(rootView);
        businessPresenter = createPresenter();
        presenter = createCoverPresenter(player);
        setupVideoView(player);
        bindViews(rootView);
        if (presenter != null) {
            presenter.onReady();
        }
        return rootView;
    }

    /** Title clicks go to onBackKey. */
    protected void setupTitle(CommonTitle title) {
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                onBackKey(position);
            }
        });
    }

    /** The screen starts from scratch: no capture under way, normal speed, orientation free. */
    protected void resetState() {
        capturing = false;
        speedIndex = 0;
        orientationLocked = false;
    }

    /** The covers of the windows: those of the cover presenter. */
    protected CoverViewAdapter createCoverAdapter() {
        return presenter instanceof CoverViewAdapter ? (CoverViewAdapter) presenter : null;
    }

    public View getRootView() {
        return rootView;
    }

    public CommonTitle getCommonTitle() {
        return titleView;
    }

    /** The portrait part under the video (hidden in landscape). */
    protected View getBottomBar() {
        View bar = rootView == null ? null : rootView.findViewById(R.id.play_bottom_bar);
        return bar != null ? bar : new View(getActivity());
    }

    protected ThumbImageView getSnapshotView() {
        return (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
    }

    protected Handler getUiHandler() {
        return uiHandler;
    }

    protected Handler getMainHandler() {
        return uiHandler;
    }

    protected Activity getHostActivity() {
        return getActivity();
    }

    public boolean isViewAlive() {
        return !destroyed && !eventsDisabled && isAdded() && getView() != null;
    }

    public boolean isFragmentActive() {
        return isViewAlive() && isVisible();
    }

    @Override
    public void onDestroyView() {
        eventsDisabled = true;
        hideProgressView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        uiHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (businessPresenter != null) {
            businessPresenter.release();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        Log.d(TAG, "event " + event.getCode());
    }

    /** Stops every window and lets the players go. */
    protected void releasePlayer() {
        if (player != null) {
            player.stopAll();
            player.releaseWindows();
        }
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).release();
        }
    }

    // ---- the video view's events ----

    private PlayerCallback presenterCallback() {
        return eventsDisabled ? null : presenter;
    }

    @Override
    public void onWindowSelected(int id) {
        if (presenterCallback() != null) {
            presenter.onWindowSelected(id);
            onPlayerTouched(id, 0, 0);
        }
    }

    @Override
    public View getWindowView(int id, View view, ViewGroup parent) {
        return presenter == null ? null : presenter.getWindowView(id, view, parent);
    }

    @Override
    public void onWindowUnselected(int id) {
        if (presenterCallback() != null) {
            presenter.onWindowUnselected(id);
        }
    }

    @Override
    public void onWindowTouched(int id, float x, float y) {
        if (presenterCallback() != null) {
            onPlayerTouched(id, x, y);
        }
    }

    @Override
    public void onPlayStarted(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayStarted(id);
        }
    }

    @Override
    public void onMonthPageChanging(int id, int year, int month, PageChange pageChange) {
        if (presenterCallback() != null) {
            presenter.onMonthPageChanging(id, year, month, pageChange);
        }
    }

    @Override
    public void onMonthPageChanged(int id, int year, int month, PageChange pageChange) {
        if (presenterCallback() != null) {
            presenter.onMonthPageChanged(id, year, month, pageChange);
        }
    }

    @Override
    public void onWindowCloned(int id, String cloneId) {
        if (presenterCallback() != null) {
            presenter.onWindowCloned(id, cloneId);
        }
    }

    @Override
    public void onPlayFinished(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayFinished(id);
            onPlayStop(id);
        }
    }

    @Override
    public void onPlayFailed(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayFailed(id);
            onPlayStop(id);
        }
    }

    @Override
    public void onPlayPaused(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayPaused(id);
            onPlayStatusChanged(id);
        }
    }

    @Override
    public void onPlayResumed(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayResumed(id);
            onPlayStatusChanged(id);
        }
    }

    @Override
    public void onDownloadProgress(int id, String url, int percent) {
        if (presenterCallback() != null) {
            presenter.onDownloadProgress(id, url, percent);
        }
    }

    @Override
    public void onPlayStopped(int id) {
        if (presenterCallback() != null) {
            presenter.onPlayStopped(id);
            onPlayStop(id);
        }
    }

    @Override
    public void onAuthResult(int id, boolean authPass) {
        if (presenterCallback() != null) {
            presenter.onAuthResult(id, authPass);
        }
    }

    @Override
    public void onPositionChanged(int id, int x, int y) {
        if (presenterCallback() != null) {
            presenter.onPositionChanged(id, x, y);
        }
    }

    @Override
    public void onLossRateChanged(int id, int lossRate) {
        if (presenterCallback() != null) {
            presenter.onLossRateChanged(id, lossRate);
        }
    }

    @Override
    public void onRecordStarted(int id) {
        if (presenterCallback() != null) {
            presenter.onRecordStarted(id);
            onRecordStateChanged(id);
        }
    }

    @Override
    public void onRecordStopped(int id) {
        if (presenterCallback() != null) {
            presenter.onRecordStopped(id);
            onRecordStateChanged(id);
        }
    }

    @Override
    public void onTalkStarted(int id) {
        if (presenterCallback() != null) {
            presenter.onTalkStarted(id);
        }
    }

    @Override
    public void onTalkStopped(int id) {
        if (presenterCallback() != null) {
            presenter.onTalkStopped(id);
        }
    }

    @Override
    public void onSoundOpened(int id) {
        if (presenterCallback() != null) {
            presenter.onSoundOpened(id);
            onSoundChanged(id);
        }
    }

    @Override
    public void onSoundClosed(int id) {
        if (presenterCallback() != null) {
            presenter.onSoundClosed(id);
            onSoundChanged(id);
        }
    }

    @Override
    public void onModeChanged(int id, boolean change) {
        if (presenterCallback() != null) {
            presenter.onModeChanged(id, change);
        }
    }

    /** A snapshot of the window was written (its path is the window's snap image path). */
    @Override
    public void onSnapshotTaken(int id) {
        if (presenterCallback() != null) {
            presenter.onSnapshotTaken(id);
        }
    }

    @Override
    public void onStreamLoading(int id) {
        if (presenterCallback() != null) {
            presenter.onStreamLoading(id);
            notifyPlayStatus(id);
        }
    }

    @Override
    public void onPlayTimeUpdated(int id, long timestamp) {
        if (presenterCallback() != null) {
            presenter.onPlayTimeUpdated(id, timestamp);
            onPlayTimeUpdate(id, timestamp);
        }
    }

    /** The time the window plays at, in seconds since the epoch. */
    public void onPlayTimeUpdate(int winId, long timeSeconds) {
        player.setProperty(winId, "lc.player.property.PLAYER_TIME", timeSeconds);
    }

    @Override
    public void onStreamStarted(int id) {
        if (presenterCallback() != null) {
            presenter.onStreamStarted(id);
        }
    }

    @Override
    public void onStreamStopped(int id) {
        if (presenterCallback() != null) {
            presenter.onStreamStopped(id);
        }
    }

    @Override
    public void onNetworkLost(int id) {
        if (presenterCallback() != null) {
            presenter.onNetworkLost(id);
        }
    }

    @Override
    public void onSeekFinished(int id, long seek, long currentTime) {
        if (presenterCallback() != null) {
            presenter.onSeekFinished(id, seek, currentTime);
        }
    }

    /** The video view put a new source in the window. */
    @Override
    public void onWindowCreated(int id) {
        if (presenterCallback() != null) {
            presenter.onWindowCreated(id);
            onPlayStart(id);
        }
    }

    @Override
    public void onWindowDestroyed(int id) {
        if (presenterCallback() != null) {
            presenter.onWindowDestroyed(id);
        }
    }

    @Override
    public void onWindowClosed(int id) {
        if (presenterCallback() != null) {
            presenter.onWindowClosed(id);
        }
    }

    /**
     * The events with no callback of their own: a failed record start, the end of a record file,
     * speed changes, page slides and what the player received.
     */
    @Override
    public void onPlayerEvent(EventID eventId, int id, int status, Object extra) {
        if (presenterCallback() == null) {
            return;
        }
        presenter.onPlayerEvent(eventId, id, status, extra);
        switch (eventId) {
            case PLAYER_RECORD_FAILED:
                onRecordFailed(id);
                break;
            case PLAYER_FINISHED:
                onRecordFinished(id);
                break;
            case PLAYER_BEGIN:
            case PLAYER_STOPPED:
                notifyPlayStatus(id);
                break;
            case SLIDE_LAST_PAGE:
                onPageSlide(id, PageChange.PrePage);
                break;
            case SLIDE_NEXT_PAGE:
                onPageSlide(id, PageChange.NextPage);
                break;
            case PLAYER_ON_RECEIVE_DATA:
            case PLAYER_ON_FILE_TIME:
                onPlayerInfo(id, eventId.name(), status);
                break;
            case PLAYER_SPEED_CHANGED:
            case PLAYER_SOUND_CHANGED:
            case PLAYER_RECORD_STATE_CHANGED:
            case PLAYER_PAUSE_OR_RESUME:
            case PLAYER_TIME:
            case WINDOW_SELECTED:
            case PLAYER_ERROR:
            case PLAYER_KEY_MISMATCH:
            case PLAYER_RTSP_AUTHORIZATION_FAIL:
            case PLAYER_BAD_FILE:
            case PLAYER_SEEK_FAILED:
            case PLAYER_FINISHED_BEGIN:
                break;
            default:
                onCustomEvent(eventId.name(), extra == null ? "" : extra.toString());
                break;
        }
    }

    /** The video view moved to another page. */
    protected void onPageSlide(int winId, PageChange pageChange) {
        Log.d(TAG, "page " + pageChange + " from window " + winId);
    }

    /** A record file played to its end: a local recording of it ends too. */
    public void onRecordFinished(int winId) {
        if (player.isRecording(winId)) {
            player.stopRecord(winId);
        }
    }

    private void notifyPlayStatus(int winId) {
        if (winId == player.getSelectedWinID()) {
            PlayState state = player.getPlayState(winId);
            onPlayStatusText(state == null ? "" : state.name());
        }
    }

    // ---- the cover and the thumbnail ----

    @Override
    public void onCoverButtonClick(int winId, String btnTag) {
        onButtonTag(winId, btnTag);
    }

    /** Hides the tip on the window's cover. */
    protected void hidePlayTip(int winId) {
        if (presenter instanceof PlayPresenter) {
            ((PlayPresenter) presenter).hideTip(winId);
        }
    }

    /** Shows that the window has nothing to play. */
    protected void showEmptyState() {
        dismissLoading();
        onPlayStatusText(getString(R.string.play_module_no_record));
    }

    /** A tap on the thumbnail opens the local files: pictures for a snapshot, videos for a recording. */
    @Override
    public void onThumbImageClick(int type) {
        ProviderRouter.getAppProvider().openLocalFiles(ThumbImageView.TYPE_PICTURE == type);
    }

    // ---- snapshot and recording ----

    /**
     * Takes a snapshot of the selected window into the snapshot folder; success shows it
     * (onSnapshotTaken), failure calls onCaptureFailed.
     */
    protected void capture(String deviceSn) {
        if (capturing) {
            return;
        }
        int winId = player.getSelectedWinID();
        capturing = true;
        showProgressView();
        String path = LocalFileManager.createSnapPath();
        new java.io.File(path).getParentFile().mkdirs();
        int result = player.snapshot(winId, path);
        if (result == 0) {
            player.setProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH", path);
            onSnapshotTaken(winId);
        } else {
            clearCaptureState();
            onCaptureFailed(winId);
        }
    }

    /** Starts a local recording of the selected window (video folder), or stops the running one. */
    protected void toggleRecord(String deviceSn) {
        int winId = player.getSelectedWinID();
        if (player.isRecording(winId)) {
            showProgressView();
            player.stopRecord(winId);
        } else {
            String[] paths = LocalFileManager.createRecordPath();
            new java.io.File(paths[0]).getParentFile().mkdirs();
            player.startRecord(winId, paths[1], paths[0], 0);
        }
    }

    /**
     * The files of a finished recording: {video, thumbnail}. The thumbnail is the picture taken
     * when it started, beside the video under the same name. Without a path they are named from
     * the start time.
     */
    protected String[] buildRecordPaths(Long startTime, String recordPath) {
        String video = recordPath;
        if (video == null || video.isEmpty()) {
            String time = new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.US)
                    .format(new java.util.Date(startTime == null ? System.currentTimeMillis() : startTime));
            video = com.mm.logic.utility.SDsolutionUtility.getVidoePath() + time + LocalFileManager.VIDEO_END;
        }
        String thumb = video.endsWith(LocalFileManager.VIDEO_END)
                ? video.substring(0, video.length() - LocalFileManager.VIDEO_END.length()) + LocalFileManager.PHOTO_END
                : video + LocalFileManager.PHOTO_END;
        return new String[]{video, thumb};
    }

    protected void clearCaptureState() {
        capturing = false;
        hideProgressView();
    }

    protected void showProgressView() {
        View progress = rootView == null ? null : rootView.findViewById(R.id.play_module_progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressView() {
        capturing = false;
        View progress = rootView == null ? null : rootView.findViewById(R.id.play_module_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    protected void dismissLoading() {
        hideProgressView();
    }

    // ---- speed, full screen, orientation ----

    /** Steps the selected window's play speed 1, 2, 4, 8 and back to 1. */
    protected void toggleSpeed() {
        int winId = player.getSelectedWinID();
        speedIndex = (speedIndex + 1) % SPEEDS.length;
        player.setSpeed(winId, SPEEDS[speedIndex]);
        onSpeedChanged(100 + speedIndex);
    }

    /** The speed type: 100 normal, 101 double, 102 four times, 103 eight times. */
    public void onSpeedChanged(int speedType) {
        Log.d(TAG, "speed type " + speedType);
    }

    protected void toggleFullScreen() {
        if (isLandscape) {
            exitFullScreen();
        } else {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    protected void exitFullScreen() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected boolean isOrientationLocked() {
        return orientationLocked;
    }

    /** A locked screen keeps its orientation whatever the sensor says. */
    protected void setOrientationLocked(boolean locked) {
        orientationLocked = locked;
        if (locked) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if (sensorEnabled) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** The screen turns with the device (unless locked). */
    protected void enableOrientationSensor() {
        sensorEnabled = true;
        if (!orientationLocked) {
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** The screen keeps its orientation (e.g. while a finger is on the rudder). */
    protected void disableOrientationSensor() {
        sensorEnabled = false;
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    private void requestOrientation(int orientation) {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- toasts and sounds ----

    public void toast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast with an icon before the text. */
    protected void toastWithIcon(String text, int iconRes) {
        if (getActivity() == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(iconRes);
        layout.addView(icon);
        TextView label = new TextView(getActivity());
        label.setText(text);
        layout.addView(label);
        Toast toast = new Toast(getActivity());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /** The shutter sound of snapshots. */
    protected SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer(getActivity());
        }
        return soundPlayer;
    }

    /** Plays the app's short sounds (index 0: the shutter). */
    public static class SoundPlayer {
        private final SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        private final int[] sounds;

        SoundPlayer(android.content.Context context) {
            sounds = new int[]{pool.load(context, R.raw.capture, 1)};
        }

        /** Plays sound index, repeated loop more times. */
        public void play(int index, int loop) {
            if (index >= 0 && index < sounds.length) {
                pool.play(sounds[index], 1f, 1f, 1, loop, 1f);
            }
        }

        void release() {
            pool.release();
        }
    }
}
