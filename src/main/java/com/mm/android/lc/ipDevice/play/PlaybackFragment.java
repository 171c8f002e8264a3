/*
 * Plays back the recordings stored on an IP device for one channel and one day, on a DateSeekBar
 * timeline that marks each recorded segment and drives seeking. The arguments supply the channel,
 * the credentials, the stream type and the login handle. queryDay and loadRecords fill the shared
 * records list, either from an in-memory cache keyed by channel and day or through a paged query
 * run by RecordQueryHandler. updateClipRects then draws the segments and may pick a record with
 * findRecordAt and start it with seekAndPlay. Player callbacks keep the toolbars, the time label
 * and the timeline in step with the play state, onRecordFinished moves on to the next eligible
 * record, and one DateSeekBar instance moves between the portrait container and the landscape
 * toolbar on rotation.
 */
package com.mm.android.lc.ipDevice.play;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.Logger;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerEventAdapter;
import com.lorreno.videoview.PlaySourceInfo;
import com.lorreno.videoview.command.ChannelCommand;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.playmodule.base.PlayBaseFragment;
import com.mm.android.playmodule.options.PlayerOptions;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.ui.HorizontalPlaybackWithSeekBarBottomToolBar;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.PlayModuleUtils;
import com.mm.android.router.ProviderRouter;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for the seek bar, both toolbars, the control bar, the thumbnail
 * and the video view, so every UI event comes back into this class's fields. Stop, pause, play and
 * the state checks use window 0 through getPlayerWindowId, while installing or replacing a source
 * uses the player's selected window.
 */
