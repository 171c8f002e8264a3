/*
 * Plays back recorded video for one channel in a single play window, either device recordings over
 * a start/end range or cloud clips passed in as a list or fetched from an alarm id.
 * PlaybackManager does the opening, seeking, speed, capture and record work and reports back
 * through the PlaybackCallback methods, which mostly turn events into numbered handler messages
 * that handleMessege applies to the UI. Each window keeps a PlaybackWinCell under the "winCell"
 * flag, and the DateSeekBar is redrawn from it. Orientation changes rebuild the layout through
 * setConfiguration. In landscape a background thread hides the control panel after five idle
 * seconds.
 */
package com.mm.android.easy4ip.plaback.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.adapter.PlaybackCloudListAdapter;
import com.mm.android.easy4ip.settings.localfile.LocalFileManager;
import com.mm.android.easy4ip.settings.localfile.LocalFilePicFragment;
import com.mm.android.easy4ip.settings.localfile.task.QueryFilesTask;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.playack.PlaybackCallback;
import com.mm.buss.playack.PlaybackManager;
import com.mm.buss.playack.PlaybackWinCell;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.queryrecord.QueryCloudAlarmRecordTask;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.TimeUtils;
import com.mm.common.utility.UIUtility;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fragment is the listener for the seek bar, the playback manager, the title bar, the cloud
 * alarm query and the gesture detector on the cloud list's expand button, so all of their events
 * land here.
 */
