/*
 * Runs the live-preview screen. Channels arrive through the arguments built by getInstance, and
 * onResume calls init once to wire the play window, menu adapters, controllers and callbacks. It
 * then opens one channel in single mode or several in split mode. Play-window events such as page
 * change, maximize, restore and stream played switch the screen between single and multi mode,
 * updating overlays, audio and stream type through shared flags (singleMod, showFloatView) and the
 * remembered audio camera. The flip button reads a video-input config, toggles bFlip and writes it
 * back through ConfigManager callbacks.
 */
package com.mm.android.easy4ip.preview.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.adapter.PreviewMenuAdapter;
import com.mm.android.easy4ip.preview.adapter.PreviewMenuAdapter.MenuState;
import com.mm.android.easy4ip.preview.callback.CallbackHandler;
import com.mm.android.easy4ip.preview.controller.PreviewEventController;
import com.mm.android.easy4ip.preview.controller.PreviewScreenController;
import com.mm.android.easy4ip.preview.controller.SplitController;
import com.mm.android.easy4ip.preview.previewinterface.IOpenChannel;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.android.easy4ip.widget.Rudder;
import com.mm.buss.commonconfig.ConfigManager;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.talk.TalkModule;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.controller.player.BasePlayerFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import com.mm.widgets.gridview.LineGridView;
import com.mm.widgets.pagetips.PageTips;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the channel opener, the click listener for the audio and flip buttons, and the
 * ConfigManager callback. It also receives play-window events through the listener that
 * registerCallBack installs.
 */