public class PlaybackFragment extends PlayBaseFragment implements View.OnClickListener, PlaybackContract.LoadingView,
        DateSeekBar.OnSeekChangeListener,
        HorizontalPlaybackWithSeekBarBottomToolBar.OnBottomToolBarListener,
        ThumbImageView.OnThumbImageClickListener, VideoControlBar.OnControlClickListener, ToolBarListener {

    /**
     * Spinner shown while a record query runs; showLoading and hideLoading only change it when
     * dateSeekBar exists.
     */
    private ProgressBar loadingView;
    /**
     * Told the class's simple name when the view is created and when it is destroyed. Only
     * newInstance sets it, outside the argument bundle, so an instance built any other way has no
     * listener.
     */
    private IPPlayListener playbackListener;

    /**
     * Comes from the record item argument. fetchRecords sends 1 when it equals "main" and 2
     * otherwise, and it calls equals on it, so it must be set before any query runs.
     */
    String streamType;
    /**
     * Device credentials from the record item argument. They go into every query page and into
     * each DevRecordCamera that fillCameraParams builds.
     */
    String username = "";
    String password = "";
    /**
     * Read from the argument bundle and copied into every RecordQueryParams; it stays 0 when the
     * key is absent.
     */
    long loginHandle = 0;

    // 横屏布局
    private RelativeLayout landscapeView;
    // 横屏锁定按钮
    private ImageView lockButton;
    // 底部工具栏（包括进度条、声音、抓取、录像、停止播放）
    private HorizontalPlaybackWithSeekBarBottomToolBar bottomToolBar;

    /**
     * Portrait control area; applyOrientation shows it in portrait and hides it in landscape.
     */
    private RelativeLayout controllerLayout;
    private VideoControlBar videoControlBar;
    private ThumbImageView thumbImage;
    // 日期时间
    private ImageView nextDayButton;
    /**
     * Day buttons; their clicks go through showPreviousDay and showNextDay, which guard against
     * fast double taps.
     */
    private ImageView lastDayButton;

    //竖屏时的进度条布局
    private LinearLayout seekBarContainer;
    // 竖屏录像控制栏
    private VerticalToolBar verticalToolBar;
    // 播放时间进度条
    private DateSeekBar dateSeekBar;
    /**
     * Time label under the timeline, in HH:mm:ss. onDestroy nulls it, so later callers check it
     * for null.
     */
    private TextView timeText;

    /**
     * Result of the last getNextRecord call in onRecordFinished; null means the finished record
     * has no eligible successor.
     */
    private RecordInfo nextRecord;
    /**
     * Record the player shows or was last told to show. seekAndPlay, onRecordFinished and code
     * outside this class set it, and a null value or an id of -1 makes onPlayStart reset the UI to
     * the no-record state.
     */
    RecordInfo currentRecord;
    //通道
    DHChannel channel;

    /**
     * A single params object the seek bar uses in both parents. updateLayoutParams changes its
     * width, and swapSeekBarParent then applies it.
     */
    private final LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
    //当前日历
    Calendar calendar = Calendar.getInstance();
    /**
     * Bounds of the selected day in epoch milliseconds, from 00:00:00.000 to 23:59:59.000.
     * resetDayRange sets them, and they serve as the query window and as the origin for clip
     * rectangles.
     */
    private long dayStartMillis;
    private long dayEndMillis;
    /**
     * Start of the day as a Date, also set on the seek bar as its origin.
     */
    private Date dayStartDate;

    /**
     * When true, onPlayStart goes on to onPlayClicked; when false, it only moves the timeline to
     * the current record and then sets the flag back to true. It starts as true, and
     * setPendingPlay and onPlayClicked set it again.
     */
    private boolean pendingPlay = true;
    /**
     * Whether the landscape overlay was last shown, so that onPlayerTouched can toggle it.
     */
    boolean landscapeShown;

    /**
     * Record cache: a list of single-entry maps from channel uuid to a list of single-entry maps
     * from a "yyyy/MM/dd" date to that day's records. cacheRecords keeps at most 8 channels and at
     * most 7 days per channel, and drops the earliest inserted entry first.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> recordCache = new LinkedList<>();
    /**
     * Records of the selected day, in the order the query returned them. loadRecords clears it,
     * and either query pages or a cache hit refill it.
     */
    ArrayList<RecordInfo> records = new ArrayList<>();

    /**
     * The running paged query. Each new query cancels the old one, so the handler's isCancelled
     * check drops late pages that belong to a previous day.
     */
    BaseHandler queryTask;
    private boolean seekingRecord = false;

    /**
     * Gate for the automatic seek in updateClipRects. It is false while query pages are still
     * arriving, and true after a cache hit or once the final page has arrived.
     */
    boolean hasClipRects = false;
    /**
     * Reused by formatTime so that a label update does not allocate a new Date.
     */
    private Date currentTime = new Date();
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeFormat = TimeUtils.getDateFormat("HH:mm:ss");
    /**
     * Start time of the local clip being recorded. It is set when recording starts and reset to 0
     * when recording stops; on stop, the player property with the same meaning takes precedence
     * over it.
     */
    private Long recordStartTime = 0l;

    /**
     * Each value is read only when its key is present. A missing key leaves the field default:
     * empty credentials, a zero handle, and a null channel and stream type.
     */
    @Override
    protected void parseArguments() {
        if (getArguments() != null) {
            if (getArguments().containsKey("MediaPlayBackRecordItem")) {
                RecordInfo item = (RecordInfo) getArguments().getSerializable("MediaPlayBackRecordItem");
                streamType = item.getStreamType();
                username = item.getUsername();
                password = item.getPassword();
            }
            if (getArguments().containsKey("CHANNEL_INFO")) {
                channel = (DHChannel) getArguments().getSerializable("CHANNEL_INFO");
            }
            if (getArguments().containsKey("netsdk_login_handle")) {
                loginHandle = getArguments().getLong("netsdk_login_handle");
            }
        }
    }

    @Override
    protected void onPlayStatusText(String paramString) {

    }

    @Override
    protected void onCustomEvent(String paramString1, String paramString2) {

    }

    /**
     * One message code hides the landscape overlay and another hides the snapshot thumbnail if it
     * is showing; all other codes are ignored.
     */
    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case 8192:
                hideLandscapeView();
                break;
            case 8193:
                if (thumbImage.isShowing()) {
                    thumbImage.hide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so no parent layout parameters are applied at inflation.
        return inflater.inflate(R.layout.ip_play_back_layout, null);
    }

    @Override
    protected CommonTitle findTitleView(View innerView) {
        return (CommonTitle) innerView.findViewById(R.id.common_title);
    }

    @Override
    protected void setupTitle(CommonTitle titleView) {
        super.setupTitle(titleView);
        titleView.initView(R.drawable.play_module_common_title_back, 0, R.string.p2p_play_back_title);
        titleView.hindBottomLine();
    }

    @Override
    protected LCVideoView findVideoView(View innerView) {
        return (LCVideoView) innerView.findViewById(R.id.video_view);
    }

    @Override
    protected void setupVideoView(final LCVideoView videoView) {
        // Resets the inherited state before the window is set up, then registers this fragment as
        // the player listener and installs the cover adapter.
        this.resetState();
        videoView.initWindow();
        videoView.setFreezeMode(true);
        videoView.setPlayerListener(this);
        videoView.setCoverViewAdapter(createCoverAdapter());
    }

    /**
     * Finds every view, wires the listeners and places the shared DateSeekBar. The resetDayRange
     * call near the end writes into dateSeekBar, which is only created here when an activity is
     * attached.
     */
    @Override
    protected void bindViews(View rootView) {
        loadingView = (ProgressBar) rootView.findViewById(R.id.record_query_loading);
        landscapeView = (RelativeLayout) rootView.findViewById(R.id.play_back_landscape_view_new);
        lockButton = (ImageView) landscapeView.findViewById(R.id.iv_landscape_lock);
        bottomToolBar = (HorizontalPlaybackWithSeekBarBottomToolBar) landscapeView.findViewById(R.id.play_back_landscape_bottom_toolbar_layout);
        controllerLayout = (RelativeLayout) rootView.findViewById(R.id.media_playback_controller);
        videoControlBar = (VideoControlBar) rootView.findViewById(R.id.ll_video_control_btn_list);
        thumbImage = (ThumbImageView) rootView.findViewById(R.id.iv_thumb_img);
        lastDayButton = (ImageView) rootView.findViewById(R.id.iv_last_day_record_video);
        nextDayButton = (ImageView) rootView.findViewById(R.id.iv_next_day_record_video);
        // Hides the row with id ll_change_day, although the day buttons found above still receive
        // click listeners.
        rootView.findViewById(R.id.ll_change_day).setVisibility(View.GONE);
        seekBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_record_search_time_bar_layout);
        verticalToolBar = (VerticalToolBar) rootView.findViewById(R.id.vertical_tool_bar);
        timeText = (TextView) rootView.findViewById(R.id.tv_record_player_time);

        TextView title = (TextView) landscapeView.findViewById(R.id.tv_landscape_title);
        title.setText(R.string.p2p_play_back_title);

        // Speed and definition controls are disabled in portrait, and the landscape speed button
        // is hidden.
        verticalToolBar.setSpeedEnabled(false);
        verticalToolBar.setDefinitionEnabled(false);
        verticalToolBar.setToolBarListener(this);
        landscapeView.findViewById(R.id.iv_landscape_speed_change).setVisibility(View.GONE);

        thumbImage.hide();
        bottomToolBar.setListener(this);


        thumbImage.setThumbImageOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        lastDayButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        landscapeView.findViewById(R.id.iv_landscape_preview_back).setOnClickListener(this);
        videoControlBar.setListener(this);
        videoControlBar.showPlaybackButtons();

        // The seek bar is created once and reused when the view is rebuilt, because the field
        // outlives view recreation. A UI type of 1 from the app provider gives it a different
        // thumb color.
        if (dateSeekBar == null && getActivity() != null) {
            dateSeekBar = new DateSeekBar(getActivity());
            if (ProviderRouter.getAppProvider().getUiType() == 1) {
                dateSeekBar.setThumbColor(getActivity().getResources().getColor(R.color.c10));
            }
        }
        // Puts the seek bar in the parent that matches the current orientation: the toolbar's seek
        // bar slot in landscape and the portrait container otherwise. The move happens 50 ms later
        // through swapSeekBarParent.
        swapSeekBarParent(isLandscape ? seekBarContainer : bottomToolBar.getDataSeekBar(), !isLandscape ? seekBarContainer : bottomToolBar.getDataSeekBar());
        resetDayRange();
        dateSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Updates the label live while the user drags; no seek happens until onSeekTimeChanged.
     */
    @Override
    public void onSeekProgress(DateSeekBar seekBar, long seekTime, float speedAnim, float showGestureAnim) {
        if (this.timeText != null) {
            this.timeText.setText(this.formatTime(seekTime));
        }
    }

    /**
     * Called when a drag settles; the value goes straight to seekTo.
     */
    @Override
    public void onSeekTimeChanged(DateSeekBar seekBar, long seekTimeMillis, int seekMode) {
        seekTo(seekTimeMillis);
    }

    /**
     * Looks up the record at the chosen time in the current day's list and restarts playback
     * there. findRecordAt multiplies the value by 1000 before comparing it with record times in
     * milliseconds, and it writes the start offset into the one-slot holder. A found record sets
     * pendingPlay so that onPlayStart starts playing. A null result still goes to seekAndPlay,
     * which stops the player and shows the no-record cover.
     */
    private void seekTo(long seekTimeMillis) {
        ArrayList<RecordInfo> recordList = this.records;
        long currentDayStartTime = this.dayStartMillis;
        long[] scrollTimeHolder = new long[1];
        RecordInfo target = this.findRecordAt(recordList, seekTimeMillis, scrollTimeHolder, currentDayStartTime);
        if (target != null) {
            // Marks that a seek to a record is in progress; loadRecords clears the mark on a day
            // change.
            this.seekingRecord = true;
            this.setPendingPlay();
        }
        this.seekAndPlay(target, scrollTimeHolder[0]);
    }

    /**
     * Stores the zoom level as a player property so that loadRecords can restore it after it
     * clears the seek bar for a new day.
     */
    @Override
    public void onScaleChanged(DateSeekBar seekBar, float newScale) {
        player.setProperty(player.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", Float.valueOf(newScale));
    }

    /**
     * Scroll and end pass false for both flags, so they do not reschedule the hiding of the
     * controls; only onSeekStart does.
     */
    @Override
    public void onSeekScrolled(DateSeekBar seekBar, float deltaX, float deltaY) {
        this.updateScreenState(false, false);
    }

    @Override
    public void onSeekStart(DateSeekBar seekBar) {
        this.updateScreenState(false, true);
    }

    @Override
    public void onSeekEnd(DateSeekBar seekBar) {
        this.updateScreenState(false, false);
    }

    /**
     * Computes the selected day's bounds on a clone, so calendar keeps its own time of day.
     * Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. For any day the
     * start is 00:00:00.000 and the end is 23:59:59.000, which is 86,399,000 ms later on a day
     * without a clock change. The start date also becomes the seek bar's origin, so progress and
     * clip values are seconds from midnight.
     */
    @SuppressLint({"WrongConstant"})
    public void resetDayRange() {
        Calendar dayStart = (Calendar) this.calendar.clone();

        dayStart.set(11, 0);
        dayStart.set(12, 0);
        dayStart.set(13, 0);
        dayStart.set(14, 0);
        this.dayStartDate = dayStart.getTime();
        this.dateSeekBar.setStartDate(this.dayStartDate);

        this.dayStartMillis = dayStart.getTimeInMillis();

        dayStart.set(11, 23);
        dayStart.set(12, 59);
        dayStart.set(13, 59);
        dayStart.set(14, 0);
        this.dayEndMillis = dayStart.getTimeInMillis();
    }

    /**
     * Enables the next-day button according to TimeUtils.isBeforeToday for the given day, then
     * loads the records with the "yyyy/MM/dd" date as the cache key. seekTime is a time to play
     * from, 0, or one of the sentinels -1 and -2 passed by changeDay and at startup.
     */
    public void queryDay(Calendar calendar, long seekTime, boolean autoPlay) {
        nextDayButton.setEnabled(TimeUtils.isBeforeToday(calendar));
        this.loadRecords(this.formatDate(calendar), channel, seekTime, autoPlay);
    }

    /**
     * Cancels any running query, clears the timeline and the records list, and recomputes the day
     * range before choosing between the cache and a query. Nothing happens when the channel is
     * null. A cached list with at least one record is used at once, with hasClipRects set so that
     * updateClipRects seeks and plays. An empty or missing entry starts a paged query instead, so
     * a day cached with no records is queried again.
     */
    public void loadRecords(String dateKey, DHChannel targetChannel, long seekTime, boolean autoPlay) {
        if (this.queryTask != null) {
            this.queryTask.cancel();
            this.queryTask = null;
        }

        if (targetChannel != null) {
            this.dateSeekBar.clear();
            // The -1 and -2 sentinels mean a day change rather than a seek, so any seek in
            // progress is dropped.
            if (seekTime == -2L || seekTime == -1L) {
                this.seekingRecord = false;
            }

            this.resetDayRange();
            // Runs after 100 ms, and the destroyed check covers a fragment torn down during that
            // time. The scale stored as a player property is applied again; on the first load, 6.0
            // is stored and used.
            this.dateSeekBar.postDelayed(new Runnable() {
                public void run() {
                    if (!PlaybackFragment.this.destroyed && PlaybackFragment.this.dateSeekBar != null) {
                        Float scale = (Float) PlaybackFragment.this.player.getProperty(PlaybackFragment.this.player.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE");
                        if (scale == null) {
                            PlaybackFragment.this.player.setProperty(PlaybackFragment.this.player.getSelectedWinID(), "MEDIA_PLAY_DATA_SEEK_BAR_SCALE", Float.valueOf(6.0F));
                            scale = Float.valueOf(6.0F);
                        }

                        PlaybackFragment.this.dateSeekBar.setScale(scale.floatValue());
                        // For today, when seekTime is 0, autoPlay is set and the label is still
                        // empty, the label shows the current clock time until playback updates it.
                        if (TimeUtils.isToday(PlaybackFragment.this.calendar) && seekTime == 0L && autoPlay && TextUtils.isEmpty(PlaybackFragment.this.timeText.getText().toString())) {
                            long now = System.currentTimeMillis();
                            PlaybackFragment.this.timeText.setText(PlaybackFragment.this.formatTime(now));
                        }

                    }
                }
            }, 100L);
            // The uuid keys the cache, while the query itself uses the device id and the channel
            // id.
            String uuid = targetChannel.getUuid();
            this.getRecords().clear();
            ArrayList<RecordInfo> cachedRecords = this.getCachedRecords(uuid, dateKey);
            boolean needQuery;
            if (cachedRecords != null && cachedRecords.size() != 0) {
                needQuery = false;
            } else {
                needQuery = true;
            }

            if (needQuery) {
                this.showLoading();
                this.fetchRecords(targetChannel, this.dayStartMillis, this.dayEndMillis, targetChannel.getDeviceId(), targetChannel.getChannelId(), seekTime);
            } else {
                // Cache hit: the cached list is copied into records and drawn with autoPlay true,
                // then stored back under the same key. Storing it overwrites the entry in place
                // and keeps its position in the cache.
                this.records.addAll(cachedRecords);
                this.hasClipRects = true;
                this.updateClipRects(cachedRecords, seekTime, true);
                this.cacheRecords(targetChannel.getUuid(), this.formatDate(this.calendar), this.records);
            }

        }

    }

    /**
     * Starts a paged query for the window from startTime to endTime on one device channel,
     * covering every event type. The anonymous handler appends each page to records and redraws.
     * The query ends in onLoadFailed, which hides the spinner and lets updateClipRects pick and
     * play a record.
     */
    private void fetchRecords(DHChannel queryChannel, long startTime, long endTime, String deviceId, String channelId, long seekTime) {
        if (this.queryTask != null) {
            this.queryTask.cancel();
            this.queryTask = null;
        }

        this.queryTask = new RecordQueryHandler<RecordInfo>() {
            @Override
            int getPageCount() {
                return ProviderRouter.getRecordProvider().getPageSize();
            }

            @Override
            void onLoadFailed(int errorType) {
                // Error type -1 is the normal end of paging, so only then is the day's list
                // cached; after a real error the partial list is drawn but not cached.
                if (errorType == -1) {
                    PlaybackFragment.this.cacheRecords(queryChannel.getUuid(), PlaybackFragment.this.formatDate(PlaybackFragment.this.calendar), PlaybackFragment.this.records);
                }
                // Set before the redraw so that this last updateClipRects call may seek and play.
                PlaybackFragment.this.hasClipRects = true;
                PlaybackFragment.this.hideLoading();
                PlaybackFragment.this.updateClipRects(PlaybackFragment.this.records, seekTime, false);
            }

            @Override
            void requestNextPage(List<RecordInfo> pageRecords) {
                // Each further page starts 1000 ms after the last record of the previous page
                // ends. Example: a page whose last record ends at 09:15:00.000 asks for records
                // from 09:15:01.000 to the end of the day.
                RecordQueryParams params = new RecordQueryParams();
                params.setDeviceId(deviceId);
                // The channel id string must parse as an integer, or Integer.valueOf throws.
                params.setChannelIndex(Integer.valueOf(channelId).intValue());
                params.setStartTime(pageRecords.get(pageRecords.size() - 1).getEndTime() + 1000L);
                params.setEndTime(endTime);
                params.setCount(30);
                params.setPageSize(30);
                params.setAction("action_description_ip_record_data");

                params.setStreamType(PlaybackFragment.this.streamType.equals("main") ? 1 : 2);
                params.setLoginHandle(PlaybackFragment.this.loginHandle);
                params.username = PlaybackFragment.this.username;
                params.password = PlaybackFragment.this.password;
                params.setEventType(RecordInfo.RecordEventType.All.getDescription());
                // The same handler receives every page, so cancelling queryTask stops the whole
                // chain.
                ProviderRouter.getRecordProvider().queryRecords(params, PlaybackFragment.this.queryTask);
            }

            @Override
            void onRecordsLoaded(List<RecordInfo> pageRecords) {
                // A page is kept only while the seek bar still shows a window that contains the
                // query start, so pages for a day the user has left are dropped. hasClipRects is
                // false here, so redrawing does not start playback from an incomplete list.
                if (PlaybackFragment.this.dateSeekBar != null) {
                    if (PlaybackFragment.this.dateSeekBar.getStartTime() <= startTime) {
                        if (PlaybackFragment.this.dateSeekBar.getEndTime() >= startTime) {
                            PlaybackFragment.this.records.addAll(pageRecords);
                            PlaybackFragment.this.hasClipRects = false;
                            PlaybackFragment.this.updateClipRects(PlaybackFragment.this.records, seekTime, false);
                            return;
                        }
                    }
                }

            }
        };
        // The first page starts at startTime. Later pages use the same settings but a moved start
        // time.
        RecordQueryParams params = new RecordQueryParams();
        params.setDeviceId(deviceId);
        params.setChannelIndex(Integer.valueOf(channelId).intValue());
        params.setStartTime(startTime);
        params.setEndTime(endTime);
        params.setCount(30);
        params.setPageSize(30);
        params.setStreamType(this.streamType.equals("main") ? 1 : 2);
        params.setAction("action_description_ip_record_data");
        params.setLoginHandle(loginHandle);
        params.username = this.username;
        params.password = this.password;
        params.setEventType(RecordInfo.RecordEventType.All.getDescription());
        ProviderRouter.getRecordProvider().queryRecords(params, this.queryTask);
    }

    /**
     * Blocks touches on the timeline while records load, so no seek acts on a partial list.
     */
    @Override
    public void showLoading() {
        if (this.dateSeekBar != null) {
            this.dateSeekBar.setCanTouch(false);
        }

        if (this.dateSeekBar != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-enables touches on the timeline and hides the spinner when a query ends.
     */
    @Override
    public void hideLoading() {
        if (this.dateSeekBar != null) {
            this.dateSeekBar.setCanTouch(true);
        }

        if (this.dateSeekBar != null) {
            this.loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * parseArguments reads the bundle later; the listener goes straight into its field.
     */
    public static PlaybackFragment newInstance(Bundle paramBundle, IPPlayListener playbackListener) {
        PlaybackFragment localPlaybackBF = new PlaybackFragment();
        localPlaybackBF.setArguments(paramBundle);
        localPlaybackBF.playbackListener = playbackListener;
        return localPlaybackBF;
    }

    /**
     * Stores a copy of the list, so later changes to records do not alter the cache; a null list
     * is stored as empty. An existing date under the uuid is overwritten in place. A new date is
     * appended, and the earliest added date is dropped once a channel holds more than 7. A new
     * uuid is appended with one date, and the earliest added uuid is dropped once there are more
     * than 8. Example: caching an eighth day for a channel removes that channel's first cached
     * day.
     */
    private void cacheRecords(String uuid, String dateKey,
                              ArrayList<RecordInfo> recordList) {
        ArrayList<RecordInfo> recordsCopy = new ArrayList<>();
        if (recordList != null) {
            recordsCopy.addAll(recordList);
        }
        LinkedList<Map<String, ArrayList<RecordInfo>>> uuidRecordList = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> recordCacheList = this
                .getRecordCache();

        // Only the last entry holding the uuid is kept. A uuid entry is added only when none is
        // found, so there is one entry per uuid.
        for (int i = 0; i < recordCacheList.size(); i++) {
            if (recordCacheList.get(i).containsKey(uuid)) {
                uuidRecordList = recordCacheList.get(i).get(uuid);
            }
        }

        if (uuidRecordList != null) {
            for (int i = 0; i < uuidRecordList.size(); i++) {
                if (uuidRecordList.get(i).containsKey(dateKey)) {
                    uuidRecordList.get(i).put(dateKey, recordsCopy);
                    return;
                }
            }

            Map<String, ArrayList<RecordInfo>> temp = new HashMap<String, ArrayList<RecordInfo>>();
            temp.put(dateKey, recordsCopy);
            uuidRecordList.add(temp);

            int cachedDayCount = uuidRecordList.size();
            if (cachedDayCount > 7) {
                uuidRecordList.removeFirst();
            }
        } else {
            uuidRecordList = new LinkedList<>();
            Map<String, ArrayList<RecordInfo>> dateRecordMap = new HashMap<String, ArrayList<RecordInfo>>();
            dateRecordMap.put(dateKey, recordsCopy);
            uuidRecordList.add(dateRecordMap);
            Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>> uuidRecordMap = new HashMap<>();
            uuidRecordMap.put(uuid, uuidRecordList);
            recordCacheList.add(uuidRecordMap);

            int cachedUUidCount = recordCacheList.size();
            if (cachedUUidCount > 8) {
                recordCacheList.removeFirst();
            }
        }
    }

    /**
     * Turns records into seek bar segments measured in seconds from the day start. Example: a
     * record from 08:00:00 to 08:10:00 becomes a ClipRect from 28800 to 29400. Normal device
     * recordings get color c57 and type 0, and every other event type gets c58 and type 1. Drawing
     * happens only when the seek bar's start time equals dayStartMillis, so a list for another day
     * is ignored. The method is synchronized on this fragment, like seekAndPlay.
     */
    private synchronized void updateClipRects(List<RecordInfo> records, long seekTime, boolean autoPlay) {
        long _seekTime;

        _seekTime = this.dayStartMillis;
        if (records != null && records.size() != 0 && this.dateSeekBar.getStartTime() == _seekTime) {
            int lowRateColor = this.dateSeekBar.getResources().
                    getColor(R.color.c57);
            int highRateColor = this.dateSeekBar.getResources().
                    getColor(R.color.c58);
            ArrayList<ClipRect> clipRects = new ArrayList<>();
            Iterator<RecordInfo> iterator = records.iterator();
            boolean isHighRate;
            while (iterator.hasNext()) {
                RecordInfo recordInfo = iterator.next();
                isHighRate = recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceNormal;
                clipRects.add(new ClipRect((recordInfo.getStartTime() - _seekTime) / 1000L, (recordInfo.getEndTime() - _seekTime) / 1000L, isHighRate ? 1 : 0, isHighRate ? highRateColor : lowRateColor));
            }
            this.dateSeekBar.setClipRects(clipRects);

            // After drawing, a seek and play happens only once the list is complete.
            // replayCurrentRecord then moves the timeline to the start of the chosen record.
            if (this.dateSeekBar.getClipRectCounts() > 0 && this.hasClipRects) {
                this.seekToRecordIfNeeded(seekTime, records, _seekTime, true);
                this.replayCurrentRecord();
            }
        } else if (this.dateSeekBar.getClipRectCounts() == 0 && !autoPlay) {
            this.seekToRecordIfNeeded(seekTime, records, _seekTime, seekTime == 0L);
        }
    }

    /**
     * When play is false nothing happens; otherwise the record from findRecordAt goes to
     * seekAndPlay together with its start offset.
     */
    private void seekToRecordIfNeeded(long seekTime, List<RecordInfo> records, long dayStartMillis, boolean play) {
        if (play) {
            long[] scrollTimeHolder = new long[1];
            RecordInfo target = findRecordAt(records, seekTime, scrollTimeHolder, dayStartMillis);
            this.seekAndPlay(target, scrollTimeHolder[0]);
        }
    }

    /**
     * Chooses the record to play for a seek and writes the millisecond time to start from into
     * scrollTimeHolder[0]. The holder stays 0, meaning the record's own start, when no offset
     * applies. The sentinels -1 and -2 return the earliest record. The first and last records
     * bound the covered span; if the list runs newest first, the bounds are swapped so that
     * firstRecord is still the earliest.
     */
    private RecordInfo findRecordAt(List<RecordInfo> recordList, long seekTimeSeconds, long[] scrollTimeHolder, long dayStartMillis) {
        RecordInfo firstRecord = null;
        long segmentStart = this.dayEndMillis;
        long segmentEnd = dayStartMillis;

        if (recordList != null && recordList.size() > 0) {
            firstRecord = recordList.get(0);
            segmentStart = firstRecord.getStartTime();
            segmentEnd = recordList.get(recordList.size() - 1).getEndTime();

            if (segmentStart > segmentEnd) {
                firstRecord = recordList.get(recordList.size() - 1);
                segmentStart = firstRecord.getStartTime();
                segmentEnd = recordList.get(0).getEndTime();
            }
        }

        // The argument is multiplied by 1000, so it is taken as seconds. A time before the span
        // returns the earliest record with no offset, and a time after it returns null.
        if (seekTimeSeconds != -2L && seekTimeSeconds != -1L) {
            if (recordList != null && recordList.size() != 0) {
                long seekTimeMillis = seekTimeSeconds * 1000L;

                if (seekTimeMillis < segmentStart) {
                    return firstRecord == null ? null : firstRecord;
                }

                if (seekTimeMillis > segmentEnd) {
                    return null;
                }

                // minGap starts at the day end in epoch milliseconds, so any later record within
                // the day replaces it.
                long minGap = this.dayEndMillis;
                RecordInfo nearest = null;
                Iterator<RecordInfo> iterator = recordList.iterator();

                // A record that contains the time returns at once, with the exact time as the
                // offset. Otherwise the record starting soonest after the time is kept, with its
                // start as the offset. Example: with records 10:00–10:20 and 11:00–11:30, a seek
                // to 10:40 returns the 11:00 record, starting at 11:00.
                while (iterator.hasNext()) {
                    RecordInfo record = iterator.next();
                    if (record.getStartTime() - seekTimeMillis <= 0L && record.getEndTime() - seekTimeMillis >= 0L) {
                        scrollTimeHolder[0] = seekTimeMillis;
                        return record;
                    }

                    long gap = record.getStartTime() - seekTimeMillis;
                    if (gap < minGap && gap >= 0L) {
                        scrollTimeHolder[0] = record.getStartTime();
                        nearest = record;
                        minGap = gap;
                    }
                }

                return nearest != null && nearest.getEndTime() >= seekTimeMillis ? nearest : null;
            }
            return null;
        }
        return firstRecord == null ? null : firstRecord;
    }

    /**
     * Returns the cached list object itself, or null when the uuid or the date is absent;
     * loadRecords copies it before use.
     */
    private ArrayList<RecordInfo> getCachedRecords(String uuid, String dateKey) {
        LinkedList<Map<String, ArrayList<RecordInfo>>> uuidRecordList = null;
        ArrayList<RecordInfo> arrayList = null;
        LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> recordCacheList = this
                .getRecordCache();

        for (int i = 0; i < recordCacheList.size(); i++) {
            if (recordCacheList.get(i).containsKey(uuid)) {
                uuidRecordList = recordCacheList.get(i).get(uuid);
            }
        }

        if (uuidRecordList != null) {
            for (int i = 0; i < uuidRecordList.size(); i++) {
                if (uuidRecordList.get(i).containsKey(dateKey)) {
                    return uuidRecordList.get(i).get(dateKey);
                }
            }
        }

        return arrayList;
    }

    /**
     * Created again on demand, because onDestroy sets the cache to null.
     */
    private LinkedList<Map<String, LinkedList<Map<String, ArrayList<RecordInfo>>>>> getRecordCache() {
        if (this.recordCache == null) {
            this.recordCache = new LinkedList<>();
        }

        return this.recordCache;
    }

    /**
     * Returns records, creating an empty list if the field is null.
     */
    private ArrayList<RecordInfo> getRecords() {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }

        return this.records;
    }


    /**
     * Formats epoch milliseconds as HH:mm:ss, reusing one Date. Both the format and the Date are
     * rebuilt if they have been nulled.
     */
    public String formatTime(long timeMillis) {
        if (this.timeFormat == null) {
            this.timeFormat = TimeUtils.getDateFormat("HH:mm:ss");
        }

        if (this.currentTime == null) {
            this.currentTime = new Date(timeMillis);
        }

        this.currentTime.setTime(timeMillis);
        return this.timeFormat.format(this.currentTime);
    }

    /**
     * The "yyyy/MM/dd" string also serves as the cache key for a day.
     */
    public String formatDate(Calendar calendar) {
        if (this.dateFormat == null) {
            this.dateFormat = TimeUtils.getDateFormat("yyyy/MM/dd");
        }

        return this.dateFormat.format(calendar.getTime());
    }

    /**
     * Returns window 0, the id used by stop, pause, play and the related state checks in this
     * class.
     */
    private int getPlayerWindowId() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (playbackListener != null) {
            playbackListener.onFragmentShow(this.getClass().getSimpleName());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Handles clicks on the lock, landscape back and day buttons wired in bindViews.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_landscape_lock) {
            this.toggleLandscapeLock();
        } else if (id == R.id.iv_landscape_preview_back) {
            this.onBackPressed();
        } else if (id == R.id.iv_last_day_record_video) {
            this.showPreviousDay();
        } else if (id == R.id.iv_next_day_record_video) {
            this.showNextDay();
        }
    }

    @Override
    public void onBackKey(int paramInt) {
        if (paramInt == CommonTitle.POSITION_LEFT) {
            onBackPressed();
        }
    }

    /**
     * Sets the button's selected state to the new lock value before flipping the lock, so both
     * change together.
     */
    private void toggleLandscapeLock() {
        this.lockButton.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    /**
     * With a preset currentRecord, the record starts and the day loads with seekTime 0 while
     * pendingPlay is set, or -1 otherwise. Without one, an empty DevRecordCamera is installed on
     * window 0 and the day loads with -1. On a cache hit that sentinel makes findRecordAt return
     * the earliest record, which then plays from its start.
     */
    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeView();
        }
        //有默认分类录像，直接播放
        if (currentRecord != null) {
            this.playRecord(player, currentRecord);
            this.queryDay(calendar, pendingPlay ? 0 : -1, true);
        } else {
            DevRecordCamera localDevRecordCamera = new DevRecordCamera();
            this.player.setPlaySource(getPlayerWindowId(), localDevRecordCamera);
            this.queryDay(calendar, -1, true);
        }
    }

    /**
     * Stops the selected window if it is playing or paused, then installs a DevRecordCamera for
     * the record that starts at its beginning. It is set as a new source or as a replacement,
     * depending on whether the window already had one.
     */
    public void playRecord(LCVideoView videoView, RecordInfo recordInfo) {
        if (recordInfo != null) {
            int index = videoView.getSelectedWinID();
            boolean isOpening = videoView.hasPlaySource(index);
            if (isOpening && (videoView.getPlayState(index) == PlayState.PLAYING || videoView.getPlayState(index) == PlayState.PAUSE)) {
                videoView.stop(index);
            }
            DevRecordCamera deviceCamera = new DevRecordCamera();
            deviceCamera = this.fillCameraParams(deviceCamera, recordInfo, 0);
            if (!isOpening) {
                videoView.setPlaySource(index, deviceCamera);
            } else {
                videoView.replacePlaySource(index, deviceCamera);
            }
        }
    }

    /**
     * Builds the play source for a record. A seekTime of 0 plays from the record's start with
     * offset 0; otherwise playback starts at seekTime and the offset is the seconds past the
     * record start. Example: a record starting at 08:00:00 with a seekTime of 08:01:30 gives an
     * offset of 90. The stream type comes from the record and the credentials from the arguments;
     * encryption is set here and revised in onPlayStart.
     */
    private DevRecordCamera fillCameraParams(DevRecordCamera camera, RecordInfo record, long seekTime) {
        camera.setDeviceSn(record.getDeviceSnCode());
        camera.setChannelId(Integer.valueOf(record.getChannelIndex()));
        camera.setFileName(record.getFileName());
        camera.setStartTime(seekTime == 0L ? record.getStartTime() : seekTime);
        camera.setEndTime(record.getEndTime());
        camera.setEncrypt(true);
        camera.setRecordEndTime(record.getEndTime());
        camera.setRecordStartTime(record.getStartTime());
        camera.setStreamType(record.getStreamType());
        camera.setOffsetTime(seekTime == 0L ? 0 : (int) (seekTime - record.getStartTime()) / 1000);
        camera.setBackupDid(IPDeviceHelper.encodeSn(record.getDeviceSnCode() + "0"));
        camera.setPlat(0);
        camera.setUsername(this.username);
        camera.setPwd(this.password);
        return camera;
    }

    /**
     * Moves the timeline and the label to the current record's start; nothing happens when
     * currentRecord is null.
     */
    public void replayCurrentRecord() {
        updateProgress(currentRecord);
    }

    /**
     * Progress is in seconds from the seek bar's start date. Example: a record starting at
     * 08:30:00 on the shown day sets progress 30600.
     */
    public void updateProgress(RecordInfo recordInfo) {
        if (recordInfo != null) {
            this.dateSeekBar.setProgress(recordInfo.getStartTime() / 1000 - this.dateSeekBar.getStartDate().getTime() / 1000);
            if (this.timeText != null) {
                this.timeText.setText(this.formatTime(recordInfo.getStartTime()));
            }
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        // isLandscape must be updated before applyOrientation lays out for the new orientation.
        // The overlay and the thumbnail are hidden after every rotation.
        super.onConfigurationChanged(paramConfiguration);
        isLandscape = (paramConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.applyOrientation(paramConfiguration);
        this.hideLandscapeView();
        this.thumbImage.hide();
    }


    /**
     * Portrait shows the controller area, the bottom bar and the system UI; landscape hides all
     * three for full-screen video. The seek bar is then moved to match.
     */
    protected void applyOrientation(Configuration paramConfiguration) {
        if (paramConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.controllerLayout.setVisibility(View.VISIBLE);
            this.getBottomBar().setVisibility(View.VISIBLE);
            ScreenUtils.showSystemUi(this.getActivity());
        } else {
            this.getBottomBar().setVisibility(View.GONE);
            this.controllerLayout.setVisibility(View.GONE);
            ScreenUtils.hideSystemUi(this.getActivity());
        }

        this.updateLayoutParams(paramConfiguration);
    }

    /**
     * Does nothing unless the fragment is added, because getResources needs a host. In landscape
     * the seek bar is 3/5 of the screen width, for example 1152 px on a display 1920 px wide.
     */
    private void updateLayoutParams(Configuration paramConfiguration) {
        if (this.isAdded()) {
            if (paramConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.seekBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.swapSeekBarParent(this.bottomToolBar.getDataSeekBar(), this.seekBarContainer);
            } else {
                this.seekBarLayoutParams.width = this.getResources().getDisplayMetrics().widthPixels * 3 / 5;
                this.seekBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.swapSeekBarParent(this.seekBarContainer, this.bottomToolBar.getDataSeekBar());
            }
        }
    }

    /**
     * Moves the single seek bar 50 ms later on the main handler. Both parents are emptied first,
     * because a view can have only one parent and adding it while it is still attached would
     * throw. The isAdded and null checks cover a fragment removed or destroyed during the delay.
     */
    private void swapSeekBarParent(final ViewGroup oldParent, final ViewGroup newParent) {
        this.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                if (PlaybackFragment.this.isAdded()) {
                    if (PlaybackFragment.this.dateSeekBar != null) {
                        oldParent.removeAllViews();
                        newParent.removeAllViews();
                        PlaybackFragment.this.dateSeekBar.setLayoutParams(PlaybackFragment.this.seekBarLayoutParams);
                        newParent.addView(PlaybackFragment.this.dateSeekBar);

                    }
                }
            }
        }, 50L);
    }


    @Override
    protected PlayerEventAdapter createCoverPresenter(LCVideoView videoView) {
        // Presenter for the playback cover, with talk, PTZ and zoom turned off.
        return new PlaybackPresenter(videoView, this, new PlayerOptions.Builder().setSupportTalk(false).setSupportPtz(false).setSupportZoom(false).setContext(this.getActivity()).build());
    }

    @Override
    public void onResume() {
        // Before the base class resumes, and only while a record is current, a paused window is
        // resumed and a window in any other state except FINISHED or no state is played again.
        if (currentRecord != null) {
            int selectedWinID = player.getSelectedWinID();
            PlayState state = this.player.getPlayState(selectedWinID);
            if (state == PlayState.PAUSE) {
                this.setWindowPaused(selectedWinID, false);
            } else if (state != null && state != PlayState.FINISHED) {
                this.playWindow(selectedWinID);
            }

        }
        super.onResume();
    }

    @Override
    public void onButtonTag(int windowId, String buttonTag) {
        // The play and refresh buttons on the cover clear the stop-by-user flag and then play, but
        // only when the window has a source.
        if (("BTN_TAG_PLAY".equals(buttonTag) || "BTN_TAG_REFRESH_PLAY".equals(buttonTag)) && this.player.hasPlaySource(windowId)) {
            this.player.setProperty(windowId, "lc.player.property.STOP_BY_USER", false);
            this.playWindow(windowId);
        }

    }

    /**
     * Used on pause: a playing window is paused, a paused one is left alone, and any other state,
     * including none, stops the window.
     */
    private void togglePlayback() {
        PlayState state = this.player.getPlayState(this.getPlayerWindowId());
        if (state != PlayState.PAUSE) {
            if (state == PlayState.PLAYING) {
                this.player.pause(this.getPlayerWindowId());
            } else {
                this.player.stop(this.getPlayerWindowId());
            }
        }

    }

    @Override
    public void onPause() {
        // Acts only while a record is current.
        if (this.currentRecord != null) {
            this.togglePlayback();
        }

        super.onPause();
    }

    @Override
    public void onPlayStatusChanged(int windowId) {
        // Logs a statistics event on every change. A pause ends any local clip recording and
        // disables the record controls; playing enables them again and marks the play button
        // selected.
        ProviderRouter.getStatisticsProvider().onEvent("C02_playBack_playOrPause", "C02_playBack_playOrPause");
        if (PlayState.PAUSE == this.player.getPlayState(windowId)) {
            if (this.player.isRecording(windowId)) {
                this.player.stopRecord(windowId);
            }

            this.verticalToolBar.setRecordPlay(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        } else if (PlayState.PLAYING == this.player.getPlayState(windowId)) {
            this.verticalToolBar.setRecordPlay(true);
            this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
            this.videoControlBar.setButtonEnabled(true, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record");
        }

    }

    /**
     * Marks the overlay as shown even in portrait, where it stays hidden, then schedules the
     * controls to hide.
     */
    private void showLandscapeView() {
        this.landscapeShown = true;
        if (this.isLandscape) {
            this.landscapeView.setVisibility(View.VISIBLE);
        } else {
            this.landscapeView.setVisibility(View.GONE);
        }

        PlayModuleUtils.scheduleHideControls(this.getRootView());
    }

    private void hideLandscapeView() {
        this.landscapeShown = false;
        this.landscapeView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerTouched(int windowId, float x, float y) {
        // Each tap toggles the landscape overlay according to landscapeShown.
        if (this.landscapeShown) {
            this.hideLandscapeView();
        } else {
            this.showLandscapeView();
        }

    }

    /**
     * Puts the screen in the no-record state: the presenter shows its no-record cover for the
     * given window, and every play, sound, record and snapshot control is disabled and deselected.
     */
    void resetPlayerUi(int paramInt) {
        ((PlaybackPresenter) this.presenter).showNoRecordCover(paramInt);
        this.verticalToolBar.setPlayEnabled(false);
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setRecordPlay(false);
        this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        this.videoControlBar.setButtonSelected(false, "control_btn_record");
        this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record");
        this.showEmptyState();
    }

    @Override
    public void onPlayStart(int windowId) {
        // Prepares a newly set source before it plays. Without a usable current record the UI is
        // reset and nothing else happens. Otherwise most controls stay disabled until
        // onPlayStarted.
        if (this.currentRecord == null || this.currentRecord.getId() == -1L) {
            this.resetPlayerUi(getPlayerWindowId());
            return;
        }
        this.verticalToolBar.setSoundEnabled(false);
        this.verticalToolBar.setPlayEnabled(true);
        this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
        this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        this.videoControlBar.setButtonSelected(false, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record");

        PlaySourceInfo dataSource = this.player.getPlaySource(windowId);
        ((DevRecordCamera) dataSource).setFileName("");
        this.player.setProperty(this.getPlayerWindowId(), "channelInfo", this.channel);
        // Encryption follows the channel. An encrypted stream uses the record's device serial as
        // the key; otherwise the key is empty and the window is marked playable. The RTSP
        // authentication failure flag is cleared before the key is set.
        boolean encrypt = channel.isStreamEncrypt();
        ((ChannelCommand) dataSource).setEncrypt(encrypt);
        String encryPwd;
        if (encrypt) {
            encryPwd = this.currentRecord.getDeviceSnCode();
        } else {
            this.player.setProperty(windowId, "lc.player.property.CAN_PLAY", true);
            encryPwd = "";
        }
        this.player.setProperty(this.getPlayerWindowId(), "lc.player.property.RTSP_AUTH_FAILED", false);
        this.player.setEncryptKey(windowId, encryPwd);
        ((PlaybackPresenter) this.presenter).setCoverImage(windowId, R.drawable.play_module_common_defaultcover_big);
        ((PlaybackPresenter) this.presenter).showCover(windowId);
        // A true pendingPlay starts playback through onPlayClicked, which plays a stopped window.
        // A false one only positions the timeline and restores the flag for the next start.
        if (!pendingPlay) {
            this.updateProgress(this.currentRecord);
            pendingPlay = true;
        } else {
            onPlayClicked();
        }

    }

    public void setPendingPlay() {
        this.pendingPlay = true;
    }

    /**
     * timeSeconds is in epoch seconds. First the play source's position is kept in step with the
     * seek bar: with a file name, the offset is the seek bar time minus the record start in
     * seconds; without one, the start time is the seek bar time in milliseconds.
     */
    @Override
    public void onPlayTimeUpdate(int windowId, long timeSeconds) {
        PlaySourceInfo info = this.player.getPlaySource(windowId);
        if (info != null && dateSeekBar != null) {
            DevRecordCamera record = (DevRecordCamera) info;
            if (!TextUtils.isEmpty(record.getFileName())) {
                long temp = this.dateSeekBar.getCurTime();
                record.setOffsetTime(temp == 0L ? 0 : (int) (temp - record.getRecordStartTime() / 1000L));
            } else {
                record.setStartTime(this.dateSeekBar.getCurTime() * 1000L);
            }

            // The timeline and label follow playback only while the window is playing and the seek
            // bar is not pressed, so a drag in progress is not overwritten. Example: 08:30:00 on
            // the shown day is 30600 seconds past the start date.
            if (this.dateSeekBar != null && !this.dateSeekBar.isPressed() && info != null && this.player.getPlayState(windowId) == PlayState.PLAYING) {
                this.dateSeekBar.setProgress(timeSeconds - this.dateSeekBar.getStartDate().getTime() / 1000L);
                if (this.timeText != null) {
                    this.timeText.setText(this.formatTime(timeSeconds * 1000L));
                }

            }
        }
    }

    @Override
    public void onPlayStop(int windowId) {
        // Only window 0 is handled; its sound, play, snapshot and record controls are disabled.
        if (windowId == this.getPlayerWindowId()) {
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setPlayEnabled(false);
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record_play");

            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
        }

    }

    @Override
    public void onPlayFinished(int windowId) {
        // A finished playback gets the same UI as a stop.
        this.onPlayStop(windowId);
    }

    @Override
    public void onPlayStarted(int windowId) {
        // Enables every control and marks play as selected; unlike onPlayStop, it does not check
        // the window id.
        this.videoControlBar.setButtonEnabled(true, "control_btn_pic");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_pic");
        this.verticalToolBar.setPlayEnabled(true);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.verticalToolBar.setRecordPlay(true);
        this.bottomToolBar.setButtonSelected(true, "control_btn_record_play");
        this.verticalToolBar.setSoundEnabled(true);
        this.videoControlBar.setButtonEnabled(true, "control_btn_record");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_sound");
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record");
    }

    @Override
    public void onPlayPaused(int windowId) {
        // A pause ends any local recording on window 0 and leaves only the play control enabled.
        if (windowId == this.getPlayerWindowId()) {
            if (this.player.isRecording(windowId)) {
                this.player.stopRecord(windowId);
            }

            this.verticalToolBar.setPlayEnabled(true);
            this.verticalToolBar.setSoundEnabled(false);
            this.verticalToolBar.setRecordPlay(false);
            this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_sound");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_record");
            this.bottomToolBar.setButtonEnabled(false, "control_btn_pic");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
            this.bottomToolBar.setButtonSelected(false, "control_btn_record");
            this.videoControlBar.setButtonEnabled(false, "control_btn_pic");
            this.videoControlBar.setButtonEnabled(false, "control_btn_record");
        }

    }

    @Override
    public void onPlayerInfo(int windowId, String eventStr, int extra) {
        if (windowId != this.getPlayerWindowId()) {
            return;
        }
    }

    @Override
    public void onSoundChanged(int windowId) {
        // Shows the player's sound state on both toolbars for window 0.
        if (windowId == this.getPlayerWindowId()) {
            this.verticalToolBar.setSound(this.player.isSoundOn(windowId) ? 1 : 0);
            this.bottomToolBar.setButtonSelected(this.player.isSoundOn(windowId), "control_btn_sound");
        }

    }

    /**
     * Logs the tap, ignores fast double taps, and requires a logged-in account before capturing
     * for the channel's device.
     */
    void onSnapshotClicked() {
        ProviderRouter.getStatisticsProvider().onEvent("C14_video_snapshot", "C14_video_snapshot");

        if (!ClickUtils.isFastDoubleClick()) {
            if (!ProviderRouter.getAccountProvider().isLogin()) {
                this.toast(R.string.common_user_no_login_tip);
            } else {
                this.capture(channel.getDeviceId());
            }
        }
    }


    @Override
    public void onRecordFailed(int windowId) {
        this.toastWithIcon(this.player.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
    }

    @Override
    public void onCaptureFailed(int windowId) {
        this.toast(R.string.play_module_media_play_capture_failed);
    }

    @Override
    public void onSnapshotTaken(int windowId) {
        // For the selected window, it shows the saved image as a thumbnail, resets the snapshot
        // view, and asks the media scanner to index the file so that gallery apps list it. It then
        // schedules the thumbnail to hide. Code 5 is passed when the player is maximized, and the
        // window index otherwise.
        this.clearCaptureState();
        if (windowId == this.player.getSelectedWinID()) {
            final String snapShotPath = this.player.getStringProperty(windowId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            int code = this.player.isMaximized() ? 5 : this.player.getWindowIndex(windowId);
            if (this.thumbImage != null) {
                this.thumbImage.show(snapShotPath, this.player, code);
            }

            this.getSnapshotView().resetPosition(0, 0);

            MediaScannerConnection.scanFile(this.getActivity(), new String[]{snapShotPath}, null, null);
            PlayModuleUtils.scheduleHideThumb(this.getRootView());
        }
    }

    @Override
    public void onRecordStateChanged(int windowId) {
        // On start, the start time is kept both in recordStartTime and as a player property. On
        // stop, the property is used instead of the field when present. buildRecordPaths combines
        // it with the recording path, the second path is shown as the thumbnail, and the field is
        // reset to 0.
        if (windowId == this.player.getSelectedWinID()) {
            if (this.player.isRecording(windowId)) {
                this.videoControlBar.setButtonSelected(true, "control_btn_record");
                this.bottomToolBar.setButtonSelected(true, "control_btn_record");
                String startStr = this.player.getResources().getString(R.string.play_module_video_media_start_record);
                this.toastWithIcon(startStr, R.drawable.play_module_menu_record_hor_normal);

                recordStartTime = System.currentTimeMillis();
                Logger.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + recordStartTime);
                this.player.setProperty(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", recordStartTime);
            } else {
                this.videoControlBar.setButtonSelected(false, "control_btn_record");
                this.bottomToolBar.setButtonSelected(false, "control_btn_record");

                String recordPath = this.player.getStringProperty(windowId, "lc.player.property.PLAYER_RECORD_PATH");
                Serializable o = this.player.getProperty(windowId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
                Long temp = recordStartTime;
                if (o != null) {
                    temp = (Long) o;
                }
                Logger.debug("record", "onRecordStateChanged: System.currentTimeMillis() == " + temp);

                this.clearCaptureState();
                int code = this.player.isMaximized() ? 5 : this.player.getWindowIndex(windowId);
                String[] paths = this.buildRecordPaths(temp, recordPath);
                if (this.thumbImage != null) {
                    this.thumbImage.show(paths[1], this.player, code);
                }

                PlayModuleUtils.scheduleHideThumb(this.getRootView());
                recordStartTime = 0l;
            }
        }

    }

    void onRecordClicked() {
        ProviderRouter.getStatisticsProvider().onEvent("C13_video_Record", "C13_video_Record");
        // Uses a 1200 ms double-tap window and requires login before toggling recording for the
        // channel's device.
        if (!ClickUtils.isFastDoubleClick(1200L)) {
            if (!ProviderRouter.getAccountProvider().isLogin()) {
                this.toast(R.string.common_user_no_login_tip);
            } else {
                this.toggleRecord(channel.getDeviceId());
            }
        }
    }

    @Override
    public void onToolBarClick(View v, int type) {
        // Portrait toolbar types: 9 plays or pauses, 3 toggles sound and 2 changes speed. Every
        // tap first reschedules the hiding of the controls.
        PlayModuleUtils.scheduleHideControls(this.getRootView());
        if (type == 9) {
            this.onPlayClicked();
        } else if (type == 3) {
            this.toggleSound();
        } else if (type == 2) {
            this.toggleSpeed();
        }

    }

    private void showPreviousDay() {
        if (!ClickUtils.isFastDoubleClick()) {
            // -1 tells changeDay to go back one day, and later tells findRecordAt to choose the
            // earliest record.
            this.changeDay(-1L, false);
        }

    }

    private void showNextDay() {
        if (!ClickUtils.isFastDoubleClick()) {
            // -2 moves forward one day; loadRecords and findRecordAt treat it the same way as -1.
            this.changeDay(-2L, false);
        }

    }

    @SuppressLint({"WrongConstant"})
    public void changeDay(long seekTime, boolean paramBoolean) {
        // Calendar field 5 is DAY_OF_MONTH, and add rolls the date across month and year ends; for
        // example, going back from the first of a month lands on the previous month's last day.
        // Any value other than -1 moves forward. The player is stopped before the new day loads.
        this.calendar.add(5, seekTime == -1L ? -1 : 1);
        this.player.stop(this.getPlayerWindowId());
        this.queryDay(this.calendar, seekTime, true);
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, back releases the orientation lock, leaves full screen and returns false.
        // In portrait it pops the fragment back stack when that has entries and returns true. A
        // fragment that is not added returns false.
        if (this.isAdded()) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (this.isOrientationLocked()) {
                    this.toggleLandscapeLock();
                }
                this.exitFullScreen();
                return false;
            } else {
                if (this.getFragmentManager() != null && this.getFragmentManager().getBackStackEntryCount() > 0) {
                    this.getFragmentManager().popBackStack();
                }

            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    void onPlayClicked() {
        // Works as play/pause for window 0: a paused window resumes, a window with no state or a
        // stopped or finished one plays, and a playing one pauses as a user pause. Any other state
        // is left as it is. pendingPlay is set first.
        this.pendingPlay = true;
        int playerId = this.getPlayerWindowId();
        PlayState playState = this.player.getPlayState(playerId);
        if (PlayState.PAUSE == playState) {

            this.setWindowPaused(playerId, true);
        } else if (playState == null || playState == PlayState.STOPPED || playState == PlayState.FINISHED) {
            this.playWindow(playerId);
        } else if (playState == PlayState.PLAYING) {
            this.player.pauseByUser(playerId);
        }

    }

    void playWindow(int paramInt) {
        player.setProperty(paramInt, "lc.player.property.CAN_PLAY", true);
        player.play(paramInt);
    }

    private void setWindowPaused(int paramInt, boolean paramBoolean) {
        player.resume(paramInt, paramBoolean);
    }

    private void toggleSound() {
        // Acts on the selected window and logs a statistics event each time.
        ProviderRouter.getStatisticsProvider().onEvent("A07_realPlay_soundSwitch", "A07_realPlay_soundSwitch");
        int paramInt = player.getSelectedWinID();
        if (player.isSoundOn(paramInt)) {
            player.closeSound(paramInt);
        } else {
            player.openSound(paramInt);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops window 0 if it is playing or paused, then tells the listener the fragment is
        // hidden and drops it so that it is not called again.
        PlayState localPlayStatus = this.player.getPlayState(this.getPlayerWindowId());
        if (localPlayStatus == PlayState.PLAYING || localPlayStatus == PlayState.PAUSE) {
            this.player.stop(this.getPlayerWindowId());
        }

        if (this.playbackListener != null) {
            this.playbackListener.onFragmentHide(this.getClass().getSimpleName());
            this.playbackListener = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The running query is cancelled so no late page reaches this fragment, the records and
        // the cache are emptied, and the seek bar's listener is removed before the field is
        // nulled. getRecordCache and formatTime rebuild their fields if used afterwards.
        if (this.timeFormat != null) {
            this.timeFormat = null;
        }

        if (this.queryTask != null) {
            this.queryTask.cancel();
            this.queryTask = null;
        }

        if (this.records != null) {
            this.records.clear();
        }

        if (this.recordCache != null) {
            this.recordCache.clear();
            this.recordCache = null;
        }

        if (this.dateSeekBar != null) {
            this.dateSeekBar.setOnSeekBarChangeListener(null);
            this.dateSeekBar = null;
        }

        if (this.timeText != null) {
            this.timeText = null;
        }

        super.onDestroy();
    }


    @Override
    public void onSpeedChanged(int speedType) {
        // Speed type 101 turns slow play on in the app provider; any other value turns it off.
        ProviderRouter.getAppProvider().setSlowPlay(101 == speedType);
    }


    public void updateScreenState(boolean showControls, boolean seekStarted) {
        // Only a true showControls or seekStarted reschedules the hiding; callers in this class
        // pass false for showControls.
        if (showControls || seekStarted) {
            PlayModuleUtils.scheduleHideControls(this.getRootView());
        }
    }

    /**
     * Finds the record after the one that just ended, matched by the source's end time. With no
     * successor, the source is rewound to its record start with offset 0. The result, null
     * included, is stored as the NEXT_RECORD player property.
     */
    public RecordInfo getNextRecord(int windId) {
        RecordInfo nextRecord = null;
        PlaySourceInfo source = this.player.getPlaySource(windId);
        if (source != null) {
            long endTime = ((DevRecordCamera) source).getEndTime();
            nextRecord = findNextRecordAfter(endTime);
            if (nextRecord == null) {
                DevRecordCamera loop = (DevRecordCamera) source;
                loop.setStartTime(loop.getRecordStartTime());
                loop.setOffsetTime(0);
            }
            this.player.setProperty(windId, "NEXT_RECORD", nextRecord);
        }

        return nextRecord;
    }

    /**
     * Finds the first record whose end time equals endTime and whose event type is not one of the
     * six excluded types. It then returns the next record after it that also passes that filter.
     * Example: records A (normal, ending at endTime), B (DeviceDetect) and C (normal) give C.
     * Returns null when no record matches, when the match is last, or when nothing after it
     * passes.
     */
    public RecordInfo findNextRecordAfter(long endTime) {
        if (this.records != null && this.records.size() != 0) {
            int recordCount = this.records.size();

            for (int i = 0; i < recordCount; ++i) {
                RecordInfo recordInfo = this.records.get(i);
                if (recordInfo.getEndTime() == endTime &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceDetect &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceEvent &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHuman &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll &&
                        recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                    return i + 1 < recordCount ? this.findValidRecord(i + 1, recordCount) : null;
                }
            }

            return null;
        } else {
            return null;
        }
    }


    /**
     * Scans from startIndex up to but not including endIndex, and returns the first record outside
     * the excluded event types, or null.
     */
    private RecordInfo findValidRecord(int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; ++i) {
            RecordInfo recordInfo = this.records.get(i);
            if (recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceDetect &&
                    recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceEvent &&
                    recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHeaderDetect &&
                    recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceHuman &&
                    recordInfo.getEventType() != RecordInfo.RecordEventType.SaasDeviceAll &&
                    recordInfo.getEventType() != RecordInfo.RecordEventType.DeviceAll) {
                return recordInfo;
            }
        }

        return null;
    }

    @Override
    public void onRecordFinished(int windowId) {
        super.onRecordFinished(windowId);
        // When a successor exists it becomes currentRecord and is installed from its start;
        // otherwise the finished source is rewound. Either way the play control is left enabled
        // but deselected.
        this.nextRecord = this.getNextRecord(windowId);
        this.verticalToolBar.setPlayEnabled(true);
        this.verticalToolBar.setRecordPlay(false);
        this.bottomToolBar.setButtonEnabled(true, "control_btn_record_play");
        this.bottomToolBar.setButtonSelected(false, "control_btn_record_play");
        if (this.nextRecord == null) {
            PlaySourceInfo source = this.player.getPlaySource(windowId);
            if (source != null && source instanceof DevRecordCamera) {
                DevRecordCamera loop = (DevRecordCamera) source;
                loop.setStartTime(loop.getRecordStartTime());
                loop.setOffsetTime(0);
            }

        } else {
            this.currentRecord = this.nextRecord;
            this.playRecord(player, currentRecord);
        }
    }


    /**
     * Turns off the player's next-record property and stops window 0 before changing anything. A
     * null record clears currentRecord and shows the no-record UI. Otherwise the timeline moves to
     * seekTime, or to the record start when seekTime is 0, and a DevRecordCamera with that offset
     * is set on the selected window or replaces its source. Playback itself is not started here;
     * in onPlayStart a true pendingPlay leads to onPlayClicked. Synchronized with updateClipRects.
     */
    public synchronized void seekAndPlay(final RecordInfo record, final long seekTime) {
        int windowId = this.getPlayerWindowId();
        this.player.setProperty(windowId, "PLAY_NEXT_RECORD", false);
        this.player.stop(windowId);
        if (record == null) {
            this.currentRecord = record;
            this.resetPlayerUi(windowId);
        } else {
            this.currentRecord = record;
            ((PlaybackPresenter) this.presenter).hideNoRecordCover(windowId);
            if (this.dateSeekBar != null) {
                this.dateSeekBar.setProgress(((seekTime != 0L ? seekTime : record.getStartTime()) - this.dateSeekBar.getStartDate().getTime()) / 1000L);
            }

            // The label is rewritten only when it already shows something.
            if (!TextUtils.isEmpty(timeText.getText().toString())) {
                this.timeText.setText(formatTime(seekTime != 0L ? seekTime : record.getStartTime()));
            }
            int selectedWinId = this.player.getSelectedWinID();
            boolean isOpening = this.player.hasPlaySource(selectedWinId);
            if (isOpening && (this.player.getPlayState(selectedWinId) == PlayState.PLAYING || this.player.getPlayState(selectedWinId) == PlayState.PAUSE)) {
                this.player.stop(selectedWinId);
            }
            DevRecordCamera camera = new DevRecordCamera();
            camera = this.fillCameraParams(camera, record, seekTime);

            if (!isOpening) {
                this.player.setPlaySource(selectedWinId, camera);
            } else {
                this.player.replacePlaySource(selectedWinId, camera);
            }
        }
    }

    @Override
    public void onControlClick(View view, String buttonTag) {
        // Portrait control bar: snapshot and record taps.
        if ("control_btn_pic".equals(buttonTag)) {
            this.onSnapshotClicked();
        } else if ("control_btn_record".equals(buttonTag)) {
            this.onRecordClicked();
        }

    }

    @Override
    public void onBottomButtonTap(View view, String buttonTag) {
        // Landscape bottom bar: snapshot, record, play/pause and sound taps.
        if ("control_btn_pic".equals(buttonTag)) {
            this.onSnapshotClicked();
        } else if ("control_btn_record".equals(buttonTag)) {
            this.onRecordClicked();
        } else if ("control_btn_record_play".equals(buttonTag)) {
            this.onPlayClicked();
        } else if ("control_btn_sound".equals(buttonTag)) {
            this.toggleSound();
        }

    }

    // Pages through record query results: a full page requests the next one, a short or empty page ends the query.
    abstract class RecordQueryHandler<T> extends BaseHandler {
        /**
         * Page size used by the query provider; a page of exactly this size means more records may
         * follow.
         */
        abstract int getPageCount();

        abstract void onRecordsLoaded(List<T> list);

        abstract void requestNextPage(List<T> records);

        /**
         * Receives -1 for the normal end of paging and the error type from the message otherwise.
         */
        abstract void onLoadFailed(int errorType);

        @Override
        public void handleBusiness(Message msg) {
            // Messages are ignored once the view is gone or the handler has been cancelled. Codes
            // 1 and 3 carry a page of results in obj, and code 2 carries an error type in arg1. A
            // non-empty page is handed to onRecordsLoaded before the next page is requested, so
            // records grows in page order.
            if (PlaybackFragment.this.isViewAlive() && !this.isCancelled()) {
                switch (msg.what) {
                    case 1:
                    case 3:
                        List<T> records = (List<T>) msg.obj;
                        if (records != null && !records.isEmpty()) {
                            this.onRecordsLoaded(records);
                            if (records.size() == this.getPageCount()) {
                                this.requestNextPage(records);
                            } else {
                                this.onLoadFailed(-1);
                            }
                        } else {
                            this.onLoadFailed(-1);
                        }
                        break;
                    case 2:
                        this.onLoadFailed(msg.arg1);
                }

            }
        }
    }



}