public class PlaybackFragment extends BasePlayerFragment implements DateSeekBar.OnDateSeekBarChangeListener, PlaybackCallback,
        TitleClickListener, QueryCloudAlarmRecordTask.queryCloudAlarmRecordResultListener, GestureDetector.OnGestureListener {

    @InjectView(R.id.playback_window)
    private PlayWindow mPlayWindow;
    @InjectView(R.id.playback_window_parent)
    private View mWindowViww;
    @InjectView(R.id.dateSeekBar)
    private DateSeekBar mSeekBar;
    @InjectView(R.id.audio) 
    private ImageView mAudioBtn;
    @InjectView(R.id.menu_play) 
    private ImageView mPlayBtn;
    @InjectView(R.id.menu_fast) 
    private ImageView mMenuFast;
    @InjectView(R.id.menu_next) 
    private ImageView mMenuNext;
    @InjectView(R.id.menu_slow) 
    private ImageView mMenuSlow;
    @InjectView(R.id.loading)
    private TextView mLoadingText;
    @InjectView(R.id.float_title)
    private TextView mBarText;
    @InjectView(R.id.land_menu_audio) 
    private ImageView mLandAudioBtn;
    @InjectView(R.id.land_menu_play) 
    private ImageView mLandPlayBtn;
    @InjectView(R.id.land_menu_slow) 
    private ImageView mLandMenuSlow;
    @InjectView(R.id.land_menu_fast) 
    private ImageView mLandMenuFast;
    @InjectView(R.id.land_menu_list_expand)
    private ImageView mLandMenuExpand;
    @InjectView(R.id.land_menu_next) 
    private ImageView mLandMenuNext;
    @InjectView(R.id.dateSeekBarArea)
    private View mSeekBarArea;
    @InjectView(R.id.menu)
    private View mMenu;
    @InjectView(R.id.speed_icon)
    private TextView mSpeedIcon;
    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.panel_portrait)
    private View mPanel; // 竖屏控制条
    @InjectView(R.id.bottom_floatbar)
    private View mBottomFloatBar;// 竖屏浮动层
    @InjectView(R.id.top_floatbar)
    private View mTopFloatBar; // 竖屏浮动层
    @InjectView(R.id.land_menu)
    private View mLandMenu; // 横屏菜单
    @InjectView(R.id.window_parent)
    private View mWinodParentView;
    @InjectView(R.id.cloud_menu_layout)
    private View mCloudMenuLayout;
    @InjectView(R.id.cloud_menu)
    private View mCloudMenu;
    @InjectView(R.id.cloud_record_gridlist)
    private GridView mCloudGridView;
    @InjectView(R.id.cloud_record_expand)
    private View mCloudExpandBtn;
    @InjectView(R.id.cloud_record_expand_icon)
    private ImageView mCloudExpandIcon;
    @InjectView(R.id.cloud_base_layout)
    private View mCloudBaseLayout;

    /**
     * Built only for cloud playback, in initCloudGridView, and fed by the expand button's touch
     * listener so flings reach onFling.
     */
    GestureDetector mGestureDetector;// 手势监听器

    /**
     * Created in initData during onCreate; every view-level init and callback after that assumes
     * it is non-null.
     */
    private PlaybackManager mPlayBackManager; // 具体播放控制器
    /**
     * Read once from account preferences in initData and passed unchanged to every capture call.
     */
    private int mCaptureMode = 0; // 拍照的配置
    /**
     * Maps a playback speed factor to the label shown in mSpeedIcon; normal speed maps to an empty
     * label, so no badge shows at 1x.
     */
    private Map<Float, String> mSpeedMap = new HashMap<Float, String>(); // 速度Map

    private boolean mIsPortrait = true; // 是否是竖屏
    /**
     * Volatile because the hide thread reads it on its own thread; clearing it ends that thread's
     * loop.
     */
    private volatile boolean mbHideHorMenu = false; // 隐藏横屏
    /**
     * Seconds since the landscape panel was last used, counted up by the hide thread and set back
     * to 0 by any interaction.
     */
    private volatile int mShowSecond = 0; // 显示有多久

    /**
     * Identity check for the hide thread: a thread keeps running only while this still points at
     * it, so setting it to null retires the current thread.
     */
    private volatile Thread mHideMenuThread; // 隐藏支线程

    /**
     * These two codes sit above the 102–203 range that handleMessege also switches on, so they
     * cannot collide with those.
     */
    private final static int MSG_DISCONNECT = 1000;
    private final static int MSG_LOADING = 1001;

    /**
     * Fragment arguments, kept from initData; must carry "isEvent", "savePosition" and "channel".
     */
    private Bundle mBundle;
    private Channel mChannel;
    /**
     * Compared with the cloud playback position string to choose between cloud and device
     * controls.
     */
    private String mSavePosition;
    private boolean mIsEvent;
    /**
     * Non-null only when the arguments carried "cloudRecordList"; its presence is what turns on
     * cloud mode.
     */
    private ArrayList<CloudVideo> mCloudVideoList;
    private PlaybackCloudListAdapter mCloudListAdapter;
    /**
     * True while the cloud grid is expanded to three full-width columns, false while it is a
     * single horizontal row.
     */
    private boolean mIsExpand = false;
    private boolean mIsCloudRecord = false;
    /**
     * Set when the arguments carry a non-empty alarm id; playback then waits for the alarm query
     * instead of opening a channel directly.
     */
    private boolean mFromMessagePage = false;

    /**
     * Pixel gap between grid cells, used both as vertical spacing and in the row width sums.
     */
    final int GRID_SPACE = 5;
    /**
     * Minimum number of cloud clips before the portrait expand button is shown.
     */
    final int EXPAND_CONTROL_NUM = 3;

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the sensor pick the orientation so rotation reaches onConfigurationChanged and
        // relayouts the screen.
        Activity parent = getActivity();
        parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        View mainView = inflater.inflate(R.layout.playback_layout, container, false);
        // 点击事件不要传递到下一个
        mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return mainView;
    }

    /**
     * Runs after onCreate, so initData has already set the cloud and message-page flags.
     * initPlayView must run before anything that opens a stream, because it hands the window to
     * the manager. initMenu calls setConfiguration, which can build the cloud list before the
     * adapter exists; initCloudList checks for a null adapter, and it is run again after
     * initCloudGridView creates one.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTimeBar();
        initPlayView(view);
        initTitle();
        initMenu();
        if (mIsCloudRecord) {
            initCloudGridView();
            initCloudList();
        }
        initIsEvent();
       
        // On the message page the first stream opens from onQueryCloudAlarmRecordResult. Cloud
        // mode only shows the normal icon and waits for a list tap or the open control; otherwise
        // the device channel opens at once.
        if (!mFromMessagePage) {
            if (mIsCloudRecord) {
                mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.NORMAL, 0, "");
            } else {
                openChannel(getArguments());
            }
        }
    }

    @Override
    public void onDestroy() {
        // exit runs before the base teardown so callbacks and the hide thread are detached while
        // the views still exist.
        exit();
        super.onDestroy();
    }

    /**
     * Ignored while the user drags the bar or when the time is for a window other than the
     * selected one. The progress comes from the cell's current position, not from the passed time,
     * and is set through mHandler.
     */
    @Override
    public void onPlayerTime(final int num, Time time) {
        if (!mSeekBar.isPressed() && num == mPlayWindow.getSelectedWindowIndex()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    PlaybackWinCell windoWinCell = (PlaybackWinCell) mPlayWindow.getFlag(num, "winCell");
                    if (windoWinCell != null) {
                        mSeekBar.setProgress(windoWinCell.getCurPos());
                    }
                }
            });
        }
    }

    /**
     * The loading text advances through numbered stages: 1 when the stream is requested, 2 after
     * login, 3 once play succeeds, and 4 as it fades out on the first frame.
     */
    @Override
    public void onStreamStartRequest(int num) {
        refrashLodingText(View.VISIBLE, getLoadingString(1));
    }

    @Override
    public void onStreamPlayed(int num) {
        // Drops any queued loading update first so an older stage cannot overwrite the final
        // fade-out.
        mHandler.removeMessages(MSG_LOADING);
        refrashLodingText(View.GONE, getLoadingString(4));
    }

    /**
     * Code 106 in handleMessege locks the seek bar while recording or shows the error text. On
     * success a local "video" file query is started so the stored file list picks up the new
     * recording.
     */
    @Override
    public void onRecordResult(int num, boolean resule, String msg) {
        Bundle data = new Bundle();
        data.putInt("num", num);
        data.putBoolean("result", resule);
        data.putSerializable("errorString", msg);
        postMessage(106, data);

        if (resule) {
            new QueryFilesTask(LocalFileManager.get(getActivity()), "video", null).execute();
        }

    }

    @Override
    public void onRecordStop(int winIndex, int result) {
        // Result 0 reports the file as saved; any other result is shown as the storage-full
        // message. It is sent as code 107, which unlocks the seek bar again.
        String str = getString(R.string.common_msg_record_saved);
        switch (result) {
        case 0:
            str = getString(R.string.common_msg_record_saved);
            break;
        default:
            str = getString(R.string.common_msg_sdcard_full);
            break;
        }
        postHandle(winIndex, str, 107);
    }

    // 播放状态变化
    @Override
    public void onPlayStatusChanged(int winIndex, int pos) {
        // Runs on the caller's thread and sets the button images directly from the status value.
        updatePlayBtnAsync(pos);
    }

    // 回放速度变化
    @Override
    public void onSpeedChanged(int winIndex, float speed) {
        Bundle data = new Bundle();
        data.putInt("num", winIndex);
        // An unmapped speed gives a null label. Example: 0.25 is sent as "1/4X", and 1 as an empty
        // label.
        data.putString("textName", mSpeedMap.get(speed));
        postMessage(110, data);
    }

    /**
     * Only window 0 is checked. Cloud streams are only logged. For a device stream, the message is
     * sent only when the serial matches the camera's login device id and both the device and the
     * channel are still found; the text reads "disconnected - device name - channel name".
     */
    @Override
    public void onDisConnect(String deviceSN, int iChannelIndex) {
        if (mPlayWindow.isCameraExist(0)) { // 当前窗口有播放
            if (mPlayWindow.getCamera(0) instanceof CloudCamera) {
                // 播放云录像
                System.out.println("CloudCamera onDisConnect");
            } else {
                // 播放正常录像
                DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(0);
                if (deviceSN.equals(camera.loginParam.deviceID)) {
                    Device device = DeviceManager.instance().getDeviceBySN(camera.loginParam.deviceID);
                    Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(camera.loginParam.deviceID, camera.channel);
                    if (device == null || channel == null) {
                        return;
                    }
                    StringBuffer bufffer = new StringBuffer();
                    bufffer.append(getActivity().getString(R.string.common_msg_disconnected)).append(" - ")
                            .append(device.getDeviceName()).append(" - ").append(channel.getName());

                    Bundle data = new Bundle();
                    data.putInt("num", 0);
                    data.putString("textName", bufffer.toString());
                    postMessage(MSG_DISCONNECT, data);
                }
            }
        }
    }

    @Override
    public void onControlClick(int winIndex, IWindowListener.ControlType type) {
        // Re-enables message posting, which onStop turns off, before any action restarts playback.
        mPlayBackManager.setIsPostMsg(true);

        // Refresh replays the existing camera if the window still has one, otherwise reopens the
        // device channel from the arguments. Replay goes through the same path as the play button.
        // Open starts the first cloud clip.
        if (type == IWindowListener.ControlType.Control_Reflash) { // 刷新事件
            if (mPlayWindow.isCameraExist(winIndex)) {
                mPlayWindow.playAsync(winIndex);
            } else {
                openChannel(getArguments());
            }
        } else if (type == IWindowListener.ControlType.Control_Replay) {
            onPlayOrPausClick(mPlayBtn);
        } else if (type == IWindowListener.ControlType.Control_Open) {
            openCloudvideo(getArguments(), 0);
        }
    }

    // 窗口方向改变了
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape maps to false and portrait to true; any other orientation value is treated as
        // landscape.
        setConfiguration(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? false
                : newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true : false);
        // The title is shown again by the portrait layout, so an event page has to hide it again
        // after each rotation.
        initIsEvent();
        super.onConfigurationChanged(newConfig);
    }

    // 滑动窗口更新手动条时间
    @Override
    public void onProgressChanged(DateSeekBar bar, float scale, float shiftScale) {
        // Touching or zooming the bar only keeps the landscape panel visible; no seek is sent
        // until the touch ends.
        resetHideHorMenu();
    }

    // 停止缩放
    @Override
    public void onStopZoom(DateSeekBar bar, float curScale) {
        // The zoom level is stored in the cell so that the next upDateTimeBar redraw keeps it.
        int index = mPlayWindow.getSelectedWindowIndex();
        if (mPlayWindow.isCameraExist(index)) {
            PlaybackWinCell windoWinCell = (PlaybackWinCell) mPlayWindow.getFlag(index, "winCell");
            if (windoWinCell != null) {
                windoWinCell.setmCurScale(curScale);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(DateSeekBar bar, float scale, float shiftScale) {
        resetHideHorMenu();
    }

    // 停止滑动窗口更新手动条时间
    @Override
    public void onStopTrackingTouch(DateSeekBar bar, long time, int offset) {
        // offset is used as the window index here.
        if (!mPlayWindow.isCameraExist(offset)) // 还没有建立连接
            return;

        PlaybackWinCell windoWinCell = (PlaybackWinCell) mPlayWindow.getFlag(offset, "winCell");
        if (windoWinCell != null) {
            long seekTime = 0;
            // The manager turns the bar time into a seek position. A result of -1 means the time
            // cannot be played, and the bar snaps back to the cell's last position.
            if (mPlayWindow.getCamera(offset) instanceof CloudCamera) { // 播放的云录像
                seekTime = mPlayBackManager.getCloudSeekTime(time, windoWinCell);
            } else { // 普通录像
                seekTime = mPlayBackManager.getSeekTime(time, windoWinCell);
            }

            if (seekTime == -1) {
                bar.setProgress(windoWinCell.getCurPos());
            } else {
                mPlayBackManager.seek(offset, seekTime);
                // The stored position is in seconds from the cell's start date. Example: a start
                // date of S ms and a bar time of S/1000 + 3600 give a position of 3600.
                windoWinCell.setCurPos(time - windoWinCell.getStartDate().getTime() / 1000L);
            }
        }
    }

    // 选中窗口变化
    @Override
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {
        // An equal old and new index means a tap on the already selected cell, which toggles the
        // landscape panel. Selecting another cell while the panel is showing only restarts its
        // countdown.
        if (oldIndex == newIndex) {// 单击
            showOrHideHorMenu();
        } else if (!mIsPortrait && mPanel.getVisibility() == View.VISIBLE) {
            resetHideHorMenu();
        }
    }

    @Override
    public boolean onWindowDBClick(int iCurWnd, int iWndCount) {
        // A double tap only undoes an e-zoom (scale above 1). Returning false leaves the tap to
        // the window's own handling.
        float scale = mPlayWindow.getScale(iCurWnd);
        if (scale > 1) {
            mPlayWindow.setIdentity(iCurWnd);
        }
        return false;
    }

    @Override
    public void onSnapResult(boolean bSuccess, String str) {
        // A successful snapshot marks the local picture page for reload; a failure goes to
        // handleMessege as a toast.
        if (bSuccess) {
            LocalFilePicFragment.mIsNeedRefresh = true;
        } else {
            Bundle data = new Bundle();
            data.putSerializable("errorString", str);
            postMessage(203, data);
        }
    }

    @Override
    public void onLoginResult(int winIndex, int resultCode) {
        // Shows loading stage 2 whatever resultCode is.
        refrashLodingText(View.VISIBLE, getLoadingString(2));
    }

    @Override
    public void onStreamSpeed(int winIndex, int speed) {
    }

    /**
     * Title left button: pops this fragment off the activity's back stack; does nothing if the
     * fragment is already detached.
     */
    @Override
    public void onClick(View v) {
        FragmentActivity context = getActivity();
        if (context != null) {
            context.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here, before any view exists, so the flags and manager are ready for onViewCreated.
        initData();
    }

    @Override
    public void handleMessege(Message msg) {
        // Messages that arrive while the fragment is hidden are dropped, not queued.
        if (!isVisible()) {
            return;
        }

        Bundle data = msg.getData();
        int winIndex = msg.getData().getInt("num");
        String errorString = msg.getData().getString("textName");

        // Codes that return finish inside the switch. Codes 108 and 109 break out and also refresh
        // the time bar after the switch. Any exception from a view update is printed, not thrown.
        try {
            switch (msg.what) {
            // The "textName" value is the window title text on success and the error text on
            // failure; both are also written to the floating title.
            case 102: // 播放成功
                mPlayBackManager.playSuccess(winIndex, errorString);
                mPlayWindow.enableEZoom(winIndex);
                mBarText.setText(errorString);
                upDateTimeBar(winIndex);
                updatePlayBtn(winIndex);
                refrashLodingText(View.VISIBLE, getLoadingString(3));
                return;
            case 103: // 播放失败
                refrashLodingText(View.GONE, "");
                mPlayBackManager.playFaild(winIndex, errorString);
                mBarText.setText(errorString);
                updatePlayBtn(winIndex);
                return;
            case 104:
                upDateTimeBar(winIndex);
                updatePlayBtn(winIndex);
                return;
            // Locks seek bar dragging while the selected window records, so a seek cannot cut the
            // recording; code 107 unlocks it.
            case 106: // 录像结果
                boolean resule = data.getBoolean("result", false);
                if (resule) {
                    if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
                        mSeekBar.setCanTouch(false);
                    }
                } else {
                    showToast((String) msg.getData().getSerializable("errorString"));
                }
                return;
            case 107: // 录像停止
                showToast(errorString);
                if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
                    mSeekBar.setCanTouch(true);
                }
                return;
            case 108:
                break;
            // Stream stopped by the device: the window is stopped and shows the refresh icon, so a
            // tap goes through the refresh path in onControlClick.
            case 109:
                refrashLodingText(View.GONE, "");
                mPlayBackManager.stopWindow(winIndex, errorString);
                mBarText.setText(errorString);
                mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.REFRESH, winIndex, errorString);
                break;
            case 110: // 回放速度变化
                mSpeedIcon.setText(errorString);
                return;
            case 203: // 抓图失败
                showToast((String) msg.getData().getSerializable("errorString"));
                return;
            case MSG_DISCONNECT:
                refrashLodingText(View.GONE, "");
                mPlayBackManager.stopWindow(0, errorString);
                return;
            case MSG_LOADING:
                // GONE fades the text out over one second and hides and clears it when the fade
                // ends. Any other visibility cancels a running fade first, so that fade's end
                // cannot hide the new text.
                int visibility = msg.getData().getInt("visibility");
                mLoadingText.setText(errorString);
                if (visibility == View.GONE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(1000);
                    mLoadingText.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLoadingText.setVisibility(View.GONE);
                            mLoadingText.setText("");
                        }
                    });
                } else {
                    mLoadingText.clearAnimation();
                    mLoadingText.setVisibility(visibility);
                }
                return;
            default:
                return;
            }
            upDateTimeBar(winIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // Keeps the screen on during playback; exit clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mCaptureMode = SharedPreferAccountUtility.getCaptureMode();

        mPlayBackManager = new PlaybackManager(getActivity());
        mPlayBackManager.setHandler(mHandler);
        mPlayBackManager.setCallBack(this);
        // The capture sound is registered in slot 0 and given to the manager for snapshots.
        MusicTool musicTool = new MusicTool(MyApplication.getInstance());
        musicTool.SetRes(0, R.raw.capture);
        mPlayBackManager.setCaptureMusicTool(musicTool);

        // Keys are the speed factors that onSpeedChanged can look up, from 1/8x to 8x.
        mSpeedMap.put(1f, "");
        mSpeedMap.put(2f, "2X");
        mSpeedMap.put(4f, "4X");
        mSpeedMap.put(8f, "8X");
        mSpeedMap.put(0.5f, "1/2X");
        mSpeedMap.put(0.25f, "1/4X");
        mSpeedMap.put(0.125f, "1/8X");

        // Needs arguments; "channel" is later read for the title, so it must be present even in
        // cloud mode.
        mBundle = getArguments();
        mIsEvent = mBundle.getBoolean("isEvent");
        mSavePosition = mBundle.getString("savePosition");
        mChannel = (Channel) mBundle.getSerializable("channel");
        
        mCloudVideoList = (ArrayList<CloudVideo>) mBundle.getSerializable("cloudRecordList");
        if (mCloudVideoList != null) {
            mIsCloudRecord = true;
            // Logs each clip with its toString.
            for (int i = 0; i < mCloudVideoList.size(); i++) {
                System.out.println("cloudVideo" + mCloudVideoList.get(i).toString());
            }
        }
        
        // Alarm mode starts an async lookup of that alarm's cloud clip and shows a connecting
        // dialog that onQueryCloudAlarmRecordResult hides.
        if (mBundle.getString("strAlarmId") != null && mBundle.getString("strAlarmId").length() > 0) {
            mFromMessagePage = true;
             QueryCloudAlarmRecordTask task =  new QueryCloudAlarmRecordTask(mBundle.getString("strDevId"),
                   mBundle.getInt("iChannelId"), mBundle.getString("strAlarmId"), PlaybackFragment.this);
              task.execute();
              showProgressDialog(getResources().getString(R.string.common_msg_connecting), false);
        }
    }

    private void initIsEvent() {
        // Event pages embed the player without its own title bar.
        if (mIsEvent) {
            mTitle.setVisibility(View.GONE);
        }
    }

    private void initTimeBar() {
        // The bar starts on window 0 at midnight of the current local day, using the deprecated
        // Date setters, until a stream supplies its own start date.
        mSeekBar.setWinIndex(0);

        Date date = new Date(System.currentTimeMillis());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);

        // SeekBar设置起始时间
        mSeekBar.setStartDate(date);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void initMenu() {
        // Audio starts unselected in both menus; onAudioChange keeps the two in step afterwards.
        mAudioBtn.setSelected(false);
        mLandAudioBtn.setSelected(false);

        // Speed and frame buttons stay disabled until the alarm query either returns a clip or
        // falls back to device playback.
        if (mFromMessagePage) {
            setUIByMessageType(true);
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // A square display counts as portrait.
        mIsPortrait = display.getWidth() > display.getHeight() ? false : true;
        setConfiguration(mIsPortrait);
    }

    private void initPlayView(View v) {

        // 初始化PlayWindow
        mPlayWindow.init(1, 1, 0);
        mPlayWindow.setCellSelected(0);
        mPlayWindow.setWindowListener(this);

        mPlayWindow.setUIControlMode(0, 1);
        // Its own toolbar is hidden because the fragment's menus supply the controls.
        mPlayWindow.hideToolbar(0, 4); // 隐藏toolbar部分

        mPlayBackManager.setPlayWindow(mPlayWindow);
    }

    private void initTitle() {
        // Needs the "channel" argument to be non-null.
        mTitle.setTitleText(mChannel.getName());
        mTitle.setRightVisibility(View.INVISIBLE);
        mTitle.setLeftListener(this);
    }
    
    private void initCloudGridView(){
        // Hides speed and frame controls and shows the cloud panels when the save position is the
        // cloud one.
        setUIByPlaybackType(mSavePosition);
        mCloudExpandIcon.setSelected(true);
        
        Channel curChannel = (Channel) this.getArguments().getSerializable("channel");
        // The adapter gets the live list, so later width changes through setItemWidth apply to the
        // same items.
        mCloudListAdapter =  new PlaybackCloudListAdapter(getActivity(), mCloudVideoList, curChannel);
        mCloudGridView.setVerticalSpacing(GRID_SPACE);
        mCloudGridView.setAdapter(mCloudListAdapter);
        mCloudGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the clip at that grid position in window 0; fast double taps are
                // ignored so one tap does not start two streams.
                if (!UIUtility.isFastDoubleClick()) {
                    openCloudvideo(getArguments(), position);
                }
            }
        });
        
        mGestureDetector = new GestureDetector(getActivity(), this);
        // Touches on the expand handle go to the gesture detector, whose onFling opens or closes
        // the grid.
        mCloudExpandBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
    }
    
    /**
     * Portrait layout for the cloud list: one horizontal row pinned to the bottom, wide enough for
     * every clip side by side. Called on every switch back to portrait, so it also resets the grid
     * to collapsed.
     */
    private void initCloudList() {
        mCloudMenuLayout.setVisibility(View.VISIBLE);
        if (mCloudVideoList != null && mCloudVideoList.size() >= EXPAND_CONTROL_NUM) {
            mCloudExpandBtn.setVisibility(View.VISIBLE);
        }else {
            mCloudExpandBtn.setVisibility(View.GONE);
        }       
        mIsExpand = false;
        mCloudExpandIcon.setSelected(true);
        LayoutParams params = (LayoutParams) mCloudMenu.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        mCloudMenu.setLayoutParams(params);

        // With no list the row is sized for 10 cells.
        int cloudSize = 10;
        if (mCloudVideoList != null) {
            cloudSize = mCloudVideoList.size();
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each cell is 2/5 of the screen width, or 5/16 on displays shorter than 614 dp. Example:
        // 1080 px wide gives 432, or 337 on a short display; four clips then need 4×432 + 3×5 =
        // 1743 px of grid width.
        int screenWidth = dm.widthPixels * 2 / 5;

        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() < UIUtility.dip2px(getActivity(), 614.0f)) {
            screenWidth = dm.widthPixels * 5 / 16;
        }
        
        // gridView的宽度是ListView总长度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cloudSize * screenWidth + (cloudSize - 1) * GRID_SPACE,
                LayoutParams.MATCH_PARENT);
        mCloudGridView.setLayoutParams(lp);
        // item的宽度
        mCloudGridView.setColumnWidth(screenWidth);
        mCloudGridView.setNumColumns(cloudSize);
        
        if (mCloudListAdapter != null) {
            mCloudListAdapter.setItemWidth(screenWidth);
        }
        
        // The swipe-up listener is active only while collapsed; the expanded grid turns it off.
        setGridViewTouchListen(true);
        
        RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) mCloudBaseLayout.getLayoutParams();
        // Area height follows a 2:3 thumbnail plus 50 px; 432 px cells give 288 + 50 = 338.
        relativeLp.height = screenWidth * 2 / 3 + 50;
        mCloudBaseLayout.setLayoutParams(relativeLp);
    }

    
    /**
     * Landscape layout for the cloud list: a 110 dp column on the right with one clip per row,
     * hidden until the land expand button shows it. The swipe-to-expand listener is removed.
     */
    private void initLandCloudList() {
        mCloudMenuLayout.setVisibility(View.GONE);
        mCloudExpandBtn.setVisibility(View.GONE);
        
        LayoutParams params = (LayoutParams) mCloudMenu.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.width = UIUtility.dip2px(getActivity(), 110.0f);
        params.height = LayoutParams.MATCH_PARENT;
        mCloudMenu.setLayoutParams(params);
        
        // gridView的宽度是ListView总长度
        int screenWidth = UIUtility.dip2px(getActivity(), 110.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,LayoutParams.MATCH_PARENT);
        mCloudGridView.setLayoutParams(lp);
        // item的宽度
         mCloudGridView.setNumColumns(1);
         mCloudGridView.setColumnWidth(screenWidth);
         if (mCloudListAdapter != null){
             // Items are 10 px narrower than the column to leave a margin.
             mCloudListAdapter.setItemWidth(screenWidth - 10);
         }
        
         setGridViewTouchListen(false);
    }
    
    /**
     * Builds a cloud camera for the clip at position and plays it in window 0. Credentials come
     * from the saved auto-login data, and the clip's begin and end strings must match the
     * yyyy-MM-dd HH:mm:ss pattern.
     */
    private void openCloudvideo(Bundle bundle, int position) {
        ArrayList<CloudVideo> cloudVideoList = (ArrayList<CloudVideo>) bundle.getSerializable("cloudRecordList");
        CloudVideo cloudVideo = cloudVideoList.get(position);
        System.out.println(cloudVideo.toString());

        CloudCamera mCloudCamera = new CloudCamera("", "", cloudVideo.getmVerifier(), true);
        mCloudCamera.setBucket(cloudVideo.getmBucket());
        mCloudCamera.setFAQIP(Easy4IpComponentApi.instance().GetFaqSvrIp());
        mCloudCamera.setFAQPort(Easy4IpComponentApi.instance().GetFaqSvrPort());
        mCloudCamera.setPath(cloudVideo.getmPath());
        mCloudCamera.setHost(cloudVideo.getmHost());
        mCloudCamera.setUserName(SharedPreferAppUtility.getAutoLoginInfo().get("username"));
        mCloudCamera.setPasswd(SharedPreferAppUtility.getAutoLoginInfo().get("password"));

        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);   
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = fromFormat.parse(cloudVideo.getmBeginTime());
            endDate = fromFormat.parse(cloudVideo.getmEndTime());
        } catch (ParseException e) {
            System.out.println("startDate or endDate parse error");
            e.printStackTrace();
        }

        // The cell's only record file spans exactly the clip, so the bar shows a single filled
        // range.
        PlaybackWinCell windoWinCell = new PlaybackWinCell();
        windoWinCell.setStartDate(TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(startDate)));
        
        List<NET_RECORDFILE_INFO> mRecordfiles = new ArrayList<NET_RECORDFILE_INFO>();
        NET_RECORDFILE_INFO local = new NET_RECORDFILE_INFO();
        local.starttime = TimeUtils.Date2NetTime(startDate);
        local.endtime = TimeUtils.Date2NetTime(endDate);
        mRecordfiles.add(local);
        windoWinCell.setRecordfiles(mRecordfiles);

        // Position is the clip start minus the cell start, in seconds, with the cell start taken
        // from the clip start after conversion to NET_TIME and back.
        windoWinCell.setCurPos((startDate.getTime() - (windoWinCell.getStartDate().getTime())) / 1000);
        // Zoom is MAX divided by the clip length in seconds, so the clip fills the bar. Example: a
        // 600 s clip gives MAX/600. Equal begin and end times are clamped to 1 s to avoid dividing
        // by zero.
        long fileScale = (endDate.getTime() - startDate.getTime()) / 1000;
        if (fileScale == 0){
            fileScale =1;
        }
        windoWinCell.setmCurScale(DateSeekBar.MAX / fileScale);
        windoWinCell.setRecordType(3);
        
        // The cell is stored before the camera is added and played, so time and success callbacks
        // always find it.
        mPlayWindow.addFlag(0, "winCell", windoWinCell);
        mPlayWindow.addCamera(0, mCloudCamera);         
        mPlayWindow.playAsync(0);        
    }

    /**
     * Opens the device recording between the "startTime" and "endTime" argument dates in the
     * selected window and shows the progress icon and loading stage 1 while the query runs.
     */
    private void openChannel(Bundle data) {
        mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.PROGRESS, mPlayWindow.getSelectedWindowIndex(), "");
        Channel channel = (Channel) data.getSerializable("channel");
        Date start = (Date) data.getSerializable("startTime");
        Date end = (Date) data.getSerializable("endTime");
        
        NET_TIME startTime = TimeUtils.Date2NetTime(start);
        NET_TIME endTime = TimeUtils.Date2NetTime(end);
        
        // Removes queued loading updates so a stale fade-out cannot hide the new stage 1 text.
        mHandler.removeMessages(MSG_LOADING);
        refrashLodingText(View.VISIBLE, getLoadingString(1));
        mPlayBackManager.addChannel(mPlayWindow.getSelectedWindowIndex(), channel, startTime, endTime, -1);
    }



    /**
     * Posted through mHandler, so a caller on any thread can use it; it empties the bar and
     * returns both play buttons to the play image.
     */
    private void clearTimeBar() {
        if (mSeekBar != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mSeekBar.clear();

                    mPlayBtn.setImageResource(R.drawable.playback_softkey_paly);
                    mLandPlayBtn.setImageResource(R.drawable.horizontal_softkey_paly);
                }
            });
        }
    }

    /**
     * Skipped when the views were never injected. Callbacks and the window listener are detached
     * before closeAll, so closing streams cannot call back into a dying fragment; pending handler
     * messages and runnables are then discarded.
     */
    private void exit() {
        if (mPlayWindow != null) {
            LogHelper.d("playback", mPlayBackManager.toString() + " :onDestroy", null);
            stopHideHorMenu();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mPlayBackManager.setCallBack(null);
            mPlayWindow.setWindowListener(null);
            mPlayBackManager.closeAll();
            mPlayBackManager.unInit();

            mHandler.removeCallbacksAndMessages(null);
            System.gc();
        }
    }

    /**
     * Toggles audio on the selected window; the new state comes back through onAudioChange.
     */
    @InjectClickListener(id2 = 2131099930, value = 2131099916)
    private void onAudioClick(View v) {
        resetHideHorMenu();
        mPlayBackManager.audioFun(mPlayWindow.getSelectedWindowIndex());
    }

    @InjectClickListener(id2 = 2131099926, value = 2131099936)
    private void onPlayOrPausClick(View v) {
        resetHideHorMenu();
        mPlayBackManager.switchPlayOrPaus(mPlayWindow.getSelectedWindowIndex());
    }

    @InjectClickListener(id2 = 2131099924, value = 2131099934)
    private void onSnapClick(View v) {
        resetHideHorMenu();
        if (mPlayBackManager != null) {
            mPlayBackManager.capture(mCaptureMode, mPlayWindow.getSelectedWindowIndex());
        }
    }

    @InjectClickListener(id2 = 2131099925, value = 2131099935)
    private void onRecordClick(View v) {
        resetHideHorMenu();
        mPlayBackManager.recordFun();
    }

    @InjectClickListener(id2 = 2131099939, id3 = 2131099928, id4 = 2131099929, value = 2131099938)
    private void onSpeedClick(View v) {
        resetHideHorMenu();
        // The fast ids speed up and the slow ids slow down; any other view id falls through as
        // slow.
        boolean isFast = false;
        switch (v.getId()) {
        case R.id.menu_fast:
        case R.id.land_menu_fast:
            isFast = true;
            break;
        case R.id.menu_slow:
        case R.id.land_menu_slow:
            isFast = false;
            break;
        }

        mPlayBackManager.setSpeed(mPlayWindow.getSelectedWindowIndex(), isFast);
    }

    @InjectClickListener(id2 = 2131099927, value = 2131099937)
    private void onFrameClick(View v) {
        resetHideHorMenu();
        mPlayBackManager.playOneFrame(mPlayWindow.getSelectedWindowIndex());
    }

    @InjectClickListener(2131099931)
    private void onLockClick(View v) {
        resetHideHorMenu();
        // A selected button means locked. Unlocking gives orientation back to the sensor, and
        // locking forces landscape.
        boolean isLock = v.isSelected();
        v.setSelected(!isLock);
        Activity activity = getActivity();
        if (isLock) { // 解除锁定
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    @InjectClickListener(2131099932)
    private void onLandCloudExpand(View v) {
        // Opens the landscape cloud column and stops the hide countdown so the panel stays while
        // the user picks a clip.
        mCloudMenuLayout.setVisibility(View.VISIBLE);     
        stopHideHorMenu();
    }
    
    @InjectClickListener(2131099945)
    private void onExpandClick(View v){
        // Acts only with more than two clips, or with no list at all. Also called with a null view
        // from onFling and from the grid's swipe listener.
        if (mCloudVideoList == null || mCloudVideoList.size() > 2) {
            if (!mIsExpand){
                // Expanded: full-height menu, grid as wide as the screen with three columns.
                // Example: 1080 px gives 360 px columns and 355 px items after the grid gap.
                mIsExpand = true;
                mCloudExpandIcon.setSelected(false);
                setGridViewTouchListen(false);
 
                LayoutParams params = (LayoutParams) mCloudMenu.getLayoutParams();
                params.height = LayoutParams.MATCH_PARENT;
                mCloudMenu.setLayoutParams(params);

                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // gridView的宽度是ListView总长度
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels,
                        LayoutParams.MATCH_PARENT);
                int screenWidth = dm.widthPixels / 3;
                mCloudGridView.setLayoutParams(lp);
                // item的宽度
                 mCloudGridView.setNumColumns(3);
                 mCloudGridView.setColumnWidth(screenWidth);
                 mCloudListAdapter.setItemWidth(screenWidth - GRID_SPACE);
            } else {
                // Collapsed: repeats the single-row sizing from initCloudList, so those two blocks
                // have to change together.
                mIsExpand = false;
                mCloudExpandIcon.setSelected(true);
                setGridViewTouchListen(true);
                LayoutParams params = (LayoutParams) mCloudMenu.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                mCloudMenu.setLayoutParams(params);

                int cloudSize = mCloudVideoList.size();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // gridView的宽度是ListView总长度
                int screenWidth = dm.widthPixels * 2 / 5;

                if (getActivity().getWindowManager().getDefaultDisplay().getHeight() < UIUtility.dip2px(getActivity(), 614.0f)) {
                    screenWidth = dm.widthPixels * 5 / 16;
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cloudSize * screenWidth + (cloudSize - 1) * GRID_SPACE, LayoutParams.MATCH_PARENT);
                mCloudGridView.setLayoutParams(lp);
                 mCloudGridView.setColumnWidth(screenWidth);
                 mCloudGridView.setNumColumns(cloudSize);
                 mCloudListAdapter.setItemWidth(screenWidth);
            
                RelativeLayout.LayoutParams relativeLp = (RelativeLayout.LayoutParams) mCloudBaseLayout.getLayoutParams();
                relativeLp.height = screenWidth * 2 / 3 + 50;
                mCloudBaseLayout.setLayoutParams(relativeLp);
            }
        }
    }
    
    /**
     * Loading text always belongs to window 0; the visibility travels in the message bundle.
     */
    private void refrashLodingText(int visibility, String loadingString) {
        Bundle data = new Bundle();
        data.putInt("num", 0);
        data.putString("textName", loadingString);
        data.putInt("visibility", visibility);
        postMessage(MSG_LOADING, data);
    }

    @Override
    public void onAudioChange(boolean bAudio) {
        mAudioBtn.setSelected(bAudio);
        mLandAudioBtn.setSelected(bAudio);
    }

    // 设置页面属性
    private void setConfiguration(boolean isPortrait) {
        // Must be set before startHideHorMenu, which checks it.
        this.mIsPortrait = isPortrait;
        // Only the heights differ between the play window and its parent: both fill in landscape,
        // while portrait uses the two dimension resources.
        int[] windowSize = getSurfaceSize(isPortrait, false);
        int[] parentSize = getSurfaceSize(isPortrait, true);

        ViewGroup.LayoutParams windowParams = mWindowViww.getLayoutParams();
        windowParams.width = windowSize[0];
        windowParams.height = windowSize[1];
        mWindowViww.setLayoutParams(windowParams);
        mWindowViww.requestLayout();

        ViewGroup.LayoutParams windowParentParams = mWinodParentView.getLayoutParams();
        windowParentParams.width = parentSize[0];
        windowParentParams.height = parentSize[1];
        mWinodParentView.setLayoutParams(windowParentParams);
        mWinodParentView.requestLayout();

        WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes(); // 设置全屏
        if (isPortrait) {

            // Ends any hide thread left from landscape.
            stopHideHorMenu(); // 停止隐藏线程

            if (mIsCloudRecord) {
                // Rebuilds the horizontal strip because landscape changed the menu's rules and
                // size.
                initCloudList();
            }

            UIUtility.setVisibility(View.GONE, mLandMenu);
            UIUtility.setVisibility(View.VISIBLE, mBottomFloatBar, mMenu, mTitle, mPanel);

            // In portrait the panel fills the space below the play window; in landscape it is
            // pinned to the bottom over the video.
            LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            panelParams.addRule(RelativeLayout.BELOW, R.id.window_parent);
            mPanel.setLayoutParams(panelParams);
            mPanel.requestLayout();

            LayoutParams params = (LayoutParams) mSeekBar.getLayoutParams();
            // The seek bar is 148 dp tall with dark-on-light colors and orientation 0 in portrait,
            // and 59 dp with landscape colors and orientation 1 in landscape.
            params.height = UIUtility.dip2px(getActivity(), 148);
            mSeekBar.setFillBgColor(getResources().getColor(R.color.colour_playback_progress_bar_background_n));
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_playback_progress_bar_video_n));
            mSeekBar.setThumbColor(getResources().getColor(R.color.colour_playback_thumb_background));
            mSeekBar.setScaleTextColrt(getResources().getColor(R.color.colour_playback_thumb_background));
            mSeekBar.setDateTextColor(getResources().getColor(R.color.colour_playback_thumb_background));

            mSeekBar.setOrientation(0);
            mSeekBar.setLayoutParams(params);

          
            LayoutParams layoutNormal = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutNormal.addRule(RelativeLayout.ABOVE, R.id.cloud_base_layout);
            mSeekBarArea.setLayoutParams(layoutNormal);

            // Leaving fullscreen also clears the no-limits flag set for landscape, so the layout
            // stays inside the status bar again.
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(winParams);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Started first because it checks mIsPortrait, which was already set above.
            startHideHorMenu(); // 启动隐藏线程
            
            if (mIsCloudRecord) {
                initLandCloudList();
            }
            
            UIUtility.setVisibility(View.GONE, mBottomFloatBar, mTitle, mMenu);
            UIUtility.setVisibility(View.VISIBLE, mLandMenu);

            LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPanel.setLayoutParams(panelParams);
            mPanel.requestLayout();

            LayoutParams params = (LayoutParams) mSeekBar.getLayoutParams();
            params.height = UIUtility.dip2px(getActivity(), 59);
            mSeekBar.setFillBgColor(getResources().getColor(R.color.colour_playback_horizontal_progress_bar_background_n));
            mSeekBar.setFillColoe(getResources().getColor(R.color.colour_playback_progress_landbar_video_n));
            mSeekBar.setThumbColor(getResources().getColor(R.color.colour_body_list_background_n));
            mSeekBar.setScaleTextColrt(getResources().getColor(R.color.colour_body_list_background_n));
            mSeekBar.setDateTextColor(getResources().getColor(R.color.colour_body_list_background_n));
            mSeekBar.setOrientation(1);
            mSeekBar.setLayoutParams(params);
          
            // 设置拖动条在具体模块的位置
            LayoutParams layoutScale = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutScale.addRule(RelativeLayout.ABOVE, R.id.land_menu);
            mSeekBarArea.setLayoutParams(layoutScale);

            // Landscape goes fullscreen and lets the layout extend past the window insets.
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
            getActivity().getWindow().setAttributes(winParams);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // 得到控件的尺寸
    private int[] getSurfaceSize(boolean isPortrait, boolean isParent) {
        // Returns {width, height} as layout parameter values, which may be MATCH_PARENT instead of
        // pixels.
        int[] size = new int[2];
        if (isPortrait) {
            if (isParent) {
                size[0] = LayoutParams.MATCH_PARENT; // 宽度
                size[1] = getResources().getDimensionPixelSize(R.dimen.playwindow_parent_height); // 高度
            } else {
                size[0] = LayoutParams.MATCH_PARENT;
                size[1] = getResources().getDimensionPixelSize(R.dimen.playwindow_height);
            }
        } else {
            size[0] = LayoutParams.MATCH_PARENT;
            size[1] = LayoutParams.MATCH_PARENT;
        }

        return size;
    }

    private void resetHideHorMenu() {
        // In portrait no countdown runs, so there is nothing to reset.
        if (!mIsPortrait) {
            mShowSecond = 0;
        }
    }

    // 显示或隐藏横屏Menu
    private void showOrHideHorMenu() {
        // Landscape only. With the panel and the cloud column both open, a tap closes just the
        // column. With only the panel open, it hides the panel and stops the countdown. With the
        // panel hidden, it shows it and starts a fresh five-second countdown.
        if (!mIsPortrait) {
            if (mPanel.getVisibility() == View.VISIBLE) {
                if (mCloudMenuLayout.getVisibility() == View.VISIBLE) {
                    mCloudMenuLayout.setVisibility(View.GONE);
                    startHideHorMenu();
                } else {
                    UIUtility.setVisibility(View.GONE, mPanel);
                    stopHideHorMenu();
                }
            } else {
                UIUtility.setVisibility(View.VISIBLE, mPanel);
                startHideHorMenu();
            }
        }
    }

    // 启动隐藏横屏菜单
    private void startHideHorMenu() {
        // Resets the count even when a thread is already running, so repeat calls only push the
        // hide back; a new thread starts only when none is current.
        if (!mIsPortrait) {
            mShowSecond = 0;
            mbHideHorMenu = true;
            if (mHideMenuThread == null) {
                mHideMenuThread = new HideHorMenuThread();
                mHideMenuThread.start();
            }
        }
    }

    // 停止隐藏横屏菜单
    private void stopHideHorMenu() {
        // Does not wait for the thread: it sees the null reference or the false flag after its
        // current sleep and exits.
        mbHideHorMenu = false;
        mShowSecond = 0;
        mPanel.clearAnimation();
        mHideMenuThread = null;
    }

    /**
     * The count is raised before sleeping and checked after, so the hide is posted about five
     * seconds after the last reset. The panel change itself runs through mHandler, and is skipped
     * if the screen became portrait meanwhile.
     */
    private class HideHorMenuThread extends Thread {
        @Override
        public void run() {
            // Ticks once a second while the flag is set and this is the current hide thread. The
            // panel hides only when the count is exactly 5, so each reset allows one more hide.
            while (mbHideHorMenu && mHideMenuThread == this) {
                mShowSecond++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mShowSecond == 5) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!mIsPortrait) {
                                UIUtility.setVisibility(View.GONE, mPanel);
                            }
                        }
                    });
                }
            }
        }
    }

    // 更新时间条
    private void upDateTimeBar(int num) {
        // Skipped while the user drags so the redraw does not fight the finger.
        if (mSeekBar == null || mSeekBar.isPressed()) { // 正在拖动时不更新
            return;
        }

        if (!mPlayWindow.isCameraExist(num)) { // 窗口没有播放
            mSeekBar.setWinIndex(num);
            clearTimeBar();
        } else {
            if (mPlayWindow.getFlag(num, "winCell") != null) {
                final PlaybackWinCell windoWinCell = (PlaybackWinCell) mPlayWindow.getFlag(num, "winCell");
                if (windoWinCell == null) {
                    mSeekBar.setWinIndex(num);
                    clearTimeBar();
                    return;
                }

                // The slices and positions are read from the cell when the posted runnable runs,
                // not when it is posted.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Clip rectangles are the record files' time spans relative to the cell's
                        // start date.
                        ArrayList<ClipRect> list = mPlayBackManager.getTimeSlices(windoWinCell.getRecordfiles(), windoWinCell.getStartDate());
                        mSeekBar.setStartDate(windoWinCell.getStartDate());
                        mSeekBar.setClipRects(list);
                        mSeekBar.setScale(windoWinCell.getmCurScale());
                        mSeekBar.setProgress(windoWinCell.getCurPos());
                    }
                });
            } else {
                clearTimeBar();
            }
        }
    }

    private void updatePlayBtn(int num) {
        // Status 0 (playing) shows the pause image; any other status shows play. Windows that are
        // not selected are ignored.
        if (num == mPlayWindow.getSelectedWindowIndex()) {

            if (mPlayWindow.getPlayerStatus(num) == 0) {
                mPlayBtn.setImageResource(R.drawable.playback_softkey_pause);
                mLandPlayBtn.setImageResource(R.drawable.horizontal_softkey_pause);
            } else {
                mPlayBtn.setImageResource(R.drawable.playback_softkey_paly);
                mLandPlayBtn.setImageResource(R.drawable.horizontal_softkey_paly);
            }
        }
    }

    private void updatePlayBtnAsync(int pos) {
        // Same mapping as updatePlayBtn for status values 0 to 4; other values leave the images
        // unchanged.
        switch (pos) {
        case 0:
            mPlayBtn.setImageResource(R.drawable.playback_softkey_pause);
            mLandPlayBtn.setImageResource(R.drawable.horizontal_softkey_pause);
            break;
        case 1:
        case 2:
        case 3:
        case 4:
            mPlayBtn.setImageResource(R.drawable.playback_softkey_paly);
            mLandPlayBtn.setImageResource(R.drawable.horizontal_softkey_paly);
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Returns when the fragment is detached or initData never ran.
        if (getActivity() == null || mPlayBackManager == null)
            return;
        mPlayBackManager.stopSnapShoting();
        // A record query still running on window 0 is cancelled and the refresh icon is shown so
        // the user can restart. Otherwise, with no camera in the window there is nothing to stop.
        if (mPlayBackManager.isQueryRecord(0)) {
            mPlayBackManager.closeWindow(0, "");
            mPlayBackManager.setIconMode(PlayerManager.WIN_STATES.REFRESH, 0, "");
        } else if (!mPlayWindow.isCameraExist(0)) {
            return;
        }
        // A running recording is stopped before the window, so the file is closed first.
        if (mPlayWindow.isRecording(0)) {
            mPlayBackManager.stopRecord(0);
        }
        // Message posting is switched off before the stop; onControlClick turns it back on when
        // the user restarts.
        mPlayBackManager.setIsPostMsg(false);
        mPlayBackManager.stopWindow(0, null);
        mLoadingText.setVisibility(View.GONE);
        mLoadingText.setText("");
    }

    @Override
    public void onClearTimeBar(int winIndex) {
        // -1 stands for any window and always clears.
        if (winIndex == -1 || winIndex == mPlayWindow.getSelectedWindowIndex()) {
            clearTimeBar();
        }
    }

    @Override
    public void onQueryCloudAlarmRecordResult(int result, CloudVideo cloudVideo) {
        // The query can finish after the fragment has left its activity; then the result is
        // dropped.
        if (!isAdded()) {
            return;
        }
        hindProgressDialog();
        // Success needs result 1 and a clip; the clip is played as a one-item list. Otherwise the
        // disabled controls are re-enabled on the UI thread and device playback opens from the
        // same arguments.
        if (((result == 1) && (cloudVideo != null))) {
            ArrayList<CloudVideo> cloudVideoList = new ArrayList<CloudVideo>();
            cloudVideoList.add(cloudVideo);              
            
            Bundle bundle = new Bundle();
            bundle.putSerializable("cloudRecordList", cloudVideoList);
            openCloudvideo(bundle, 0);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    setUIByMessageType(false);
                }
            });           
            openChannel(getArguments());
        }
    }
    
    
    /**
     * Returning false from onDown leaves the expand handle's other touch handling in place.
     */
    @Override
    public boolean onDown(MotionEvent downEvent) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
        // An upward fling of more than 20 px with vertical speed above 10 expands a collapsed
        // grid; a downward one collapses an expanded grid. Both return false.
        if ((startEvent.getY() - endEvent.getY() > 20) && (Math.abs(velocityY) > 10)) {
            if (!mIsExpand) {
               onExpandClick(null);
            }
            return false;
        } 
        
        if ((endEvent.getY() - startEvent.getY() > 20) && (Math.abs(velocityY) > 10)) {
            if (mIsExpand) {
               onExpandClick(null);
            }
            return false;
        }        
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
    
    /**
     * Raw screen Y of the last ACTION_DOWN on the collapsed grid.
     */
    private int mLastY;
    /**
     * Raw coordinates are used so grid scrolling does not skew the distance. An upward drag of
     * more than 200 px between down and up expands the grid. Returning false lets the grid still
     * scroll and handle item taps.
     */
    private void setGridViewTouchListen(boolean isAddListen){
        if (isAddListen) {
            mCloudGridView.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int  y = (int) event.getRawY();
                 
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: 
                        mLastY =y;
                        System.out.println("ACTION_DOWN++" + y);
                        break;
                    
                    case MotionEvent.ACTION_UP:
                        System.out.println("ACTION_UP++" + y);
                        int distanceY = mLastY - y;
                        System.out.println("distanceY++" + distanceY);
                        // 上滑超过一定距离时展开列表
                        if  (distanceY > 200) {
                            onExpandClick(v);
                        }
                     break;
                default:
                    break;
                }
                 return false;
             }
         });
        } else {
            mCloudGridView.setOnTouchListener(null);
        }
    }

    
    /**
     * true dims to half alpha and disables the next, fast and slow buttons in both menus; false
     * restores them.
     */
    private void setUIByMessageType(boolean isAddGeture) {
        if (isAddGeture) {
            mMenuNext.setAlpha(0.5f);
            mLandMenuNext.setAlpha(0.5f);
            mMenuFast.setAlpha(0.5f);
            mLandMenuFast.setAlpha(0.5f);
            mMenuSlow.setAlpha(0.5f);
            mLandMenuSlow.setAlpha(0.5f);
            mMenuNext.setEnabled(false);
            mLandMenuNext.setEnabled(false);
            mMenuFast.setEnabled(false);
            mLandMenuFast.setEnabled(false);
            mMenuSlow.setEnabled(false);
            mLandMenuSlow.setEnabled(false);
        } else {
            mMenuNext.setAlpha(1.0f);
            mLandMenuNext.setAlpha(1.0f);
            mMenuFast.setAlpha(1.0f);
            mLandMenuFast.setAlpha(1.0f);
            mMenuSlow.setAlpha(1.0f);
            mLandMenuSlow.setAlpha(1.0f);
            mMenuNext.setEnabled(true);
            mLandMenuNext.setEnabled(true);
            mMenuFast.setEnabled(true);
            mLandMenuFast.setEnabled(true);
            mMenuSlow.setEnabled(true);
            mLandMenuSlow.setEnabled(true);
        }
    }

    /**
     * Needs a non-null save position; only the cloud position string selects the cloud layout.
     */
    private void setUIByPlaybackType(String playbackType) {
        if (playbackType.equals(getResources().getString(R.string.playback_position_cloud))) {
            mMenuNext.setVisibility(View.GONE);
            mLandMenuNext.setVisibility(View.GONE);
            mMenuFast.setVisibility(View.GONE);
            mLandMenuFast.setVisibility(View.GONE);
            mMenuSlow.setVisibility(View.GONE);
            mLandMenuSlow.setVisibility(View.GONE);
            mCloudMenuLayout.setVisibility(View.VISIBLE);
            mLandMenuExpand.setVisibility(View.VISIBLE);
            mCloudBaseLayout.setVisibility(View.VISIBLE);
        } else {
            mMenuNext.setVisibility(View.VISIBLE);
            mLandMenuNext.setVisibility(View.VISIBLE);
            mMenuFast.setVisibility(View.VISIBLE);
            mLandMenuFast.setVisibility(View.VISIBLE);
            mMenuSlow.setVisibility(View.VISIBLE);
            mLandMenuSlow.setVisibility(View.VISIBLE);
            mCloudMenuLayout.setVisibility(View.GONE);
            mLandMenuExpand.setVisibility(View.GONE);
            mCloudBaseLayout.setVisibility(View.GONE);
        }
    }
}
