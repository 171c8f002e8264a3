package com.mm.android.playmodule.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayerEventAdapter;
import com.mm.Api.LoginParam;
import com.mm.android.mobilecommon.utils.PlaybackRegistry;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.presenter.PlayPresenter;
import com.mm.android.router.ProviderRouter;
import com.mm.buss.login.LoginModule;
import com.mm.buss.oem.P2PInfo;
import com.mm.common.title.CommonTitle;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays one channel of an account device in one window: the "channel_uuid" argument,
 * "<serial>$<link type>$<channel>" (link type 1 for a device shared with the account, 4 for one
 * it owns), or each of the "channel_uuids" argument in its own window of a split view (the
 * first of them gives the title's fields). The device is reached by its serial over the app's
 * P2P server, with the user and password the account keeps for it. The playback is registered in the PlaybackRegistry while the
 * view lives, so that the host can release it. The kinds of play screen give the title.
 */
public abstract class PlayFragment extends BaseMediaPlayFragment implements PlaybackRegistry.Playback {
    /** Link type of a channel shared with the account. */
    private static final int LINK_SHARED = 1;
    /** Play the main stream. */
    private static final int STREAM_MAIN = 0;

    protected String channelUuid;
    /** Every channel that plays, each in its window. */
    protected List<String> channelUuids;
    protected String deviceSn;
    protected int channelNum;
    protected int linkType;

    /** The title over the video: what plays. */
    protected abstract String getPlayTitle();

    @Override
    protected void initData() {
        Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        channelUuids = arguments.getStringArrayList("channel_uuids");
        if (channelUuids == null) {
            String uuid = arguments.getString("channel_uuid");
            channelUuids = uuid == null ? new ArrayList<String>() : Collections.singletonList(uuid);
        }
        channelUuid = channelUuids.isEmpty() ? null : channelUuids.get(0);
        String[] parts = channelUuid == null ? new String[0] : channelUuid.split("\\$");
        if (parts.length < 3) {
            return;
        }
        deviceSn = parts[0];
        try {
            linkType = Integer.parseInt(parts[1]);
            channelNum = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            deviceSn = null;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_module_single_play_fragment, container, false);
    }

    @Override
    protected CommonTitle findCommonTitle(View baseView) {
        return (CommonTitle) baseView.findViewById(R.id.common_title);
    }

    @Override
    protected void initCommonTitle(CommonTitle title) {
        super.initCommonTitle(title);
        title.initView(R.drawable.play_module_common_title_back, 0, 0);
    }

    @Override
    protected LCVideoView findVideoView(View baseView) {
        return (LCVideoView) baseView.findViewById(R.id.video_view);
    }

    @Override
    protected void initVideoView(LCVideoView videoView) {
        videoView.initWindow();
        videoView.setSupportSlide(false);
        videoView.setPlayerListener(this);
        videoView.setCoverViewAdapter(getDefaultCoverAdapter());
    }

    @Override
    protected PlayerEventAdapter createPlayCommand(LCVideoView videoView) {
        return new PlayPresenter(videoView, this);
    }

    @Override
    protected PlayPresenter createPresenter() {
        return null;
    }

    /**
     * The title shows what plays; each window gets its channel (several channels split the view
     * into the pages of windows it supports), which plays when the screen shows.
     */
    @Override
    protected void initView(View parentView) {
        getCommonTitle().setTitleText(getPlayTitle());
        List<LCChannel> channels = new ArrayList<>();
        for (String uuid : channelUuids) {
            LCChannel channel = createChannel(uuid);
            if (channel != null) {
                channels.add(channel);
            }
        }
        if (!channels.isEmpty()) {
            if (channels.size() > 1) {
                videoView.initWindows();
            }
            videoView.setSources(channels);
            PlaybackRegistry.register(this);
        }
    }

    /** The channel of the uuid as a play source; null for a device the account does not have. */
    private LCChannel createChannel(String uuid) {
        String[] parts = uuid == null ? new String[0] : uuid.split("\\$");
        Device device = parts.length < 3 ? null : DeviceManager.instance().getDeviceBySN(parts[0]);
        LoginParam login = device == null ? null : LoginModule.instance().getLoginParam(device);
        if (login == null) {
            return null;
        }
        int link;
        int num;
        try {
            link = Integer.parseInt(parts[1]);
            num = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
        loginP2p();
        LCDevice lcDevice = new LCDevice(parts[0], false, login.passWord);
        lcDevice.setP2PDevice(true);
        LCChannel channel = new LCChannel(lcDevice, num, STREAM_MAIN, link == LINK_SHARED ? "share" : "owner");
        channel.setRTSPAuthUserName(login.user);
        channel.setRTSPAuthPassword(login.passWord);
        return channel;
    }

    /**
     * Logs the play SDK into the app's P2P server (the OEM configuration's), through which it
     * reaches devices by serial, under the default client as the LAN search logs in; the stored
     * "isP2pRelay" choice wins over the app's relay mode.
     */
    private void loginP2p() {
        P2PInfo p2p = OEMMoudle.instance().getP2pInfo();
        boolean relay = PreferenceStore.getInstance(getActivity()).getBoolean("isP2pRelay",
                ProviderRouter.getAppProvider().getP2pRelayMode() == 1);
        LCSDK_Login.getInstance().initSDK();
        LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2p.getP2PServer(), p2p.getPort(), p2p.getWebservices(),
                p2p.getPort(), "default", p2p.getPassword(), relay);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < videoView.getCellCount(); i++) {
            videoView.resumeWindow(i);
        }
    }

    @Override
    public void onPause() {
        videoView.stopAll();
        super.onPause();
    }

    /** The playback goes with the view. */
    @Override
    public void onDestroyView() {
        PlaybackRegistry.unregister(this);
        releasePlayer();
        super.onDestroyView();
    }

    /** The host releases the playback: the window stops and its player goes. */
    @Override
    public void release() {
        releasePlayer();
    }

    /** In full screen back returns to portrait; otherwise the host closes. */
    @Override
    public boolean onBackPressed() {
        if (isAdded() && isLandscape) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    /** The title's back button does what the back key does. */
    @Override
    public void onCommonTitleClick(int leftOrRightIconType) {
        if (leftOrRightIconType == CommonTitle.POSITION_LEFT && !onBackPressed() && getActivity() != null) {
            getActivity().finish();
        }
    }

    /** The cover's play and replay buttons play the window again. */
    @Override
    public void onCoverButtonClick(int winId, String btnTag) {
        if (PlayPresenter.BTN_TAG_PLAY.equals(btnTag) || PlayPresenter.BTN_TAG_REFRESH_PLAY.equals(btnTag)) {
            videoView.setBooleanProperty(winId, "lc.player.property.STOP_BY_USER", false);
            videoView.play(winId);
        }
    }

    // The cover presenter shows loading, playing, the end of the stream and failures; the screen
    // has no tool bar, pages, snapshot, recording or sound buttons, and a tap on the video does
    // nothing, so these events change nothing more here.

    @Override
    public void onWindowClick(int winId, float x, float y) {
    }

    @Override
    public void onWindowSourceSet(int winId) {
    }

    @Override
    public void onPlayLoading(int winId) {
    }

    @Override
    public void onPlaySuccess(int winId) {
    }

    @Override
    public void onPlayerMessage(int winId, String url, int itemNumber) {
    }

    @Override
    public void onCaptureSuccess(int winId) {
    }

    @Override
    public void onStreamEnd(int winId) {
    }

    @Override
    public void onPageChange(int winId, int currentPage, int totalPage, PageChange pageChange) {
    }

    @Override
    protected void onTitleChanged(String title) {
    }

    @Override
    protected void onParamsChanged(String name, String value) {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onSoundChanged(int winId) {
    }

    @Override
    public void onRecordFailed(int winId) {
    }

    @Override
    public void onCaptureFailed(int winId) {
    }

    @Override
    public void onRecordStateChanged(int winId) {
    }
}