public class PreviewFragment extends BasePlayerFragment implements IOpenChannel, View.OnClickListener,
        ConfigManager.ConfigCallback {
    public static final String TAG = "PreviewFragment";
    /**
     * Message code that handleMessege treats as a request to show or fade the loading text;
     * refrashLodingText is the only place that posts it.
     */
    public static final int MSG_LOADING = 0x3E9;

    @InjectView(R.id.commonTitle)
    private CommonTitle commonTitle;

    @InjectView(R.id.rudder)
    private Rudder rudder;

    @InjectView(R.id.audio)
    private Button audio;

    private View view;

    @InjectView(R.id.landGridView)
    private GridView landGridView;

    @InjectView(R.id.landrudder)
    private Rudder landRudder;

    @InjectView(R.id.lineGridView)
    private LineGridView gridView;

    @InjectView(R.id.preview_pageTips)
    private PageTips mPageTips;

    @InjectView(R.id.speed)
    private TextView speed;

    @InjectView(R.id.playWindow)
    private PlayWindow playWindow;

    @InjectView(R.id.hd_sd)
    private TextView hd_sd;

    @InjectView(R.id.device_channel_name)
    private TextView device_channel;

    @InjectView(R.id.loading)
    private TextView loading;

    @InjectView(R.id.common_float_down)
    private View floatDown;

    @InjectView(R.id.gotoFlip)
    private Button mFlipBtn;

    /**
     * Camera whose audio the user turned on. It is matched against the selected window by
     * comparing toJsonString output, so audio follows that camera across page and mode changes.
     * closeAudioAction clears it, and changeStreamType rebinds it to the restarted camera.
     */
    private Camera openAudioCamera;

    private PreviewTitleClickListener titleClickListener;
    private CallbackHandler callbackHandler;
    private LivePreviewManager livePreviewManager;
    private PreviewScreenController screenController;
    private PreviewEventController previewEventController;
    private PreviewMenuAdapter mPreviewMenuAdapter;
    private AsynHandleTask task;

    @InjectView(R.id.floatUp)
    private View floatUp;

    /**
     * Set inside init so onResume runs the whole setup only once for each fragment instance.
     */
    private boolean hasStart = false;
    /**
     * Whether the landscape overlays are meant to be shown. onPlayWindowSingleTab flips it, and it
     * is reset to true before each auto-hide timer so the delayed toggle turns the overlays off.
     */
    private boolean showFloatView = true;
    /**
     * The first onStart skips replaying, because playback starts from loadChannel in init; each
     * later onStart replays the current page.
     */
    private boolean mIsFirst = true;

    /**
     * Used only for the overlay auto-hide delay, so removeCallbacksAndMessages(null) on it cancels
     * that timer without touching the messages queued on mHandler.
     */
    private Handler handler = new Handler();

    /**
     * Sentinel passed to refreshFloatUp meaning "take the stream type from the device's preview
     * type".
     */
    public static int DEFAULT_STREAMTYPE = -1000;

    /**
     * Split count last requested, passed to screenController on rotation; stays -1 until a channel
     * is opened.
     */
    private int splitCount = -1;
    /**
     * Split count chosen when channels were first opened: 1 for a single channel, otherwise the
     * SplitController result.
     */
    private int maxSplitCount = -1;
    public boolean exit = false;
    public boolean singleMod = false;
    /**
     * Set by onWindowDBClick and cleared at the end of every onSelectWinIndexChange, so only the
     * selection change caused by a double-click skips the overlay toggle.
     */
    public boolean onDBClick = false;
    /**
     * Set by onWindowDBClick and consumed by the next onPageChange that really changes page.
     */
    public boolean onWindowDBClick = false;
    /**
     * True while talk is active; set by startTalkAction and cleared by stopTalkAction, each
     * followed by a refresh of the menu adapter.
     */
    public boolean mIsSelected = false;

    private int mOpenWay = -1;// 标识 从哪里进入该页面

    /**
     * Stores the channels and the audio flag only when channels is non-null, but always sets an
     * arguments bundle, so getArguments is non-null in init. The list must itself be Serializable,
     * such as an ArrayList, or the cast throws ClassCastException.
     */
    public static PreviewFragment getInstance(List<Channel> channels, boolean audioFun) {
        PreviewFragment preview = new PreviewFragment();
        Bundle bundle = new Bundle();
        if (channels != null) {
            bundle.putSerializable("channels", (Serializable) channels);
            bundle.putBoolean("audioOpen", audioFun);
        }
        preview.setArguments(bundle);
        return preview;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the activity follow the sensor orientation; onHiddenChanged applies the same
        // setting again when the fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        LogHelper.setLogMode(true, true, true);
        view = inflater.inflate(R.layout.preview, container, false);
        return view;
    }

    @Override
    public void onStart() {
        // The first call only clears the flag. Each later start posts a replay of the current page
        // and rechecks audio, undoing what onStop stopped.
        if (mIsFirst) {
            mIsFirst = false;
        } else {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A fragment hidden behind another one does not restart playback when its
                    // activity restarts.
                    if (!isHidden()) {
                        playWindow.playCurPageAsync();
                        checkAudioStateForCurrentCamera();
                    }
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setup runs on the first resume only; later resumes rely on onStart to replay.
        if (!hasStart) {
            init();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Snapshots, talk and playback of the current page are stopped here; onStart restarts the
        // page through playCurPageAsync.
        livePreviewManager.stopSnapShoting();
        livePreviewManager.stopTalk(true);
        playWindow.stopCurPageAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Full teardown happens here rather than in onStop, because onStop only pauses what
        // onStart can resume.
        exit();
    }

    /**
     * Sets exit first, then clears the cameras and talk. The manager's callback is detached before
     * unInit, and both handlers and the async task are emptied, so queued or delayed work does not
     * run against the cleared window. Finally the inflated views are removed and the event popup
     * is hidden.
     */
    private void exit() {
        exit = true;
        hindProgressDialog();
        playWindow.clearCameras();
        stopTalkAction();
        livePreviewManager.setCallBack(null);
        livePreviewManager.unInit();
        handler.removeCallbacksAndMessages(null);
        task.clearTask();
        mHandler.removeCallbacksAndMessages(null);
        ((ViewGroup) view).removeAllViews();
        previewEventController.hidePopupWindow();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hindProgressDialog();
        // The ConfigManager callback is cleared only when it is a PreviewFragment, so a callback
        // that another screen registered since then is left in place.
        ConfigManager.ConfigCallback callback = ConfigManager.instance().getCallback();
        if (callback != null) {
            if (callback instanceof PreviewFragment) {
                ConfigManager.instance().setCallback(null);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {// 界面显示时
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Order matters here. titleClickListener must exist before initView hands it to the
     * controllers, and the menu tags are set before the adapters are created. Channels are loaded
     * last, once livePreviewManager and the callbacks are in place.
     */
    private void init() {
        task = AsynHandleTask.getInstance();
        titleClickListener = new PreviewTitleClickListener(commonTitle, this);

        hasStart = true;
        // Both menus start with the stream shown as SD and audio closed; loadChannel may switch
        // audio to open afterwards.
        initMenuState(new int[] { R.id.hd_sd, R.id.audioOpen }, new int[] { MenuState.SD, MenuState.AudioClose });
        initView(view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            loadChannel(bundle);
        }
    }

    /**
     * Exactly one channel opens single mode, and audio opens too when the audio flag is set. Two
     * or more channels open split mode, with floatDown hidden in portrait. A null or empty list
     * opens nothing.
     */
    private void loadChannel(Bundle bundle) {
        List<Channel> channels = (List<Channel>) bundle.getSerializable("channels");
        boolean audioData = bundle.getBoolean("audioOpen");
        if (channels != null && channels.size() == 1) {
            if (channels != null && !channels.isEmpty()) {
                openSingleChannel(channels.get(0));

                if (audioData) {
                    // The audio state is set up before the menu state is updated to open, which
                    // also records the selected window's camera as openAudioCamera.
                    initOpenAudio();
                    updateMenuState(R.id.audioOpen, MenuState.AudioOpen);
                }
            }
        } else {
            if (channels != null && !channels.isEmpty()) {
                if (!isLand()) {
                    floatDown.setVisibility(View.GONE);
                }
                openMultiChannels(channels);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView(View view) {
        // "isEvent" is never put into the bundle by getInstance, so getBoolean returns false
        // unless the caller adds it. In event mode the title is hidden and the menu grid uses one
        // column.
        if (getArguments().getBoolean("isEvent")) {
            commonTitle.setVisibility(View.GONE);
            gridView.setNumColumns(1);
            mPreviewMenuAdapter = new PreviewMenuAdapter(getActivity(), PreviewFragment.this, true);
            gridView.setAdapter(mPreviewMenuAdapter);
        } else {
            mPreviewMenuAdapter = new PreviewMenuAdapter(getActivity(), PreviewFragment.this);
            gridView.setAdapter(mPreviewMenuAdapter);
        }

        // The manager is bound to the play window and to mHandler, so its results come back as
        // messages to handleMessege.
        livePreviewManager = new LivePreviewManager(getActivity());
        livePreviewManager.setPlayWindow(playWindow);
        playWindow.setCellSelected(0);
        // The 16 here matches the 16 window indices that setSplitMode stops recording on.
        playWindow.init(16, 1, 0);
        livePreviewManager.setHandler(mHandler);
        livePreviewManager.setThumbCapturePath(SDsolutionUtility.getThumbPath());
        // The controllers are built after the manager, callbackHandler and titleClickListener,
        // because each of them receives those objects.
        screenController = new PreviewScreenController(PreviewFragment.this, titleClickListener);
        callbackHandler = new CallbackHandler(livePreviewManager, playWindow, PreviewFragment.this);
        previewEventController = new PreviewEventController(livePreviewManager, PreviewFragment.this, callbackHandler,
                titleClickListener);

        audio.setOnClickListener(this);
        // Registers this fragment for config results; onDetach removes it.
        ConfigManager.instance().setCallback(this);
        rudder.setRudderListener(previewEventController);

        landRudder.setRudderListener(previewEventController);
        landRudder.setTag(R.id.forceCloseVisible, true);
        gridView.setOnItemClickListener(previewEventController);
        landGridView.setOnItemClickListener(previewEventController);
        mPageTips.setMaxConntInDrawType(1);
        audio.setTag(false);
        setPageTips(View.VISIBLE);
        // Must come after callbackHandler exists, since talk, the preview manager and the window
        // listener are all pointed at it here.
        registerCallBack();
        // The stream toggle is delegated to the event controller; the label itself is refreshed
        // later through updateMenuState.
        hd_sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewEventController.changStream();
            }
        });
    }

    /**
     * The device and channel lookup runs through task.handleTask, and the label update is posted
     * back to mHandler. When either lookup finds nothing, no update happens. DEFAULT_STREAMTYPE is
     * resolved inside the posted runnable: with a device preview type of 3 the menu shows SD, and
     * any other value shows HD.
     */
    private void refreshFloatUp(final int streamType, final String deviceID, final int channelNum) {

        task.handleTask(new Runnable() {

            public void run() {
                final Device device = DeviceManager.instance().getDeviceBySN(deviceID);
                if (null != device) {
                    Channel ch = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceID, channelNum);

                    if (null == ch) {
                        return;
                    }
                    final String channelName = ch.getName();

                    final String deviceName = device.getDeviceName();
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            int type = streamType;
                            if (type == DEFAULT_STREAMTYPE) {
                                type = device.getPreviewType();
                            }
                            updateFloatUp(deviceName, channelName, type);
                        }
                    });

                }
            }
        });

    }

    /**
     * Writes "device-channel" into the label. Stream type 3 maps to the SD menu state and every
     * other value maps to HD; for example, 0 gives HD.
     */
    private void updateFloatUp(String deviceName, String channelName, int streamType) {
        TextView device_channel_name = (TextView) findViewById(R.id.device_channel_name);
        device_channel_name.setText(deviceName + "-" + channelName);
        if (streamType != 3) {
            updateMenuState(R.id.hd_sd, MenuState.HD);
        } else {
            updateMenuState(R.id.hd_sd, MenuState.SD);
        }
    }

    /**
     * Called when a single channel opens, before any camera exists, so the stream type comes from
     * the device's own preview type.
     */
    private void initFloatUp(String deviceID, int channelNum) {
        refreshFloatUp(DEFAULT_STREAMTYPE, deviceID, channelNum);
    }

    /**
     * 初始化状态
     */
    private void initMenuState(int[] tags, int[] status) {
        if (tags == null || status == null || tags.length != status.length) {
            throw new RuntimeException("");
        }

        for (int i = 0; i < tags.length; i++) {
            landGridView.setTag(tags[i], status[i]);
            gridView.setTag(tags[i], status[i]);
        }
    }

    /**
     * Marks audio as selected in both the button and the menu tags, then asks the manager to start
     * audio for window 0, the window a single channel plays in.
     */
    private void initOpenAudio() {
        audio.setSelected(true);
        initMenuState(new int[] { R.id.audioOpen }, new int[] { MenuState.AudioOpen });
        livePreviewManager.audioFun(0);
    }

    /**
     * 修改弹出菜单状态
     */
    public void updateMenuState(int tag, int status) {
        landGridView.setTag(tag, status);
        gridView.setTag(tag, status);

        BaseAdapter landAdapter = ((BaseAdapter) landGridView.getAdapter());
        BaseAdapter gridAdapter = ((BaseAdapter) gridView.getAdapter());

        if (landAdapter != null) {
            landAdapter.notifyDataSetChanged();
        }

        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }

        if (tag == R.id.hd_sd) {
            if (status == 3) {
                hd_sd.setText("");
                hd_sd.setTag(0);
            } else {
                hd_sd.setText("");
                hd_sd.setTag(1);
            }
        } else if (tag == R.id.audioOpen) {
            if (status == MenuState.AudioOpen) {
                audio.setSelected(true);
                openAudioCamera = playWindow.getCamera(playWindow.getSelectedWindowIndex());
            } else {
                audio.setSelected(false);
            }
        }
    }

    /**
     * The device label and stream toggle are shown only in single mode and only when the selected
     * window holds a camera.
     */
    public void updateFloatViewState() {
        if (singleMod && playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            setFloatUpView(View.VISIBLE);
        } else {
            setFloatUpView(View.GONE);
        }
    }

    /**
     * The forceCloseVisible tag on floatUp is true exactly when the label and toggle are hidden.
     */
    private void setFloatUpView(int visibility) {
        hd_sd.setVisibility(visibility);
        device_channel.setVisibility(visibility);
        floatUp.setTag(R.id.forceCloseVisible, visibility != View.VISIBLE);
    }

    /**
     * 打开单通道
     */
    @Override
    public void openSingleChannel(final Channel channel) {
        setFloatUpView(View.VISIBLE);
        playWindow.enableEZoom(0);
        landGridView.setTag(R.id.voiceEnable, true);
        initFloatUp(channel.getDeviceSN(), channel.getNum());
        singleMod = true;
        playWindow.setSplitMode(1);
        commonTitle.setRightVisibility(View.GONE);
        playWindow.hideToolbar(0, 4);
        splitCount = 1;
        maxSplitCount = 1;// 通道最大个数
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                livePreviewManager.playChannel(0, channel);
            }
        });
    }

    /**
     * 多个通道打开
     */
    @Override
    public void openMultiChannels(final List<Channel> channels) {
        commonTitle.setRightVisibility(View.VISIBLE);
        if (channels != null && !channels.isEmpty()) {
            landGridView.setTag(R.id.voiceEnable, false);
            setFloatUpView(View.GONE);
            audio.setVisibility(View.GONE);
            titleClickListener.setTitleRightIconForSplitCount(channels.size());
            splitCount = SplitController.getSplitCount(channels.size());
            maxSplitCount = splitCount;

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    livePreviewManager.playChannels(channels);
                    setPageTips(View.VISIBLE);
                }
            });
        }
    }

    @Override
    @SuppressLint("CutPasteId")
    public void handleMessege(Message msg) {
        Bundle b = msg.getData();
        final int num = b.getInt("num");
        String name = b.getString("textName");
        int errorCode = b.getInt("errorCode");
        Log.i("info", "err:" + errorCode);
        switch (msg.what) {
            case 102:
                livePreviewManager.playSuccess(num, name);
                if (singleMod && num == playWindow.getSelectedWindowIndex()) {
                    ((TextView) findViewById(R.id.device_channel_name)).setText(name);
                }

                if (singleMod && num == playWindow.getSelectedWindowIndex()) {
                    refrashLodingText(View.VISIBLE, getLoadingString(3));
                }
                updateFloatViewState();
                break;
            case 103:
                if (playWindow.isCameraExist(num)) {
                    if (errorCode != 666) {
                        livePreviewManager.playFaild(num, name);
                    } else {
                        livePreviewManager.playFaildShowNone(num, name);
                    }

                    if (singleMod && num == playWindow.getSelectedWindowIndex()) {
                        ((TextView) findViewById(R.id.device_channel_name)).setText(name);
                    }
                    refrashLodingText(View.GONE, "");
                    Logger.i(TAG, "");
                }

                break;
            case 123:
                Logger.i(TAG, "disconnect");
                livePreviewManager.playFaild(num, name);
                ((TextView) findViewById(R.id.device_channel_name)).setText(name);
                refrashLodingText(View.GONE, "");
                break;
            case 124:
                showToast(name);
                break;
            case 126:
                boolean disconnected = b.getBoolean("disConnectAllTalk");
                if (disconnected) {
                    stopTalkAction();
                }
                break;
            case 200:
                String msgStr = msg.getData().getString("msg");
                if (msgStr != null && !msgStr.isEmpty() && getActivity() != null) {
                    showToast(msgStr);
                    hindProgressDialog();
                }
                break;
            // In single mode the text changes only while the selected window has a camera. A GONE
            // request fades the text out over 1000 ms and hides and clears it when the animation
            // ends, while any other visibility is applied at once after cancelling a running fade.
            // Multi mode never fades.
            case MSG_LOADING:
                Log.i("info", "MSG_LOADING");
                int loadingVisibility = msg.getData().getInt("visibility");
                if (singleMod) {
                    if (playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
                        loading.setText(name);
                    }
                    if (loadingVisibility == View.GONE) {
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(1000);
                        loading.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                loading.setVisibility(View.GONE);
                                loading.setText("");
                            }
                        });
                    } else {
                        loading.clearAnimation();
                        loading.setVisibility(loadingVisibility);
                    }
                } else {
                    loading.clearAnimation();
                    loading.setVisibility(loadingVisibility);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts a 4000 ms timer. When it fires, showFloatView is forced true; in landscape the
     * toggle then flips it to false and hides the overlays. In portrait only the flag changes.
     */
    public void hideMenuAfterThreeMills() {
        // 自动让底部和楼上的控件消失
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFloatView = true;

                if (isLand()) {
                    onPlayWindowSingleTab();
                }
            }
        }, 4000);
    }

    /**
     * Shows or hides the landscape grid, floatDown and page tips together. Showing them restarts
     * the auto-hide timer, while hiding them starts none, so the show, wait and hide cycle stops
     * after one round.
     */
    private void onPlayWindowSingleTab() {
        showFloatView = !showFloatView;
        landGridView.setVisibility(showFloatView ? View.VISIBLE : View.GONE);
        floatDown.setVisibility(showFloatView ? View.VISIBLE : View.GONE);
        setPageTips(showFloatView ? View.VISIBLE : View.GONE);

        if (showFloatView) {
            handler.removeCallbacksAndMessages(null);
            hideMenuAfterThreeMills();
        }
    }

    public int getOpenWay() {
        return mOpenWay;
    }

    public void setOpenWay(int openWay) {
        this.mOpenWay = openWay;
    }

    /**
     * The page shown is 1-based: with the window on page index 0 of 3 pages the tip reads 1 of 3.
     * The tips appear only when there is more than one page and VISIBLE was requested, but the
     * count is updated either way.
     */
    public void setPageTips(int visible) {
        mCurrentPage = playWindow.getCurrentPage() + 1;
        mTotalPages = playWindow.getPageCount();
        if (mTotalPages > 1 && visible == View.VISIBLE) { // 只有一页时，不显示
            mPageTips.setVisibility(View.VISIBLE);
        } else {
            mPageTips.setVisibility(View.GONE);
        }
        mPageTips.setCurrentTip(mTotalPages, mCurrentPage);
    }

    private int mCurrentPage;
    private int mTotalPages;

    /**
     * Text and visibility are not applied directly; they travel as a MSG_LOADING message, so they
     * are handled in queue order with other player messages. onStreamPlayed relies on this when it
     * removes earlier pending loading messages.
     */
    private void refrashLodingText(int visibility, String name) {
        Log.i("info", "refrashLodingText");
        Bundle bundle = new Bundle();
        bundle.putInt("num", 0);
        bundle.putString("textName", name);
        bundle.putInt("visibility", visibility);
        postMessage(MSG_LOADING, bundle);
    }

    /**
     * Called after a window is maximized or a page changes in single mode. Zoom is enabled on the
     * selected window and the float label is refreshed from that camera's JSON. Audio is rechecked
     * unless talk is running, so talk keeps its audio. The audio and flip buttons are hidden when
     * the audio button's R.id.land tag is true. An empty selected window gets no loading text, a
     * cleared speed and a relayout; a filled one shows the loading text.
     */
    private void changePlayWindowToSingleMode() {
        final int currentIndex = playWindow.getSelectedWindowIndex();
        // 单通道允许双指手势
        playWindow.enableEZoom(currentIndex);
        singleMod = true;
        showFloatView = true;
        updateFloatView();
        setPageTips(View.VISIBLE);
        speed.setVisibility(View.VISIBLE);

        if (!livePreviewManager.isTalking()) {
            checkAudioStateForCurrentCamera();
        }

        floatDown.setVisibility(View.VISIBLE);
        floatDown.bringToFront();
        // The boolean cast requires the keyed R.id.land tag to have been set on the audio button
        // before single mode is entered.
        if (!(boolean) audio.getTag(R.id.land)) {
            audio.setVisibility(View.VISIBLE);
            mFlipBtn.setVisibility(View.VISIBLE);
        } else {
            audio.setVisibility(View.GONE);
            mFlipBtn.setVisibility(View.GONE);
        }

        landGridView.setTag(R.id.voiceEnable, true);
        if (landGridView.getAdapter() != null && isLand()) {
            ((BaseAdapter) landGridView.getAdapter()).notifyDataSetChanged();
        }

        playWindow.hideToolbar(currentIndex, 4);

        if (!playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            Log.i("info", "playWindow.getSelectedWindowIndex()=" + playWindow.getSelectedWindowIndex() + ",currentIndex="
                    + currentIndex);
            refrashLodingText(View.GONE, "");
            speed.setText("");
            playWindow.hideToolbar(currentIndex, 0);
            view.requestLayout();
        } else {
            refrashLodingText(View.VISIBLE, "");
        }
        updateFloatViewState();
    }

    /**
     * Turns audio off unless talk is running, and resets the stream toggle to SD. floatDown is
     * shown only in landscape. Toolbars are shown and zoom is disabled for every window of the
     * current page, and then those windows are switched to stream type 3.
     */
    private void changePlayWindowToMultiMode(int splitCount) {
        setPageTips(View.VISIBLE);
        singleMod = false;
        speed.setVisibility(View.GONE);
        updateFloatViewState();
        audio.setVisibility(View.GONE);
        audio.setSelected(false);
        if (!livePreviewManager.isTalking()) {
            closeAudioAction();
        }
        landGridView.setTag(R.id.voiceEnable, false);
        updateMenuState(R.id.hd_sd, MenuState.SD);
        if (isLand()) {
            floatDown.setVisibility(View.VISIBLE);
        } else {
            floatDown.setVisibility(View.GONE);
        }
        refrashLodingText(View.GONE, "");

        showPlayWindowToolBar();
        disableZoom(splitCount, playWindow.getCurrentPage());

        changeCurrentPageStreamToSD();
    }

    /**
     * Covers only the windows of the current page: for splitCount 4 and page 1 that is indices 4
     * to 7. Nothing happens while singleMod is true.
     */
    private void disableZoom(int splitCount, int currentPage) {
        if (singleMod) {
            return;
        }

        int endWinIndex = splitCount * (currentPage + 1);
        for (int i = splitCount * currentPage; i < endWinIndex; i++) {
            playWindow.disableEZoom(i);
        }
    }

    /**
     * Uses the same page range as disableZoom, but reads the split count from the play window
     * instead of taking a parameter.
     */
    private void showPlayWindowToolBar() {
        int splitCount = playWindow.getSplitNumber();
        int currentPage = playWindow.getCurrentPage();
        if (!singleMod) {
            int endWinIndex = splitCount * (currentPage + 1);
            for (int i = splitCount * currentPage; i < endWinIndex; i++) {
                playWindow.hideToolbar(i, 0);
            }
        }
    }

    /**
     * Every window in the page range is first told it shows type 3. A camera on another type is
     * restarted through changeStreamType, and an empty window is told -1 instead. A camera that is
     * not a DirectRTCamera makes the cast throw ClassCastException.
     */
    private void changeCurrentPageStreamToSD() {
        // 只根据当前画面的通道设置 其他画面不会改变
        int splitCount = playWindow.getSplitNumber();
        int currentPage = playWindow.getCurrentPage();
        int endWinIndex = splitCount * (currentPage + 1);
        for (int i = splitCount * currentPage; i < endWinIndex; i++) {
            DirectRTCamera camera = (DirectRTCamera) playWindow.getCamera(i);
            playWindow.notifyStreamTypeChanged(i, 3);
            playWindow.hideToolbar(i, 0);
            if (camera != null && camera.streamType != 3) {
                changeStreamType(i, 3);
            } else if (camera == null) {
                playWindow.notifyStreamTypeChanged(i, -1);
            }
        }
    }

    /**
     * Recording is stopped on all 16 windows before the layout changes. A count of 1 enters single
     * mode; any other count enters multi mode, which already switches the page to type 3, and
     * repeats that pass when window 0 holds a camera.
     */
    public void setSplitMode(int splitCount) {
        Log.i("info", "setSplitMode");
        this.splitCount = splitCount;
        playWindow.setSplitMode(splitCount);
        for (int index = 0; index < 16; index++) {
            playWindow.stopRecord(index);
        }
        if (splitCount == 1) {
            changePlayWindowToSingleMode();
        } else {
            changePlayWindowToMultiMode(splitCount);
            if (isPlayWindowInit()) {
                changeCurrentPageStreamToSD();
            }

        }
    }

    /**
     * Only window 0 is checked, so a page whose first window is empty counts as not initialised.
     */
    private boolean isPlayWindowInit() {
        boolean isExist = playWindow.isCameraExist(0);
        return isExist;
    }

    /**
     * Reads the selected camera's JSON to refresh the device label and stream toggle. No camera
     * means nothing is refreshed, and JSON that fails to parse is only logged.
     */
    private void updateFloatView() {
        int currentIndex = playWindow.getSelectedWindowIndex();
        Camera camera = playWindow.getCamera(currentIndex);
        if (camera != null) {
            String json = camera.toJsonString();
            Log.i("info", "json=" + json + " winIndex=" + currentIndex);
            try {
                parse(json);
            } catch (JSONException e) {
                LogHelper.w(TAG, "", null);
                e.printStackTrace();
            }
        }
    }

    /**
     * optInt returns 0 for a missing key, so a JSON without "streamType" shows HD through
     * updateFloatUp. Without a "loginParam" object nothing is refreshed.
     */
    private void parse(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        int channel = jo.optInt("channel");
        int streamType = jo.optInt("streamType");
        JSONObject loginParam = jo.optJSONObject("loginParam");
        if (loginParam != null) {
            refreshFloatUp(streamType, loginParam.optString("deviceID"), channel);
        }
    }

    /**
     * Comes from screenController; init builds that controller before any event can call this.
     */
    private boolean isLand() {
        return screenController.landScape;
    }

    /**
     * Talk, preview results and window events all arrive through callbackHandler or this fragment,
     * and exit detaches the manager side again.
     */
    private void registerCallBack() {
        TalkModule.instance().setCallback(callbackHandler);
        livePreviewManager.setCallBack(callbackHandler);
        playWindow.setWindowListener(this);
    }

    @Override
    @InjectClickListener(id2 = 2131100018, value = 2131099916)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio:
                v.setSelected(!(v.isSelected()));
                audioFun(v.isSelected());
                break;
            case R.id.gotoFlip:
                Log.i("info", livePreviewManager.isPlaying() + "-" + singleMod);
                handleFlip();
                break;
            default:
                break;
        }
    }

    /**
     * Works only while playing in single mode. It shows a non-cancelable dialog and starts an
     * asynchronous config read; onGetNewDevConfigResult continues from there.
     */
    public void handleFlip() {
        if (livePreviewManager.isPlaying() && singleMod) {
            showProgressDialog(R.string.common_msg_connecting, false);
            getDeviceConfig(livePreviewManager.getDevcieByCurWindow(), livePreviewManager.getChannelByCurWindow().getNum());
        }
    }

    /**
     * The empty config object is handed to ConfigManager, and the result comes back as arg0 of
     * onGetNewDevConfigResult.
     */
    private void getDeviceConfig(Device device, int channelId) {
        CFG_VIDEO_IN_OPTIONS cfg = new CFG_VIDEO_IN_OPTIONS();
        ConfigManager.instance().getNewDevConfigAsync(device, channelId, FinalVar.CFG_CMD_VIDEOINOPTIONS, cfg);
    }

    public void audioFun(boolean isOpen) {
        if (isOpen) {
            openCurrentAudioAction();
        } else {
            closeAudioAction();
        }
    }

    /**
     * Updates the menu and button state before telling callbackHandler, but leaves openAudioCamera
     * set, so returning to that camera can reopen audio.
     */
    private void closeCurrentAudioAction() {
        updateMenuState(R.id.audioOpen, MenuState.AudioClose);
        callbackHandler.closeAudio();
    }

    private void openCurrentAudioAction() {
        updateMenuState(R.id.audioOpen, MenuState.AudioOpen);
        callbackHandler.openAudio();
    }

    /**
     * Unlike closeCurrentAudioAction, this forgets the camera too, so later checks do not reopen
     * audio.
     */
    public void closeAudioAction() {
        openAudioCamera = null;
        closeCurrentAudioAction();
    }

    /**
     * Audio reopens only when the selected camera's JSON equals the remembered one; an empty
     * window, no remembered camera or a different camera all close it.
     */
    private void checkAudioStateForCurrentCamera() {
        Log.i("info", "checkAudioStateForCurrentCamera");
        Camera currentCamera = playWindow.getCamera(playWindow.getSelectedWindowIndex());
        if (openAudioCamera != null && currentCamera != null) {
            String openAudioCamJsonStr = openAudioCamera.toJsonString();
            String jsonStr = currentCamera.toJsonString();
            if (openAudioCamJsonStr.equals(jsonStr)) {
                openCurrentAudioAction();
                return;
            }
        }
        closeCurrentAudioAction();
    }

    /**
     * Only ever opens audio, and only for the remembered camera; it never closes. The num argument
     * does not affect which window is checked.
     */
    private void audioFun(int num) {
        if (openAudioCamera != null) {
            Camera camera = playWindow.getCamera(playWindow.getSelectedWindowIndex());
            if (camera != null) {
                String openAudioCamJsonStr = openAudioCamera.toJsonString();
                String jsonStr = camera.toJsonString();
                if (openAudioCamJsonStr.equals(jsonStr)) {
                    openCurrentAudioAction();
                }
            }
        }
    }

    /**
     * Nothing happens when the page index is unchanged. Otherwise snapshots stop and the current
     * mode is applied to the new page. Record bars are hidden unless the change came from a
     * double-click, whose flag is consumed here.
     */
    @Override
    public void onPageChange(int oldPage, int newPage, int count) {
        super.onPageChange(oldPage, newPage, count);
        Log.i("info", "onPageChange:" + oldPage + "-" + newPage);
        if (oldPage != newPage) {
            livePreviewManager.stopSnapShoting();
            if (singleMod) {
                changePlayWindowToSingleMode();
            } else {
                changePlayWindowToMultiMode(playWindow.getSplitNumber());
            }
            if (onWindowDBClick) {
                onWindowDBClick = false;// 双击事件
            } else {
                playWindow.hideAllRecordbar();
            }
        }
    }

    /**
     * The only case skipped is windowIndex equal to size with max equal to 1; for example 0, 0, 1
     * does nothing, while 2, 0, 4 enters single mode.
     */
    @Override
    public void onMaximineWindowSize(int windowIndex, int size, int max) {
        Log.i("info", "onMaximineWindowSize:" + windowIndex + "-" + size + "-" + max);
        if (windowIndex != size || max != 1) {
            changePlayWindowToSingleMode();
        }
    }

    /**
     * Uses the same skip condition as onMaximineWindowSize, but picks the mode from the play
     * window's current split number.
     */
    @Override
    public void onResumeWindowSize(int windowIndex, int size, int max) {
        Log.i("info", "onResumeWindowSize:" + windowIndex + "-" + size + "-" + max);
        if (windowIndex != size || max != 1) {
            setPageTips(View.VISIBLE);
            if (playWindow.getSplitNumber() > 1) {
                changePlayWindowToMultiMode(playWindow.getSplitNumber());
            } else {
                changePlayWindowToSingleMode();
            }
        }
    }

    /**
     * Acts only for the selected window in single mode. Pending loading messages are dropped so an
     * older show request cannot follow the hide. In landscape the overlay timer starts, and audio
     * is rechecked through a posted call.
     */
    @Override
    public void onStreamPlayed(int winIndex) {
        LogHelper.i("PreviewFragment", "onStreamPlayed", null);
        if (singleMod && winIndex == playWindow.getSelectedWindowIndex()) {
            mHandler.removeMessages(MSG_LOADING);
            refrashLodingText(View.GONE, getLoadingString(4));
            if (isLand()) {
                hideMenuAfterThreeMills();
            }
            final int num = winIndex;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    audioFun(num);
                }
            });
        }
    }

    /**
     * A zoomed window is reset and true is returned. At normal scale both double-click flags are
     * set and false is returned.
     */
    @Override
    public boolean onWindowDBClick(int index, int length) {
        float scale = playWindow.getScale(index);
        if (scale > 1.0f) {
            playWindow.setIdentity(index);
            return true;
        } else {
            onWindowDBClick = true; // 用于控制翻页时，不播放录像栏动画
            onDBClick = true; // 用于双击(从分屏到单屏无需做手势操作)
            return false;
        }
    }

    /**
     * Only landscape taps not caused by a double-click toggle the overlays. Tapping the same
     * window always toggles, and tapping another window toggles when the overlays are hidden, or
     * in single mode. The double-click flag is cleared in every case.
     */
    @Override
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {
        super.onSelectWinIndexChange(oldIndex, newIndex);

        if (isLand()) {
            if (!onDBClick) { // 双击时无需手势操作
                if (oldIndex != newIndex) {
                    if (landGridView.getVisibility() == View.GONE) {
                        onPlayWindowSingleTab();
                    } else {
                        if (singleMod) {
                            onPlayWindowSingleTab();
                        }
                    }
                } else {
                    onPlayWindowSingleTab();
                }
            }
        }
        onDBClick = false;
    }

    /**
     * The login result value is not inspected; any result shows the loading text for the selected
     * window in single mode.
     */
    @Override
    public void onLoginResult(int index, int result) {
        if (singleMod && index == playWindow.getSelectedWindowIndex()) {
            refrashLodingText(View.VISIBLE, getLoadingString(2));
        }
    }

    /**
     * Returns when detached, or in single mode with an empty selected window. The speed is shown
     * only when index equals the window position of the selected window, and the loading text is
     * cleared once that stream has played.
     */
    @Override
    public void onStreamSpeed(int index, int data) {
        if (getActivity() == null || singleMod && !playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            return;
        }
        if (index == playWindow.getWinPosition(playWindow.getSelectedWindowIndex())) {

            speed.setText(data + "");

            if (playWindow.isStreamPlayed(index) && singleMod && loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.VISIBLE);
                loading.setText("");
            }
        }
    }

    @Override
    public void onControlClick(int index, IWindowListener.ControlType camstate) {
        super.onControlClick(index, camstate);
        // Only the refresh control is acted on here; it replays that one window.
        if (camstate == IWindowListener.ControlType.Control_Reflash) {
            playWindow.playAsync(index);
        }
    }

    /**
     * Shows loading text for the selected window in single mode only.
     */
    @Override
    public void onStreamStartRequest(int num) {
        if (singleMod && num == playWindow.getSelectedWindowIndex()) {
            refrashLodingText(View.VISIBLE, getLoadingString(1));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The last requested split count is passed along so the layout for the new orientation
        // matches it. The overlays are then marked shown and the auto-hide timer is restarted.
        screenController.onConfigurationChanged(newConfig, false, splitCount);
        previewEventController.onConfigurationChanged(newConfig);
        showFloatView = true;
        hideMenuAfterThreeMills();
    }

    /**
     * Looks up inside the inflated layout, so it returns null if called before onCreateChildView
     * has run.
     */
    public View findViewById(int resId) {
        return view.findViewById(resId);
    }

    /**
     * Does nothing for an empty window or when the type is already the requested one. If this
     * camera is the audio camera it is rebound before its type changes, so the JSON comparison
     * still matches afterwards. The window is stopped, re-added and played again, and then
     * notified.
     */
    public void changeStreamType(int windowIndex, int streamTpye) {
        Log.i("info", "changeStreamType-" + windowIndex + "-" + streamTpye);
        DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(windowIndex);
        if (camera != null && camera.getStreamType() != streamTpye) {
            if (openAudioCamera != null && openAudioCamera.toJsonString().equals(camera.toJsonString())) {
                openAudioCamera = camera;
            }
            camera.setStreamType(streamTpye);
            playWindow.stopAsync(windowIndex);
            playWindow.addCamera(windowIndex, camera);
            playWindow.playAsync(windowIndex);

            playWindow.notifyStreamTypeChanged(windowIndex, streamTpye);
        }
    }

    /**
     * Skipped when detached; otherwise sets the talk flag and redraws the menu so it can reflect
     * talk.
     */
    public void startTalkAction() {
        if (getActivity() == null) {
            return;
        }
        mIsSelected = true;
        mPreviewMenuAdapter.notifyDataSetChanged();
    }

    /**
     * The controller stops talk before the flag is cleared and the menu redrawn; nothing runs when
     * detached.
     */
    public void stopTalkAction() {
        if (getActivity() == null) {
            return;
        }
        previewEventController.stopTalkAction();
        mIsSelected = false;
        mPreviewMenuAdapter.notifyDataSetChanged();
    }

    public int getMaxSplitCount() {
        return maxSplitCount;
    }

    /**
     * Final step of the flip. The dialog from handleFlip closes here, and a non-zero result shows
     * its error text.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
        hindProgressDialog();
        if (result != 0) {
            showToast(ErrorHelper.getError(result, getActivity()));
        } else {
            Log.i("info", "result:" + result);
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int cmd, Object arg0) {

    }

    @Override
    public void OnQueryIOControlResult(int result, int cmd, Object arg0) {

    }

    /**
     * On success with a video-input config, bFlip is inverted and written back to the same device
     * and channel, and the dialog stays open until OnSetNewDevConfigResult. A failure, or a result
     * of any other type, closes the dialog and shows a toast.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int cmd, Object arg0) {
        if (result != 0) {
            hindProgressDialog();
            showToast(ErrorHelper.getError(result, getActivity()));
        } else {
            if (arg0 instanceof CFG_VIDEO_IN_OPTIONS) {
                CFG_VIDEO_IN_OPTIONS cfg = (CFG_VIDEO_IN_OPTIONS) arg0;
                cfg.bFlip = !cfg.bFlip;
                ConfigManager.instance().setNewDevConfigAsync(livePreviewManager.getDevcieByCurWindow(),
                        livePreviewManager.getChannelByCurWindow().getNum(), FinalVar.CFG_CMD_VIDEOINOPTIONS, cfg);
            } else {
                hindProgressDialog();
                showToast(R.string.preview_fuction_no_support);
            }
        }
    }

    /**
     * Skipped when detached, because results can arrive after the fragment has left its activity.
     */
    @Override
    public void showProgressDialog(int msgRes, boolean isCancel) {
        if (getActivity() != null) {
            super.showProgressDialog(msgRes, isCancel);
        }
    }

    /**
     * Same detach guard as showProgressDialog, since exit and onDetach also call it.
     */
    @Override
    public void hindProgressDialog() {
        if (getActivity() != null) {
            super.hindProgressDialog();
        }
    }

    /**
     * Toasts from late callbacks are dropped when no activity is attached.
     */
    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            super.showToast(msg);
        }
    }

    /**
     * 查询报警结果
     */
    public void onQueryAlarmRequest(int result, final String deviceId, final ALARM_CONTROL[] alarmControls) {
        if (getActivity() != null) {
            hindProgressDialog();
            if (result == -1) {
                showToast(R.string.preview_alarm_error);
            } else if (result == 0) {
                if (alarmControls.length > 0) {
                    List<ALARM_CONTROL> alarms = new LinkedList<ALARM_CONTROL>();
                    for (ALARM_CONTROL alarm : alarmControls) {
                        alarms.add(alarm);
                    }
                    previewEventController.popupAlarm(alarms, deviceId);
                } else {
                    showToast(R.string.preview_no_alarm_channel);
                }
            }
        }
    }

    /**
     * On failure an error is shown and the first entry's state is reverted: 1 becomes 0 and any
     * other value becomes 1. Only that first entry is passed on, and an empty array updates
     * nothing.
     */
    public void onControlListener(int result, ALARM_CONTROL[] info) {
        if (getActivity() != null) {
            if (result != 0) {
                showToast(ErrorHelper.getError(result, MyApplication.getInstance()));
            }
            if (info.length >= 1) {
                ALARM_CONTROL t = info[0];
                if (result != 0) {
                    if (t.state == 1) {
                        t.state = 0;
                    } else {
                        t.state = 1;
                    }
                }
                previewEventController.updateAlarm(info[0]);
            }
        }
    }

    /**
     * Adds nothing to the base handling.
     */
    @Override
    public void postHandle(int cmd, String op, int err) {
        super.postHandle(cmd, op, err);

    }
}
