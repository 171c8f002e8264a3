/*
 * Runs a live preview screen for a LAN IP device. It turns the device network info from the
 * fragment arguments into one or more play channels, registers the device with LCSDK_Login, and
 * hands the channels to the LCVideoView windows. Player callbacks such as loading, success,
 * failure, source set, record, capture and sound refresh the portrait toolbar, landscape toolbar,
 * control bar and the two rudders, mostly only for the selected window. PTZ and controller state
 * are stored as per-window properties on the video view so they can be restored when a window is
 * selected or the screen rotates. Playback and settings open as child fragments tracked by tag,
 * and pausing, resuming and the back key all check that list first.
 */
package com.mm.android.lc.ipDevice.play;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlayerEventAdapter;
import com.lorreno.videoview.command.PlaybackCommand;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BackHandleFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.common.customview.CommonDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.common.CommonEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.HsLogger;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.playmodule.config.PlayConfig;
import com.mm.android.playmodule.fragment.BaseMediaPlayFragment;
import com.mm.android.playmodule.presenter.PlayPresenter;
import com.mm.android.playmodule.ui.HorizontalToolBar;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.ui.ThumbImageView;
import com.mm.android.playmodule.ui.ToolBarListener;
import com.mm.android.playmodule.ui.VerticalToolBar;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.ChannelConverter;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayUtils;
import com.mm.android.router.ProviderRouter;

import org.json.JSONObject;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LivePreviewFragment extends BaseMediaPlayFragment implements View.OnClickListener, IPPlayListener,
        IPPlayContract.PlayView, ThumbImageView.OnThumbImageClickListener, VideoControlBar.OnControlClickListener, ToolBarListener {

    /**
     * Posted on the page labels to hide both of them after a delay. It is created in setupViews,
     * removed from both labels in onDestroy and then set to null.
     */
    private Runnable hideViewsTask;
    private ImageView landscapeLockIcon;
    private TextView pageText;
    private TextView landscapePageText;
    private TextView landscapeTitleText;
    private FrameLayout ptContentLayout;
    private LinearLayout mainStreamRecordLayout;
    private LinearLayout subStreamRecordLayout;
    private RelativeLayout mediaControlLayout;
    private Rudder rudder;
    private Rudder verticalRudder;
    private VerticalToolBar verticalToolBar;
    private HorizontalToolBar horizontalToolBar;
    private RelativeLayout topToolbarLayout;
    private ThumbImageView thumbImageView;
    private VideoControlBar videoControlBar;
    /**
     * The direction a rudder drag is currently moving in, or null when no drag move is active. A
     * later null report uses it to know which direction to stop.
     */
    private Direction rudderDirection;
    /**
     * Copied from the params in initData. PTZ commands and the two logout paths do nothing while
     * it is 0.
     */
    private long loginHandle = 0L;
    /**
     * The window last passed to selectWindow. A tap on this same window is treated differently
     * from a tap that switches windows.
     */
    private int currentWinId = 0;
    /**
     * Read from the arguments in initData. Almost every later method dereferences it without a
     * null check, so the arguments must carry it.
     */
    IPPlayParams playParams;
    /**
     * Tags of child fragments currently shown over this screen, each held once. While the list is
     * non-empty, onResume does not start play and onPause does not stop the windows.
     */
    private ArrayList<String> fragmentTags = new ArrayList();
    /**
     * Shared by both rudders. During a drag, a long move is sent whenever the reported direction
     * changes, and a short stop for the last direction is sent when the direction turns null. A
     * tap sends one short move.
     */
    private Rudder.OnRudderListener rudderListener = new Rudder.OnRudderListener() {
        public void onDirectionChanged(Direction direction) {
            // Example: a drag reports UP, then null. The first call stores UP and sends a long
            // Move. The second call sends a short Stop for UP and clears the field.
            if (direction == null && LivePreviewFragment.this.rudderDirection != null) {
                LivePreviewFragment.this.sendPtzCommand(LivePreviewFragment.this.rudderDirection, PtzReqParams.Duration.Short, true);
                LivePreviewFragment.this.rudderDirection = null;
            } else if (direction != LivePreviewFragment.this.rudderDirection) {
                LivePreviewFragment.this.rudderDirection = direction;
                LivePreviewFragment.this.sendPtzCommand(LivePreviewFragment.this.rudderDirection, PtzReqParams.Duration.Long, false);
            }
        }

        public void onDirectionClick(Direction direction) {
            LivePreviewFragment.this.sendPtzCommand(direction, PtzReqParams.Duration.Short, false);
        }

        // Auto-hide and the orientation sensor are both turned off while the finger is down, so
        // the controls neither hide nor rotate during a gesture. onTouchEnd turns them back on in
        // reverse order.
        public void onTouchBegin() {
            PlayUtils.setAutoHideEnabled(LivePreviewFragment.this.getUiHandler(), false);
            LivePreviewFragment.this.disableOrientationSensor();
        }

        public void onTouchEnd() {
            LivePreviewFragment.this.enableOrientationSensor();
            PlayUtils.setAutoHideEnabled(LivePreviewFragment.this.getUiHandler(), true);
        }
    };

    protected void onTitleChanged(String arg0) {

    }

    protected void onParamsChanged(String arg0, String arg1) {
    }


    /**
     * Locks the orientation while any child is shown and records its tag only once. Opening the
     * playback or the settings child also stops every window.
     */
    public void onFragmentShow(String tag) {
        setOrientationLocked(true);
        if (!this.fragmentTags.contains(tag)) {
            this.fragmentTags.add(tag);
        }

        if (tag.equals(PlaybackFragment.class.getSimpleName()) || tag.equals(IPDeviceSettingFragment.class.getSimpleName())) {
            videoView.stopAll();
        }

    }

    /**
     * Undoes onFragmentShow. When the playback or settings child closes, the selected window is
     * played again, but only while Wi-Fi is connected.
     */
    public void onFragmentHide(String tag) {
        setOrientationLocked(false);
        if (this.fragmentTags.contains(tag)) {
            this.fragmentTags.remove(tag);
        }

        if (tag.equals(PlaybackFragment.class.getSimpleName()) || tag.equals(IPDeviceSettingFragment.class.getSimpleName())) {
            if (this.getActivity() != null && NetworkUtils.isWifiConnected(this.getActivity().getApplicationContext())) {
                this.startPlay(258, videoView.getSelectedWinID());
            }
        }

    }

    /**
     * Without the "IPPlayActivityParams" key, playParams stays null and loginHandle stays 0.
     */
    protected void initData() {
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("IPPlayActivityParams")) {
            this.playParams = (IPPlayParams) bundle.getSerializable("IPPlayActivityParams");
            this.loginHandle = this.playParams.loginSuccessHandle;
        }

    }

    /**
     * Runs on the UI handler that hideControlsDelayed and showThumb pass to PlayUtils. Code 8192
     * hides the controls, code 8193 hides the thumbnail if it is showing, and any other code is
     * ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8192:
                this.hideControls();
                break;
            case 8193:
                if (this.thumbImageView != null && this.thumbImageView.isShowing()) {
                    this.thumbImageView.hide();
                }
        }

    }

    /**
     * Does nothing while a window is maximized. Removing the pending task before posting restarts
     * the 5-second timer, so repeated calls push the hide back instead of stacking several hides.
     */
    private void showPageText() {

        if (!this.videoView.isWindowMaximized()) {
            // Only the label for the current orientation is touched. The other label keeps its
            // state.
            TextView pageText = this.isLandscape ? this.landscapePageText : this.pageText;
            pageText.removeCallbacks(this.hideViewsTask);
            pageText.setVisibility(View.VISIBLE);
            pageText.postDelayed(this.hideViewsTask, 5000L);
        }
    }

    /**
     * Shows the page label in both orientations, but the top bar, lock icon and bottom toolbar
     * only in landscape. It then asks for a delayed hide with force set, so the hide is scheduled
     * in portrait too.
     */
    private void showControls() {
        this.showPageText();
        if (this.isLandscape) {
            this.topToolbarLayout.setVisibility(View.VISIBLE);
            this.landscapeLockIcon.setVisibility(View.VISIBLE);
            this.horizontalToolBar.setVisibility(View.VISIBLE);
        }

        this.hideControlsDelayed(true, true);
    }

    /**
     * isShown is false if the label or any of its ancestors is hidden, not only the label itself.
     */
    private boolean isPageTextShown() {
        TextView view = this.isLandscape ? this.landscapePageText : this.pageText;
        return view.isShown();
    }

    /**
     * Hides both page labels and all landscape controls whatever the orientation. The top toolbar
     * becomes INVISIBLE, so it keeps its layout space, while the others become GONE.
     */
    private void hideControls() {
        this.topToolbarLayout.setVisibility(View.INVISIBLE);
        this.landscapeLockIcon.setVisibility(View.GONE);
        this.horizontalToolBar.setVisibility(View.GONE);
        this.landscapePageText.setVisibility(View.GONE);
        this.pageText.setVisibility(View.GONE);
    }

    /**
     * Order matters here. isLandscape is set before updateOrientationViews because setPtzState
     * reads it. The device is registered with LCSDK_Login before any channel reaches the video
     * view.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!this.isAdded()) {
            return;
        }
        this.isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.updateOrientationViews(this.getResources().getConfiguration());
        this.enableOrientationSensor();
        final ArrayList<DHChannel> channels = new ArrayList();
        // Username and password are copied into the network info as bytes in the platform default
        // charset, before createChannel reads that info.
        playParams.ex.szUserName = playParams.username.getBytes();
        playParams.ex.szPassWord = playParams.password.getBytes();
        int i;
        // Each channel gets the same device serial from createChannel and differs only in its id.
        // Example: channelNum 3 gives ids "0", "1" and "2", each named by the serial.
        for(i = 0; i < playParams.channelNum; ++i) {
            DHChannel channel = createChannel(playParams.ex);
            channel.setChannelId(i + "");
            channel.setChannelName(channel.getDeviceId());
            channels.add(channel);
        }
        // The IP byte array is converted to a string and trimmed before it is placed in the JSON.
        LCSDK_Login.getInstance().addDevices(this.buildDevicesJson(channels, new String(playParams.ex.szIP).trim()));

        // One channel, or missing arguments, is added on this thread. Several channels are added
        // on a new thread, and addChannels then posts each addSource back to the UI thread.
        if (this.getArguments() == null || channels.size() <= 1) {
            this.addChannels(channels);
        } else {
            (new Thread(new Runnable() {
                public void run() {
                    LivePreviewFragment.this.addChannels(channels);
                }
            })).start();
        }

    }

    // Only the first channel is written: all channels belong to the same device.
    private String buildDevicesJson(ArrayList<DHChannel> channels, String ip) {
        // The JSON array is built by hand. User and password go through JSONObject.quote, which
        // adds the quotes and escapes them. Sn and IP are inserted as they are. The port falls
        // back to 37777 when nPort is 0 or negative.
        StringBuilder b = new StringBuilder();
        b.append("[");
        int p = 0;
        Iterator iterator = channels.iterator();

        while (iterator.hasNext()) {
            DHChannel channel = (DHChannel) iterator.next();
            if (p <= 0) {
                b.append("{");
                b.append("\"Sn\":\"").append(IPDeviceHelper.encodeSn(channel.getDeviceId() + "0")).append("\",");
                b.append("\"Type\":2,");
                b.append("\"Port\":").append(playParams.ex.nPort > 0 ? playParams.ex.nPort : 37777).append(",");
                b.append("\"User\":").append(JSONObject.quote(playParams.username)).append(",");
                b.append("\"Pwd\":").append(JSONObject.quote(playParams.password)).append(",");
                b.append("\"IP\":\"").append(ip).append("\"");
                b.append("},");
                ++p;
            }
        }

        // Swaps the trailing comma for the closing bracket. Example: "[{...}," becomes "[{...}]".
        b.replace(b.length() - 1, b.length(), "]");
        return b.toString();
    }

    private CommonTitle getTitleBar() {
        return getCommonTitle();
    }

    /**
     * Portrait shows the title, vertical toolbar and media controls, leaves full screen and hides
     * the landscape rudder. Landscape enters full screen, hides those views and reapplies the
     * window's stored PTZ button state, so the rudder matches what was open before the rotation.
     */
    private void updateOrientationViews(Configuration newConfig) {
        int curWinId = this.videoView.getSelectedWinID();
        boolean p2pPtzBtnState;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.getTitleBar().setVisibility(View.VISIBLE);
            this.verticalToolBar.setVisibility(View.VISIBLE);
            this.mediaControlLayout.setVisibility(View.VISIBLE);
            ScreenUtils.quitFullScreen(this.getActivity());
            this.rudder.setVisibility(View.GONE);
        } else {
            ScreenUtils.setFullScreen(this.getActivity());
            this.getTitleBar().setVisibility(View.GONE);
            this.verticalToolBar.setVisibility(View.GONE);
            this.mediaControlLayout.setVisibility(View.GONE);
            p2pPtzBtnState = this.videoView.getBooleanProperty(curWinId, "PTZ_BTN_STATE");
            this.setPtzState(curWinId, p2pPtzBtnState);
            this.rudder.setVisibility(p2pPtzBtnState ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Builds a channel from the network info using the trimmed serial as device id. Callers
     * overwrite the channel id and name afterwards.
     */
    private DHChannel createChannel(DEVICE_NET_INFO_EX info) {
        DHChannel channel = new DHChannel();
        channel.setDeviceId((new String(info.szSerialNo)).trim());
        channel.setShareStatus("");
        channel.setAbility("PT");
        channel.setChannelId("0");
        channel.setAbility("HSEncrypt");
        return channel;
    }

    /**
     * position counts from 1 and is incremented for every list entry, null entries included.
     * Example: with 4 channels and a cell window size of 4, play starts after the fourth
     * addSource. With 2 channels and size 4, it starts after the second, because the list is
     * smaller than the window count.
     */
    private void addChannels(final List<DHChannel> channels) {
        final LCVideoView videoView = this.videoView;
        int j = 0;
        LCDevice lcDevice = null;
        String deviceId = "";
        Iterator iterator = channels.iterator();

        while (iterator.hasNext()) {
            DHChannel channel = (DHChannel) iterator.next();
            ++j;
            final int position = j;

            // Only NumberFormatException is caught. The channel is skipped and the loop continues
            // with the next one.
            try {
                DHDevice deviceInfo = null;
                if (channel != null) {
                    deviceInfo = this.createDevice(channel);
                }

                // lcDevice and deviceId carry over to the next iteration. A channel that yields no
                // device resets both, so the following channel starts a new LCDevice.
                if (channel != null && deviceInfo != null) {
                    // Channels of the same multi-channel device share one LCDevice.
                    LCDevice channelDevice = lcDevice;
                    if (channelDevice == null || !deviceInfo.isMultiDevice() || !deviceInfo.getDeviceId().equals(deviceId)) {
                        channelDevice = new LCDevice(deviceInfo.getDeviceId(), channel.isStreamEncrypt(), channel.getDeviceId());
                    }

                    final LCChannel lcChannel = ChannelConverter.toLCChannel(channelDevice, channel, deviceInfo);
                    lcChannel.setTlsEnable(false);
                    // The backup id is the encoded serial plus "0". It is the same value sent as
                    // "Sn" in buildDevicesJson, removed in onDestroy and compared with the
                    // disconnect event in onMessageEvent.
                    lcChannel.setBackupDid(IPDeviceHelper.encodeSn(deviceInfo.getDeviceId() + "0"));
                    deviceId = deviceInfo.getDeviceId();
                    lcDevice = channelDevice;
                    // Several channels fill the windows one by one on the UI thread, and positions
                    // above 128 are skipped. A single channel replaces the sources directly on the
                    // calling thread.
                    if (channels.size() > 1) {
                        if (j * 1 > 128) {
                            continue;
                        }

                        if (this.getActivity() != null) {
                            // lcChannel and position are final locals, so each posted runnable
                            // keeps its own channel and slot number.
                            this.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The activity is checked again because the runnable may run
                                    // after the fragment has been detached.
                                    if (LivePreviewFragment.this.getActivity() != null && videoView != null) {
                                        int max = videoView.getCellWindowSize();
                                        videoView.addSource(lcChannel);
                                        // Start playing once the visible windows are filled.
                                        if (position == max || channels.size() < max && position == channels.size()) {
                                            if (videoView.isAutoPlay()) {
                                                LivePreviewFragment.this.startPlay(258, 0);
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    } else {
                        List<LCChannel> lcChannels = new ArrayList();
                        lcChannels.add(lcChannel);
                        videoView.setSources(lcChannels);
                    }
                } else {
                    lcDevice = null;
                    deviceId = "";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds a fixed device record for the channel. Username and password are stored encrypted
     * with CellPlayer, keyed by the serial. onWindowSourceSet decrypts them with the same serial
     * to get the RTSP credentials.
     */
    private DHDevice createDevice(DHChannel channel) {
        DHDevice deviceInfo = new DHDevice();
        deviceInfo.setDeviceId(channel.getDeviceId());
        deviceInfo.setBrand("general");
        deviceInfo.setStatus("online");
        deviceInfo.setChannelNum(playParams.channelNum);
        deviceInfo.setShareStatus("owner");
        deviceInfo.setAccessType(DHDevice.AccessType.P2P.name());
        deviceInfo.setEncryptMode(DHDevice.EncryptMode.DEFAULT.name());
        deviceInfo.setDevicePassword(CellPlayer.encrypt(playParams.password, channel.getDeviceId()));
        deviceInfo.setDeviceUsername(CellPlayer.encrypt(playParams.username, channel.getDeviceId()));
        deviceInfo.setAbility("PT");
        deviceInfo.setName(channel.getChannelName());
        return deviceInfo;
    }

    public void initView(View parentView) {
        this.setupViews(parentView);
    }

    /**
     * playParams must already be set, because the page text reads channelNum. Example: 4 channels
     * show "1/4" on both labels.
     */
    private void setupViews(View baseView) {
        this.topToolbarLayout = (RelativeLayout) baseView.findViewById(R.id.live_preview_landscape_top_toolbar_layout);
        this.landscapeLockIcon = (ImageView) baseView.findViewById(R.id.iv_landscape_lock);
        this.pageText = (TextView) baseView.findViewById(R.id.tv_page);
        this.rudder = (Rudder) baseView.findViewById(R.id.rudder);
        this.verticalRudder = (Rudder) baseView.findViewById(R.id.vertical_rudder);
        this.landscapePageText = (TextView) baseView.findViewById(R.id.tv_landscape_page);
        this.landscapeTitleText = (TextView) baseView.findViewById(R.id.tv_landscape_title);
        this.verticalToolBar = (VerticalToolBar) baseView.findViewById(R.id.vertical_tool_bar);
        this.horizontalToolBar = (HorizontalToolBar) baseView.findViewById(R.id.live_preview_landscape_bottom_toolbar_layout);
        this.thumbImageView = (ThumbImageView) baseView.findViewById(R.id.iv_thumb_img);
        this.ptContentLayout = (FrameLayout) baseView.findViewById(R.id.fl_pt_content);
        this.mainStreamRecordLayout = (LinearLayout) baseView.findViewById(R.id.main_stream_record);
        this.subStreamRecordLayout = (LinearLayout) baseView.findViewById(R.id.sub_stream_record);
        this.mediaControlLayout = (RelativeLayout) baseView.findViewById(R.id.sv_media_control);
        this.videoControlBar = (VideoControlBar) baseView.findViewById(R.id.ll_video_control_btn_list);
        ImageView ivClosedPtz = (ImageView) baseView.findViewById(R.id.iv_close_ptz);
        this.videoControlBar.setListener(this);
        this.videoControlBar.showLiveButtons();
        ImageView landscapeBack = (ImageView) baseView.findViewById(R.id.iv_landscape_preview_back);
        // setClickListeners skips any of these views that the layout does not contain.
        this.setClickListeners(new View[]{landscapeBack, ivClosedPtz, this.mainStreamRecordLayout, this.subStreamRecordLayout, this.landscapeLockIcon});
        this.horizontalToolBar.setToolBarControl(this);
        this.horizontalToolBar.setTalkVisible(false);
        this.horizontalToolBar.initButtons();
        this.verticalToolBar.setToolBarListener(this);
        // Capture and record stay disabled until onPlaySuccess or selectWindow finds a playing
        // window.
        this.setControlButtonsEnable(false, false);
        this.thumbImageView.hide();
        this.thumbImageView.setThumbImageOnClickListener(this);
        String page = "1/" + this.playParams.channelNum;
        this.pageText.setText(page);
        this.landscapePageText.setText(page);
        // The task holds the fragment only through a weak reference, so a pending post does not
        // keep the fragment alive.
        this.hideViewsTask = new HideViewsRunnable(this, new View[]{this.pageText, this.landscapePageText});
        this.showPageText();
        this.rudder.setRudderListener(this.rudderListener);
        this.verticalRudder.setRudderListener(this.rudderListener);
    }

    /**
     * Handles the play and refresh buttons on a window cover. Windows without a source are
     * ignored. The stop-by-user flag is cleared before playing.
     */
    public void onCoverButtonClick(int winId, String btnTag) {
        if ("BTN_TAG_PLAY".equals(btnTag) || "BTN_TAG_REFRESH_PLAY".equals(btnTag)) {
            if (this.videoView.hasSource(winId)) {
                this.videoView.setBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
                this.startPlay(259, winId);
            }
        }

    }

    /**
     * Opens the local files, showing pictures when the thumbnail is a picture and videos
     * otherwise.
     */
    public void onThumbImageClick(int type) {
        ProviderRouter.getAppProvider().openLocalFiles(ThumbImageView.TYPE_PICTURE == type);
    }

    /**
     * Maps the control bar tags to capture, record and PTZ toggle. Any other tag is ignored.
     */
    public void onControlClick(View view, String btnTag) {
        if ("control_btn_pic".equals(btnTag)) {
            this.onCaptureClick();
        } else if ("control_btn_record".equals(btnTag)) {
            this.onRecordClick();
        } else if ("control_btn_ptz".equals(btnTag)) {
            this.togglePtz();
        }

    }

    /**
     * Enables or disables the toolbar PTZ button and both rudders together.
     */
    private void setPtzEnable(boolean enable) {
        this.horizontalToolBar.setPtzEnable(enable);
        this.rudder.setRudderEnable(enable);
        this.verticalRudder.setRudderEnable(enable);
    }

    protected CommonTitle findCommonTitle(View baseView) {
        return (CommonTitle) baseView.findViewById(R.id.common_title);
    }

    /**
     * Sets the back icon, the settings selector and the preview title, and hides the title's
     * bottom line.
     */
    protected void initCommonTitle(CommonTitle title) {
        super.initCommonTitle(title);
        title.initView(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_setting_selector, R.string.mobile_common_lan_preview);
        title.hindBottomLine();
    }

    /**
     * Inflated with a null parent, so the layout takes no layout params from the container.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_device_live_preview_layout, (ViewGroup) null);
    }

    /**
     * The cover is refreshed for every window, but toolbar state changes only for the selected
     * one. PAUSE stops any active recording and disables record. PLAYING re-enables it. Any other
     * state leaves the toolbars unchanged.
     */
    public void onPlayStateChanged(int winId) {
        super.onPlayStateChanged(winId);
        ((IPPlayAdapter) this.playCommand).refreshCover(winId);
        if (winId == this.videoView.getSelectedWinID()) {
            PlayState state = this.videoView.getPlayState(winId);
            if (PlayState.PAUSE == state) {
                if (this.videoView.isRecording(winId)) {
                    this.videoView.stopRecord(winId);
                }

                this.verticalToolBar.setRecordPlay(false);
                this.videoControlBar.setButtonEnabled(false, "control_btn_record");
                this.horizontalToolBar.setRecordPlay(false);
                this.horizontalToolBar.setRecordEnable(false);
            } else if (PlayState.PLAYING == state) {
                this.verticalToolBar.setRecordPlay(true);
                this.horizontalToolBar.setRecordPlay(true);
                this.videoControlBar.setButtonEnabled(true, "control_btn_record");
                this.horizontalToolBar.setRecordEnable(true);
            }
        }

    }

    protected LCVideoView findVideoView(View baseView) {
        return (LCVideoView) baseView.findViewById(R.id.video_view);
    }

    /**
     * Sliding between pages is enabled only when there is more than one channel. This fragment
     * receives the player callbacks.
     */
    protected void initVideoView(LCVideoView videoView) {
        videoView.initWindows();
        videoView.setFreezeMode(false);
        videoView.setSupportSlide(this.playParams.channelNum > 1);
        videoView.setPlayerListener(this);
        videoView.setCoverViewAdapter(this.getCoverAdapter());
    }

    /**
     * Cloud, share and talk are turned off. The casts to IPPlayAdapter elsewhere in this fragment
     * depend on this method returning that type.
     */
    protected PlayerEventAdapter createPlayCommand(LCVideoView videoView) {
        Context context = this.getActivity();
        PlayConfig params = (new PlayConfig.Builder()).setCloudEnable(false).setShareEnable(false).setTalkEnable(false).setContext(context).build();
        return new IPPlayAdapter(videoView, this, params);
    }

    /**
     * This fragment uses no presenter.
     */
    protected PlayPresenter createPresenter() {
        return null;
    }

    public CoverViewAdapter getCoverAdapter() {
        return this.getDefaultCoverAdapter();
    }

    /**
     * Every toolbar click first restarts the hide timer without force, so the timer only runs in
     * landscape. Ids 1 to 8 are handled, and 5 and unknown ids do nothing. Id 8 pauses a playing
     * window and plays any other one.
     */
    public void onToolBarClick(View view, int viewId) {
        this.hideControlsDelayed(false, true);
        switch (viewId) {
            case 1:
                this.switchDefinition();
                break;
            case 2:
                this.toggleFullScreen();
                break;
            case 3:
                this.toggleSound();
                break;
            case 4:
                this.togglePtz();
                break;
            case 5:
            default:
                break;
            case 6:
                this.onRecordClick();
                break;
            case 7:
                this.onCaptureClick();
                break;
            case 8:
                int winID = this.videoView.getSelectedWinID();
                PlayState state = this.videoView.getPlayState(winID);
                if (state == PlayState.PLAYING) {
                    this.videoView.pause(winID);
                } else {
                    // The stop-by-user flag is cleared before playing, as onCoverButtonClick also
                    // does.
                    this.videoView.setBooleanProperty(winID, "lc.player.property.STOP_BY_USER", false);
                    this.playWindow(winID);
                }
        }

    }

    // The type is not used; the window is simply played.
    private void startPlay(int type, int winId) {
        this.videoView.play(winId);
    }

    /**
     * Null entries are skipped, so views missing from the layout do not throw.
     */
    private void setClickListeners(View... views) {
        View[] viewArray = views;
        int count = views.length;

        for (int index = 0; index < count; ++index) {
            View view = viewArray[index];
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

    }

    /**
     * Handles landscape back, closing PTZ, the lock icon and the two record list entries. Closing
     * PTZ sets controller state 0, clears the PTZ flags and runs the slide animation.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_landscape_preview_back) {
            this.onLandscapeBack();
        } else {
            int curWinId;
            if (viewId == R.id.iv_close_ptz) {
                curWinId = this.videoView.getSelectedWinID();
                this.closePtzPanel(curWinId);
                this.setPtzState(curWinId, false);
                this.startSlideAnimation(new View[]{this.ptContentLayout});
            } else {
                if (viewId == R.id.iv_landscape_lock) {
                    this.toggleLock();
                } else if (viewId == R.id.main_stream_record) {
                    this.openRecordList(true);
                } else if (viewId == R.id.sub_stream_record) {
                    this.openRecordList(false);
                }
            }
        }

    }

    /**
     * Ignored on a fast double click. A logged-in account is required. The capture target is the
     * device serial of the selected window's source.
     */
    private void onCaptureClick() {
        if (!ClickUtils.isFastDoubleClick()) {
            if (!ProviderRouter.getAccountProvider().isLogin()) {
                this.toast(R.string.common_user_no_login_tip);
            } else {
                this.capture(((PlaybackCommand) this.videoView.getPlaySource(this.videoView.getSelectedWinID())).getDeviceSn());
            }
        }

    }

    /**
     * Uses the same double-click and login checks as capture, then starts or stops recording for
     * the selected window's device serial.
     */
    private void onRecordClick() {
        if (!ClickUtils.isFastDoubleClick()) {
            if (!ProviderRouter.getAccountProvider().isLogin()) {
                this.toast(R.string.common_user_no_login_tip);
            } else {
                this.toggleRecord(((PlaybackCommand) this.videoView.getPlaySource(this.videoView.getSelectedWinID())).getDeviceSn());
            }
        }

    }

    /**
     * Plays the selected window only when no child fragment is tracked and Wi-Fi is connected.
     * This happens before super.onResume runs.
     */
    public void onResume() {
        if (this.fragmentTags.size() == 0 && NetworkUtils.isWifiConnected(this.getActivity().getApplicationContext())) {
            this.startPlay(258, this.videoView.getSelectedWinID());
        }

        super.onResume();
    }

    private void playWindow(int winId) {
        this.startPlay(259, winId);
    }

    /**
     * The windows are stopped only when no child fragment is tracked. With a child open, they are
     * left as they are.
     */
    public void onPause() {
        if (this.fragmentTags.size() == 0) {
            this.videoView.stopAll();
        }

        super.onPause();
    }

    /**
     * isLandscape is updated before updateOrientationViews because setPtzState reads it. The
     * controls and thumbnail are hidden, and the next tap shows them again for the new layout.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        HsLogger.debug("back_test", "onConfigurationChanged: " + newConfig);
        this.isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.updateOrientationViews(newConfig);
        this.hideControls();
        if (this.thumbImageView != null) {
            this.thumbImageView.hide();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Releases the orientation lock before leaving full screen, the same order onBackPressed uses
     * in landscape.
     */
    private void onLandscapeBack() {
        if (this.isOrientationLocked()) {
            this.toggleLock();
        }

        this.exitFullScreen();
    }

    /**
     * In portrait the hide is scheduled only when force is true. In landscape it is always
     * scheduled.
     */
    public void hideControlsDelayed(boolean force, boolean showBottomBarIcon) {
        if (this.isLandscape || force) {
            PlayUtils.sendHideControlsDelayed(this.getUiHandler(), showBottomBarIcon);
        }

    }

    public View getContentView() {
        return super.getContentView();
    }

    /**
     * The icon's selected state is computed from the lock value before the toggle, so it matches
     * the new value. Example: unlocked gives a selected icon, then the lock turns on.
     */
    private void toggleLock() {
        this.hideControlsDelayed(false, true);
        this.landscapeLockIcon.setSelected(!this.isOrientationLocked());
        this.setOrientationLocked(!this.isOrientationLocked());
    }

    protected void onWindowReset(int winId) {
        super.onWindowReset(winId);
    }

    /**
     * The request and the selected window's channel are fixed on the calling thread. doBusiness
     * then adds the login handle, a fixed speed of 5 and the channel id before calling
     * IPDeviceHelper.controlPtz. It does nothing while loginHandle is 0.
     */
    private void sendPtzCommand(Direction direction, PtzReqParams.Duration duration, boolean isStop) {
        final PtzReqParams req = new PtzReqParams(PtzReqParams.Operation.Move, PlayUtils.toPtzDirection(direction));
        req.setDuration(duration);
        // isStop decides the final operation, overriding the Move given to the constructor.
        req.setOperation(isStop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        final LCChannel channel = (LCChannel) this.videoView.getPlaySource(this.videoView.getSelectedWinID());
        new HandlerTask(null) {
            public void doBusiness() throws BusinessException {
                if (LivePreviewFragment.this.loginHandle != 0L) {
                    req.setLoginHandle(LivePreviewFragment.this.loginHandle);
                    req.setSpeed(5);
                    req.setChannelId(channel.getChannelId());
                    IPDeviceHelper.controlPtz(req);
                }
            }
        };
    }

    /**
     * Reads the window's MEDIA_CONTROLLER_STATE. Any value other than 2 opens the PTZ panel, and 2
     * closes it. Both paths set the PTZ flags and run the slide animation on the panel.
     */
    private void togglePtz() {
        int winId = this.videoView.getSelectedWinID();
        int ptzTabStatus = this.videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
        if (ptzTabStatus != 2) {
            this.setControllerState(2, winId);
            this.setPtzState(winId, true);
            this.startSlideAnimation(new View[]{this.ptContentLayout});
        } else if (ptzTabStatus == 2) {
            this.closePtzPanel(winId);
            this.setPtzState(winId, false);
            this.startSlideAnimation(new View[]{this.ptContentLayout});
        }

    }

    /**
     * Writes both PTZ flags as window properties so that selectWindow and updateOrientationViews
     * can restore them. The landscape rudder is visible only when landscape and open are both
     * true.
     */
    private void setPtzState(int winId, boolean isOpen) {
        this.videoView.setBooleanProperty(winId, "PTZ_BTN_STATE", isOpen);
        this.videoView.setBooleanProperty(winId, "lc.player.property.PTZ_STATE_IS_OPENED", isOpen);
        this.horizontalToolBar.setPTZ(isOpen ? 1 : 0);
        this.rudder.setVisibility(this.isLandscape && isOpen ? View.VISIBLE : View.GONE);
    }

    private void closePtzPanel(int winId) {
        this.setControllerState(0, winId);
    }

    /**
     * Opens the device's local record list for the main stream or the extra1 stream. Channel and
     * device come from the window properties set in onWindowSourceSet. The child fragment is added
     * under its simple class name, which is the tag onFragmentShow, onFragmentHide and
     * dispatchBackToChildren look for.
     */
    private void openRecordList(boolean isHd) {
        int currentWinId = this.videoView.getSelectedWinID();
        DHChannel channelInfo = (DHChannel) this.videoView.getProperty(currentWinId, "channelInfo");
        DHDevice deviceInfo = (DHDevice) this.videoView.getProperty(currentWinId, "deviceInfo");
        Bundle bundle = new Bundle();
        RecordInfo recordItemInfo = new RecordInfo();
        recordItemInfo.setId(-1L);
        // Example: isHd true asks for the "main" stream, false asks for "extra1".
        recordItemInfo.setStreamType(isHd ? "main" : "extra1");
        recordItemInfo.setPassword(this.playParams.password);
        recordItemInfo.setUsername(this.playParams.username);
        bundle.putLong("netsdk_login_handle", this.loginHandle);
        bundle.putSerializable("MediaPlayBackRecordItem", recordItemInfo);
        bundle.putSerializable("CHANNEL_INFO", channelInfo);
        bundle.putSerializable("DEVICE_INFO", deviceInfo);
        bundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), RecordInfo.RecordType.DeviceLocal);
        PlaybackFragment playbackFragment = PlaybackFragment.newInstance(bundle, this);
        this.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                        R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                .add(R.id.root_layout, playbackFragment, PlaybackFragment.class.getSimpleName())
                .addToBackStack((String) null).commitAllowingStateLoss();
    }

    /**
     * Flips the stream type with abs(type - 1): 0 becomes 1 and 1 becomes 0. The choice is saved
     * per device and channel. Both toolbars show definition 1 when the stream type is 0. A playing
     * or loading window is stopped and played again so the new stream takes effect.
     */
    private void switchDefinition() {
        if (!ClickUtils.isFastDoubleClick()) {
            int winId = this.videoView.getSelectedWinID();
            PlaySource playSource = this.videoView.getPlaySource(winId);
            if (playSource != null) {
                LCChannel lcChannel = (LCChannel) playSource;
                lcChannel.setStreamType(Math.abs(lcChannel.getStreamType() - 1));
                PlayUtils.saveDefinition("MEDIA_IP_PLAP_DEFINATION", ((LCChannel) playSource).getDeviceId(), ((LCChannel) playSource).getChannelId() + "", ((LCChannel) playSource).getStreamType() + "");
                this.verticalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
                this.horizontalToolBar.setDefinition(lcChannel.getStreamType() == 0 ? 1 : 0);
                PlayState playState = this.videoView.getPlayState(winId);
                if (playState == PlayState.PLAYING || playState == PlayState.LOADING) {
                    this.videoView.stop(winId);
                    this.videoView.play(winId);
                }
            }

        }
    }

    /**
     * Toggles sound for the selected window based on its current sound state.
     */
    private void toggleSound() {
        int winId = this.videoView.getSelectedWinID();
        boolean sound = this.videoView.isSoundOpen(winId);
        if (sound) {
            this.videoView.closeSound(winId);
        } else {
            this.videoView.openSound(winId);
        }

    }

    /**
     * The channel and device are rebuilt from the params, not taken from the source. The source
     * supplies the channel index, serial and share state. Both objects are stored as window
     * properties, which later callbacks read back.
     */
    public void onWindowSourceSet(int winId) {
        PlaySource playSource = this.videoView.getPlaySource(winId);
        if (playSource != null) {
            DHChannel channelInfo = this.createChannel(playParams.ex);
            DHDevice devInfo = null;
            if (channelInfo != null) {
                devInfo = this.createDevice(channelInfo);
            }

            channelInfo.setShareStatus(((PlaybackCommand) playSource).getShareState());
            if (devInfo != null) {
                channelInfo.setChannelId(((PlaybackCommand) playSource).getChannelIndex() + "");
                channelInfo.setChannelName(((PlaybackCommand) playSource).getDeviceSn());
                this.videoView.setProperty(winId, "channelInfo", channelInfo);
                this.videoView.setProperty(winId, "deviceInfo", devInfo);
                // The PTZ button's support flag comes from the params, not from the device record.
                boolean supportPtz = this.playParams.supportPtz;
                String inBandSn = devInfo.getDeviceId();
                ((LCChannel) playSource).setRTSPAuthUserName(CellPlayer.decrypt(devInfo.getDeviceUsername(), inBandSn));
                ((LCChannel) playSource).setRTSPAuthPassword(CellPlayer.decrypt(devInfo.getDevicePassword(), inBandSn));
                ((LCChannel) playSource).setP2PDevice(true);
                this.horizontalToolBar.setPtzSupport(true, supportPtz);
                // selectWindow runs only after the properties are stored, because it reads them
                // back.
                if (winId == this.videoView.getSelectedWinID()) {
                    this.selectWindow(winId, false);
                }

                ((IPPlayAdapter) this.playCommand).setDefaultCover(winId, R.drawable.play_module_common_defaultcover_big);
                ((IPPlayAdapter) this.playCommand).setCover(winId, PlayUtils.getCoverPath(devInfo, playSource));
                this.videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                ((IPPlayAdapter) this.playCommand).showReadyCover(winId);
            }

        }
    }

    /**
     * Only the selected window clears the title, disables play and live, shows play state 257 and
     * hides the rudder.
     */
    public void onWindowNoSource(int winID) {
        if (winID == this.videoView.getSelectedWinID()) {
            this.clearTitle();
            this.setPlayButtons(new boolean[]{false, false});
            this.verticalToolBar.applyPlayState(257);
            this.horizontalToolBar.setPlayState(257);
            this.rudder.setVisibility(View.GONE);
        }

    }

    /**
     * Disables title buttons 2 and 3 and clears both the portrait and landscape title text.
     */
    private void clearTitle() {
        this.getTitleBar().setButtonEnabled(false, 2);
        this.getTitleBar().setButtonEnabled(false, 3);
        this.setTitleText("");
    }

    /**
     * Keeps the portrait title bar and the landscape title label in step.
     */
    private void setTitleText(String title) {
        this.getTitleBar().setTitleText(title);
        this.landscapeTitleText.setText(title);
    }

    /**
     * For the selected window, shows play state 258, mirrors the current sound state, disables the
     * play button and disables capture and record.
     */
    public void onPlayLoading(int winID) {
        if (winID == this.videoView.getSelectedWinID()) {
            this.verticalToolBar.applyPlayState(258);
            this.horizontalToolBar.setPlayState(258);
            this.horizontalToolBar.setSound(this.videoView.isSoundOpen(winID) ? 1 : 0);
            this.verticalToolBar.setSound(this.videoView.isSoundOpen(winID) ? 1 : 0);
            // A single value disables only the play button. The live flag keeps its previous
            // value.
            this.setPlayButtons(new boolean[]{false});
            this.setControlButtonsEnable(false, false);
        }

    }

    /**
     * The play tip is hidden and the key error flag cleared for any window. Only the selected
     * window gets its toolbars, sound, record and PTZ controls enabled, and PTZ follows
     * hasPtzRight from the params.
     */
    public void onPlaySuccess(int winID) {
        this.hidePlayTip(winID);
        PlaySource playSource = this.videoView.getPlaySource(winID);
        if (playSource != null) {
            if (this.videoView.getBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR")) {
                this.videoView.setBooleanProperty(winID, "lc.player.property.VIDEO_KEY_ERROR", false);
            }

            if (winID == this.videoView.getSelectedWinID()) {
                DHDevice deviceInfo = (DHDevice) this.videoView.getProperty(winID, "deviceInfo");
                DHChannel channelInfo = (DHChannel) this.videoView.getProperty(winID, "channelInfo");
                ((IPPlayAdapter) this.playCommand).setCover(winID, PlayUtils.getCoverPath(deviceInfo, playSource));
                this.verticalToolBar.setDefinition(((LCChannel) playSource).getStreamType() == 0 ? 1 : 0);
                this.horizontalToolBar.setDefinition(((LCChannel) playSource).getStreamType() == 0 ? 1 : 0);
                this.updateSoundState(winID, channelInfo, deviceInfo);
                this.verticalToolBar.setDeviceOnline(true);
                this.setControlButtonsEnable(true, true);
                this.horizontalToolBar.setDeviceOnline(true);
                this.setToolBarButtonsEnable(true, true);
                this.horizontalToolBar.setRecord(0);
                this.videoControlBar.setButtonSelected(false, "control_btn_record");
                this.setPtzEnable(this.playParams.hasPtzRight);
                this.setPlayButtons(new boolean[]{true, true});
            }
        }

    }

    /**
     * A tap on a window selects it with touch handling for the controls.
     */
    public void onWindowClick(int winId, float x, float y) {
        this.selectWindow(winId, true);
    }

    /**
     * For a tap, when controls are showing, tapping the same window hides them and tapping another
     * window shows them. When nothing is showing, or the call is not a tap, the controls are
     * shown. The window's stored properties then drive the title, PTZ, definition and play state
     * views.
     */
    private void selectWindow(int winId, boolean isTouch) {
        boolean isSwitchWin = winId != this.currentWinId;
        if (isTouch && (this.isPageTextShown() || this.topToolbarLayout.isShown())) {
            if (!isSwitchWin) {
                this.hideControls();
            } else {
                this.showControls();
            }
        } else {
            this.showControls();
        }

        this.currentWinId = winId;
        if (!this.videoView.hasSource(winId)) {
            this.onWindowNoSource(winId);
        } else {
            PlaySource playSource = this.videoView.getPlaySource(winId);
            if (playSource != null) {
                DHChannel channelInfo = (DHChannel) this.videoView.getProperty(winId, "channelInfo");
                DHDevice devInfo = (DHDevice) this.videoView.getProperty(winId, "deviceInfo");
                if (channelInfo != null && devInfo != null) {
                    boolean hasPtzRight = this.playParams.hasPtzRight;
                    // The media control area is hidden in landscape and shown in portrait.
                    this.mediaControlLayout.setVisibility(this.isLandscape ? View.GONE : View.VISIBLE);
                    this.setTitleText(channelInfo.getChannelName());
                    // The stored controller state is reapplied so the PTZ panel matches this
                    // window.
                    int contrState = this.videoView.getIntProperty(winId, "MEDIA_CONTROLLER_STATE");
                    this.setControllerState(contrState, winId);
                    this.setPtzState(winId, this.videoView.getBooleanProperty(winId, "PTZ_BTN_STATE"));
                    this.getTitleBar().setButtonEnabled(true, 2);
                    this.verticalToolBar.setDefinition(((LCChannel) playSource).getStreamType() == 0 ? 1 : 0);
                    this.horizontalToolBar.setDefinition(((LCChannel) playSource).getStreamType() == 0 ? 1 : 0);
                    PlayState state = this.videoView.getPlayState(winId);
                    if (state == PlayState.PLAYING) {
                        this.setPlayButtons(new boolean[]{true, true});
                        this.verticalToolBar.setDeviceOnline(true);
                        this.horizontalToolBar.setDeviceOnline(true);
                        this.horizontalToolBar.setPtzEnable(hasPtzRight);
                        this.rudder.setRudderEnable(hasPtzRight);
                        this.verticalRudder.setRudderEnable(hasPtzRight);
                        this.updateSoundState(winId, channelInfo, devInfo);
                        boolean recording = this.videoView.isRecording(winId);
                        this.videoControlBar.setButtonSelected(recording, "control_btn_record");
                        this.horizontalToolBar.setRecord(recording ? 1 : 0);
                        this.setControlButtonsEnable(true, true);
                        this.setToolBarButtonsEnable(true, true);
                    } else {
                        this.setControlButtonsEnable(false, false);
                        this.verticalToolBar.applyPlayState(259);
                        this.horizontalToolBar.setPlayState(259);
                        // While loading, the play buttons keep the state onPlayLoading gave them.
                        if (state != PlayState.LOADING) {
                            this.setPlayButtons(new boolean[]{true, false});
                        }
                    }

                    // Set last, so the channel's online flag overrides the true values set in the
                    // playing branch.
                    this.verticalToolBar.setDeviceOnline(channelInfo.isOnline());
                    this.horizontalToolBar.setDeviceOnline(channelInfo.isOnline());
                }
            }
        }
    }

    /**
     * Sound can be used only when audio encoding is supported and no talk session is running. The
     * sound button shows on only when audio is supported and sound is open.
     */
    private void updateSoundState(int winId, DHChannel channelInfo, DHDevice deviceInfo) {
        boolean supportLocalSound = MediaPlayFuncSupportUtils.isAudioEncodeSupported(channelInfo, deviceInfo);
        boolean soundEnable = supportLocalSound && !this.videoView.isTalking();
        boolean showSound = supportLocalSound && this.videoView.isSoundOpen(winId);
        this.verticalToolBar.setSound(showSound ? 1 : 0);
        this.horizontalToolBar.setSound(showSound ? 1 : 0);
        this.setSoundEnable(soundEnable);
    }

    /**
     * Enables or disables the sound button on both toolbars together.
     */
    public void setSoundEnable(boolean enable) {
        this.verticalToolBar.setSoundEnabled(enable);
        this.horizontalToolBar.setSoundEnable(enable);
    }

    /**
     * With one channel the total is forced to 1. The labels change and play restarts only on a
     * next or previous page. Controls are shown for every page change, ResumeWindow included.
     */
    public void onPageChange(int winId, int currentPage, int totalPage, PageChange pageChange) {
        if (this.playParams.channelNum == 1) {
            totalPage = 1;
        }

        if (pageChange == PageChange.NextPage || pageChange == PageChange.PrePage) {
            this.pageText.setText(currentPage + "/" + totalPage);
            this.landscapePageText.setText(currentPage + "/" + totalPage);
            this.handlePageChange(winId, pageChange);
        }

        this.showControls();
    }

    /**
     * Acts only when the network is available, auto-play is on, no dialog is showing and Wi-Fi is
     * connected. A previous or next page plays the current page, ResumeWindow resumes the window,
     * and anything else does nothing.
     */
    public void handlePageChange(int winId, PageChange pageChange) {
        if (NetworkUtils.isNetworkAvailable(this.getActivity()) && this.videoView.isAutoPlay() && !DialogUtils.isDialogShowing(this.getActivity()) && NetworkUtils.isWifiConnected(this.getActivity().getApplicationContext())) {
            if (pageChange != PageChange.PrePage && pageChange != PageChange.NextPage) {
                if (pageChange == PageChange.ResumeWindow) {
                    this.videoView.resumeWindow(winId);
                }
            } else {
                this.videoView.playCurrentPage();
            }
        }

    }

    /**
     * Hides the play tip and resets the window's cover from its stored device record.
     */
    public void onPlayerMessage(int winId, String url, int itemNumber) {
        this.hidePlayTip(winId);
        DHDevice devInfo = (DHDevice) this.videoView.getProperty(winId, "deviceInfo");
        ((IPPlayAdapter) this.playCommand).setCover(winId, PlayUtils.getCoverPath(devInfo, this.videoView.getPlaySource(winId)));
    }

    /**
     * Any recording on the failed window is stopped and its cover refreshed. For the selected
     * window, play is enabled but live is off, capture and record are disabled, play state 259 is
     * shown and both rudders are disabled.
     */
    public void onPlayFailed(int winId) {
        this.dismissLoading();
        if (this.videoView.isRecording(winId)) {
            this.videoView.stopRecord(winId);
        }

        ((IPPlayAdapter) this.playCommand).refreshCover(winId);
        if (winId == this.videoView.getSelectedWinID()) {
            this.setPlayButtons(new boolean[]{true, false});
            this.setControlButtonsEnable(false, false);
            this.verticalToolBar.applyPlayState(259);
            this.horizontalToolBar.setPlayState(259);
            this.rudder.setRudderEnable(false);
            this.verticalRudder.setRudderEnable(false);
        }

    }

    /**
     * The first value sets play enabled and the second sets live play. Missing values leave those
     * buttons unchanged.
     */
    private void setPlayButtons(boolean... canPlay) {
        if (canPlay.length > 0) {
            this.verticalToolBar.setPlayEnabled(canPlay[0]);
            this.horizontalToolBar.setPlayEnable(canPlay[0]);
        }

        if (canPlay.length > 1) {
            this.verticalToolBar.setLivePlay(canPlay[1]);
            this.horizontalToolBar.setLivePlay(canPlay[1]);
        }

    }

    /**
     * Sets capture and record enablement on the control bar.
     */
    private void setControlButtonsEnable(boolean enablePlay, boolean enableRecord) {
        this.videoControlBar.setButtonEnabled(enablePlay, "control_btn_pic");
        this.videoControlBar.setButtonEnabled(enableRecord, "control_btn_record");
    }

    /**
     * Sets definition and record enablement on the horizontal toolbar.
     */
    private void setToolBarButtonsEnable(boolean enableDefinition, boolean isDefaultBtnAble) {
        this.horizontalToolBar.setDefinitionEnable(enableDefinition);
        this.horizontalToolBar.setRecordEnable(isDefaultBtnAble);
    }

    /**
     * Both expressions give 1 when sound is open and 0 when closed.
     */
    public void onSoundChanged(int winId) {
        if (winId == this.videoView.getSelectedWinID()) {
            this.horizontalToolBar.setSound(this.videoView.isSoundOpen(winId) ? 1 : 0);
            this.verticalToolBar.setSound(!this.videoView.isSoundOpen(winId) ? 0 : 1);
        }

    }

    /**
     * Failures on windows that are not selected are not reported to the user.
     */
    public void onRecordFailed(int winId) {
        if (winId == this.videoView.getSelectedWinID()) {
            this.toastWithIcon(this.videoView.getResources().getString(R.string.play_module_media_play_record_failed), R.drawable.play_module_toast_failed_icon);
        }

    }

    public void onCaptureFailed(int winId) {
        if (winId == this.videoView.getSelectedWinID()) {
            this.toast(R.string.play_module_media_play_capture_failed);
        }

    }

    /**
     * When recording starts, the current time is stored on the window. When it stops, that time is
     * read back, falling back to now if missing. Index 1 of the built record paths is used for the
     * thumbnail.
     */
    public void onRecordStateChanged(int winId) {
        if (this.videoView.isRecording(winId)) {
            this.updateRecordViews(winId, true, true, 1);
            this.toastWithIcon(this.videoView.getResources().getString(R.string.play_module_video_media_start_record), R.drawable.play_module_menu_record_hor_normal);
            this.videoView.setProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME", System.currentTimeMillis());
        } else {
            this.updateRecordViews(winId, true, false, 0);
            Long recStartTime = (Long) this.videoView.getProperty(winId, "lc.player.property.PROPERTY_PLAYER_RECORD_START_TIME");
            this.hideProgressView();
            long endTime = System.currentTimeMillis();
            String[] fileName = this.buildRecordPaths(recStartTime == null ? endTime : recStartTime, this.videoView.getStringProperty(winId, "lc.player.property.PLAYER_RECORD_PATH"));
            if (!TextUtils.isEmpty(fileName[1])) {
                this.showThumb(fileName[1], winId);
            }
        }

    }

    /**
     * Only the selected window's record controls change. The last argument is applied to the
     * horizontal toolbar.
     */
    private void updateRecordViews(int winId, boolean recordEnable, boolean recordSelected, int verticalToolBarRecordState) {
        if (winId == this.videoView.getSelectedWinID()) {
            this.videoControlBar.setButtonEnabled(recordEnable, "control_btn_record");
            this.videoControlBar.setButtonSelected(recordSelected, "control_btn_record");
            this.horizontalToolBar.setRecordEnable(recordEnable);
            this.horizontalToolBar.setRecord(verticalToolBarRecordState);
        }

    }

    /**
     * Shows the snapshot thumbnail, plays the sound player's first sound and scans the file so it
     * is added to the system media store. A missing or empty path skips all three.
     */
    public void onCaptureSuccess(int winId) {
        this.hideProgressView();
        if (winId == this.videoView.getSelectedWinID()) {
            String path = this.videoView.getStringProperty(winId, "lc.player.property.PROPERTY_PLAYER_SNAP_IMAGE_PATH");
            if (!TextUtils.isEmpty(path)) {
                this.showThumb(path, winId);
                this.getSoundPlayer().play(0, 0);
                MediaScannerConnection.scanFile(this.getActivity(), new String[]{path}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
            }
        }

    }

    /**
     * In single-window mode the thumbnail uses fixed index 5 instead of the window's index. The
     * hide message is scheduled even when there is no thumbnail view.
     */
    private void showThumb(String path, int winId) {
        if (this.thumbImageView != null) {
            boolean isSingleWin = this.videoView.isSingleMode();
            int windowIndex = isSingleWin ? 5 : this.videoView.getWindowIndex(winId);
            ViewGroup animParent = (ViewGroup) this.videoView.getParent();
            this.thumbImageView.show(path, animParent, windowIndex);
        }

        PlayUtils.sendHideThumbDelayed(this.getUiHandler());
    }

    /**
     * The left icon finishes the activity and the right icon opens settings.
     */
    public void onCommonTitleClick(int leftOrRightIconType) {
        if (leftOrRightIconType == CommonTitle.POSITION_LEFT) {
            this.finishActivity();
        } else if (leftOrRightIconType == CommonTitle.POSITION_RIGHT) {
            this.openSettings();
        }

    }

    /**
     * Returns false only when the fragment has no activity to finish.
     */
    private boolean finishActivity() {
        boolean handled;
        if (this.getActivity() == null) {
            handled = false;
        } else {
            this.getActivity().finish();
            handled = true;
        }

        return handled;
    }

    /**
     * Passes the trimmed serial and detail type to the settings child. The child is tagged with
     * its simple class name so it is tracked like the playback child.
     */
    private void openSettings() {
        if (!ClickUtils.isFastDoubleClick()) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", (new String(this.playParams.ex.szSerialNo)).trim());
            bundle.putString("deviceType", (new String(this.playParams.ex.szDetailType)).trim());
            IPDeviceSettingFragment f = IPDeviceSettingFragment.newInstance(bundle, this);
            this.getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left, R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                    .add(R.id.root_layout, f, IPDeviceSettingFragment.class.getSimpleName())
                    .addToBackStack((String) null)
                    .commitAllowingStateLoss();
        }

    }

    public void onStreamEnd(int winId) {
    }

    /**
     * A resumed window is played only if it has a source.
     */
    public void onWindowResumed(int winId) {
        if (this.videoView.hasSource(winId)) {
            this.startPlay(259, winId);
        }

    }

    /**
     * Not added returns false. A visible tracked child takes the back press first. In landscape
     * the lock is released and full screen exited, and the press counts as consumed. In portrait
     * the activity is finished and the result tells whether there was one.
     */
    public boolean onBackPressed() {
        if (!this.isAdded()) {
            return false;
        } else {
            if (!this.dispatchBackToChildren()) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (this.isOrientationLocked()) {
                        this.toggleLock();
                    }

                    this.exitFullScreen();
                } else {
                    return this.finishActivity();
                }
            }

            return true;
        }
    }

    /**
     * Only the first visible tracked child gets the back press. Tags whose fragment is missing or
     * hidden are skipped.
     */
    private boolean dispatchBackToChildren() {
        boolean hasBackHandle = false;
        Iterator iterator = this.fragmentTags.iterator();

        while (iterator.hasNext()) {
            String tag = (String) iterator.next();
            BackHandleFragment fragment = (BackHandleFragment) this.getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment.isVisible()) {
                fragment.onBackPressed();
                hasBackHandle = true;
                break;
            }
        }

        return hasBackHandle;
    }

    /**
     * The hide task is removed from both labels before it is nulled, so no pending run is left on
     * them. Logout and device removal run on a pool thread, after the player and rudders are
     * released.
     */
    public void onDestroy() {
        this.releasePlayer();
        if (this.rudder != null) {
            this.rudder.release();
        }

        if (this.verticalRudder != null) {
            this.verticalRudder.release();
        }

        if (this.landscapePageText != null) {
            this.landscapePageText.removeCallbacks(this.hideViewsTask);
        }

        if (this.pageText != null) {
            this.pageText.removeCallbacks(this.hideViewsTask);
        }

        this.hideViewsTask = null;
        ThreadPool.execute(new Runnable() {
            public void run() {
                if (LivePreviewFragment.this.loginHandle != 0L) {
                    INetSDK.Logout(LivePreviewFragment.this.loginHandle);
                }
                // The serial is rebuilt from the same network info and encoded the same way as in
                // buildDevicesJson, so the entry registered earlier is the one removed.
                DHChannel p = LivePreviewFragment.this.createChannel(playParams.ex);
                String test = "[{\"Sn\":\"" + IPDeviceHelper.encodeSn(p.getDeviceId() + "0") + "\"}]";
                LCSDK_Login.getInstance().delDevices(test);
            }
        });
        super.onDestroy();
    }

    // State 0 closes the PTZ panel, state 2 opens it.
    private void setControllerState(int state, int winId) {
        if (this.isAdded()) {
            this.videoView.setIntProperty(winId, "MEDIA_CONTROLLER_STATE", state);
            boolean playerSupportPTZ = this.playParams.supportPtz;
            switch (state) {
                case 0:
                    boolean isShowPTZControlBtn = this.playParams.hasPtzRight;
                    this.videoControlBar.setButtonSelected(true, "control_btn_ptz");
                    this.videoControlBar.setButtonEnabled(isShowPTZControlBtn, "control_btn_ptz");
                    this.videoControlBar.setButtonVisibility(playerSupportPTZ ? View.VISIBLE : View.GONE, "control_btn_ptz");
                    // The landscape rudder is shown only in landscape and when the horizontal
                    // toolbar's PTZ flag is set.
                    this.rudder.setVisibility(this.isLandscape && this.horizontalToolBar.getPTZ() ? View.VISIBLE : View.GONE);
                    this.horizontalToolBar.setPTZVisibility(!playerSupportPTZ ? View.GONE : View.VISIBLE);
                    this.horizontalToolBar.setPtzEnable(isShowPTZControlBtn);
                    this.ptContentLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // Both rudders are enabled only while the window is playing.
                    boolean isPlaying = this.videoView.getPlayState(winId) == PlayState.PLAYING;
                    this.horizontalToolBar.setPTZVisibility(View.VISIBLE);
                    this.rudder.setRudderEnable(isPlaying);
                    this.verticalRudder.setRudderEnable(isPlaying);
                    this.ptContentLayout.setVisibility(View.VISIBLE);
                    this.videoControlBar.setButtonVisibility(View.VISIBLE, "control_btn_ptz");
                    this.videoControlBar.setButtonSelected(false, "control_btn_ptz");
                    this.videoControlBar.setButtonEnabled(true, "control_btn_ptz");
            }

        }
    }

    /**
     * The translate animation is built on first use and the view's attached animation is reused
     * after that. Its direction comes from visibility at build time: a shown view moves from its
     * bottom edge to its top edge, a hidden one the other way, over 300 ms.
     */
    private void startSlideAnimation(View... views) {
        if (views != null) {
            View[] viewArray = views;
            int count = views.length;

            for (int index = 0; index < count; ++index) {
                View view = viewArray[index];
                Animation anim = view.getAnimation();
                if (anim == null) {
                    anim = new TranslateAnimation((float) view.getLeft(), (float) view.getLeft(), (float) (view.isShown() ? view.getBottom() : view.getTop()), (float) (view.isShown() ? view.getTop() : view.getBottom()));
                    anim.setDuration(300L);
                    view.setAnimation(anim);
                }

                anim.start();
            }
        }

    }

    /**
     * Reacts only when events are enabled and the event is a CommonEvent with code
     * IP_DEVICE_WIFI_DISCONNECTED. Its object must equal the selected channel's backup id, the
     * encoded serial set in addChannels. It then logs out on a pool thread and shows a one-button
     * dialog whose confirm opens the device search screen and finishes this activity.
     */
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (!this.eventsDisabled && event instanceof CommonEvent && event.getCode().equals("IP_DEVICE_WIFI_DISCONNECTED")) {
            LCChannel selectedChannel = (LCChannel) this.videoView.getPlaySource(this.videoView.getSelectedWinID());
            if (selectedChannel != null) {
                String dSN = (String) ((CommonEvent) event).getObject();
                if (dSN.equals(selectedChannel.getBackupDid())) {
                    ThreadPool.execute(new Runnable() {
                        public void run() {
                            if (LivePreviewFragment.this.loginHandle != 0L) {
                                INetSDK.Logout(LivePreviewFragment.this.loginHandle);
                            }
                        }
                    });
                    DialogUtils.showSingleButtonDialog(this.getHostActivity(), new CommonDialog.OnDialogClickListener() {
                        public void onClick(CommonDialog dialog, int which) {
                            // NEW_TASK lets the search screen start from this listener context.
                            ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity").withBoolean("IP_DEVICE_WIFI_DISCONNECTED", true).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                            LivePreviewFragment.this.getActivity().finish();
                        }
                    }, this.getString(R.string.mobile_common_lan_preview),
                            this.getString(R.string.device_alert_hint_local_network_disconnect),
                            this.getString(R.string.common_confirm), false);
                }
            }
        }

    }

    /**
     * Hides the given views only while the fragment still exists and is active. Otherwise it
     * clears its list, so later runs find nothing to hide. The weak reference means a pending post
     * does not keep the fragment alive.
     */
    static final class HideViewsRunnable implements Runnable {
        private final Reference<LivePreviewFragment> fragmentRef;
        final List<View> views = new ArrayList();

        HideViewsRunnable(LivePreviewFragment fragment, View... views) {
            this.fragmentRef = new WeakReference(fragment);
            Collections.addAll(this.views, views);
        }

        public void run() {
            if (this.fragmentRef == null) {
                if (this.views != null) {
                    this.views.clear();
                }

            } else {
                LivePreviewFragment fragment = this.fragmentRef.get();
                if (fragment != null && fragment.isFragmentActive() && this.views != null) {
                    Iterator iterator = this.views.iterator();

                    while (iterator.hasNext()) {
                        View view = (View) iterator.next();
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                } else if (this.views != null) {
                    this.views.clear();
                }
            }
        }
    }
}
