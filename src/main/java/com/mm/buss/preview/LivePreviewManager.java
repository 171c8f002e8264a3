/*
 * Drives a grid of live-video cells on top of PlayerManager. Channels from the local database
 * become DirectRTCamera objects that are played in PlayWindow cells. Player results, stream events
 * and NetSDK callbacks are turned into postMessage bundles or PreviewCallback calls. Instant
 * playback adds a DirectPBCamera as a "brother" of a cell, addressed by window index plus 10000,
 * and switches that cell's player. The flags mIsPlayback, mPlaybackIndex and mIsSecPlaybackReq are
 * shared by realTimeFun, handlePlaybackResult and stopPlaybackAndStartPreView. The constructor
 * registers this object as the SDK message callback; unInit must be called to unregister it and
 * shut down the PTZ thread pool.
 */
package com.mm.buss.preview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VTP_CALL_STATE_INFO;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.buss.playcontrol.PlayerManager;
import com.mm.buss.talk.TalkModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Define;
import com.mm.logic.R;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.StreamTypeUtils;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Only the message callback is registered in the constructor; unInit clears it. The call-state
 * invoke forwards hang-ups to the PreviewCallback.
 */
public class LivePreviewManager extends PlayerManager implements CB_fMessageCallBack, CB_fVTPCallStateCallBack {
    /**
     * Prefix for automatic thumbnails. When it is non-empty, onStreamPlayed saves prefix + device
     * SN + "_" + channel number + ".jpg". For example, prefix "thumbs/", SN "X1" and channel 3
     * give "thumbs/X1_3.jpg".
     */
    protected String mThumbCapturePath;
    /**
     * Offset that separates brother (playback) player indices from plain window indices.
     * getRealIndex maps 10002 back to 2. Several methods compare against the literal 10000, so
     * that literal and this constant must stay equal.
     */
    public static final int BASE_BROTHER_INDEX = 10000;
    private boolean mIsShowDeviceList = false;
    /**
     * True while instant playback runs on a cell. realTimeFun sets it and
     * stopPlaybackAndStartPreView clears it. onPlayerResult also reads it to decide whether a
     * brother failure should end playback.
     */
    private boolean mIsPlayback = false;
    /**
     * Changed only through setIsTalking. stopTalk and onDisconnect act only while it is true.
     */
    private boolean mIsTalking = false;
    /**
     * Limits handlePlaybackResult to one stream-type retry per playback session. realTimeFun
     * resets it to false each time it starts playback.
     */
    private boolean mIsSecPlaybackReq = false;
    /**
     * Passed to the callback's onBeforPlay and onAfterPlay by playChannel.
     */
    private boolean mIsViewMode = false;
    private static final String TAG = "LivePreviewManager";
    private PreviewCallback mCallback;
    /**
     * Runs only the timed PTZ tasks of the four-argument onPTZControl. Its size is three threads
     * per Define.CPU_NUMS. It is shut down in unInit.
     */
    private ExecutorService mExecutorService = null;
    /**
     * -1 means no playback cell. playChannels hands this value to stopPlaybackAndStartPreView.
     */
    private int mPlaybackIndex = -1;
    /**
     * Serial of the device being talked to. onDisconnect compares it to the disconnected device to
     * decide whether to stop talking.
     */
    private String mTalkDeviceSN = null;
    private int mTalkIndex = -1;
    private ArrayList<Integer> mViewIds;
    private int mBeforViewModeOne = 4;
    private int mCurrentViewPage = 0;
    private List<Integer> mViewSplits = new ArrayList<Integer>();

    /**
     * The index is first mapped from a brother index to its window index, and a cell without a
     * camera never counts. Otherwise the cell's position must fall inside the current page. For
     * example, on page 1 with 4 cells per page, positions 4 to 7 pass.
     */
    public boolean checkInCurrentPage(int index) {
        boolean ret = false;
        int winIndex = getRealIndex(index);
        if (mPlayWindow.getCamera(winIndex) != null) {
            int pos = mPlayWindow.getWinPosition(winIndex);
            int curpageIndex = mPlayWindow.getCurrentPage();
            int pageSplit = mPlayWindow.getPageCellNumber();
            if (pos >= curpageIndex * pageSplit && pos < (curpageIndex + 1) * pageSplit) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The toolbar images are set in the order EPTZ, TALK, RECORD, and getToolBarImageIndex later
     * resolves buttons against that order. Registering the message callback here routes SDK events
     * into invoke(int, long, Object, String, int).
     */
    public LivePreviewManager(Activity activity) {
        super(activity);
        setToorBarImage(TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.TALK, TOOLBAR_IMAGE.RECORD);
        mExecutorService = Executors.newFixedThreadPool(Define.CPU_NUMS * 3);
        INetSDK.SetDVRMessCallBack(this);
    }

    /**
     * Only posts message 126 with the disConnectAllTalk flag set. Nothing is stopped directly
     * here.
     */
    public void disConnectAllTalk() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("disConnectAllTalk", true);
        this.postMessage(126, bundle);
    }

    /**
     * Acts only on cells of the current page; cameras of the device on other pages are left
     * running. isCameraExist is checked before the camera is used, so empty cells are skipped.
     * Each matching cell posts message 123 with a "channel not exist" text when its channel record
     * is gone. Otherwise the cell is stopped, fish-eye mode is exited, and message 123 carries a
     * "disconnected" text. The "num" value is the page position, not the mapped window index.
     */
    private void disconnect(String deviceSn) {
        int curPageIndex = this.mPlayWindow.getCurrentPage();
        int pageSplit = this.mPlayWindow.getPageCellNumber();
        int firstIndex = pageSplit * curPageIndex;

        for(int lastIndex = firstIndex + pageSplit; firstIndex < lastIndex; ++firstIndex) {
            int number = this.mPlayWindow.getWinIndex(firstIndex);
            DirectBaseCamera camera = (DirectBaseCamera)this.mPlayWindow.getCamera(number);
            if(this.mPlayWindow.isCameraExist(number) && camera.loginParam.deviceID.equals(deviceSn)) {
                Channel displayName = this.getChannelByWindowIndex(number);
                Bundle bundle;
                String deviceName;
                if(displayName == null) {
                    bundle = new Bundle();
                    bundle.putInt("num", firstIndex);
                    bundle.putString("textName", this.mActivity.getString(R.string.common_msg_channel_not_exist));
                    this.postMessage(123, bundle);
                } else {
                    this.mPlayWindow.stopAsync(number);
                    this.exitFishEyeMode(true);
                    deviceName = DeviceManager.instance().getDeviceBySN(displayName.getDeviceSN()).getDeviceName() + "-" + displayName.getName();
                    bundle = new Bundle();
                    bundle.putInt("num", firstIndex);
                    bundle.putString("textName", this.mActivity.getString(R.string.common_msg_disconnected) + " - " + deviceName);
                    this.postMessage(123, bundle);
                }
            }
        }

    }

    /**
     * Resolves the handle through the camera's deviceID, then the Device record, then LoginModule.
     * It returns null when the cell has no camera. Callers in this class pass the handle's
     * deviceId to LoginManager.release once they are done with it.
     */
    private LoginHandle getLoginHandleByIndex(int index, int channelNo) {
        DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
        if(camera == null) {
            return null;
        } else {
            String deviceSn = camera.loginParam.deviceID;
            Device device = DeviceManager.instance().getDeviceBySN(deviceSn);
            LoginHandle login = LoginModule.instance().getLoginHandle(device);
            return login;
        }
    }

    /**
     * A resultCode of 1 is success: message 104 is posted, and audio opens if this is the selected
     * window. The one matching error code causes a single retry on the other stream type. Any
     * other code, or that code on a second attempt, posts message 105 with both the error text and
     * the display name.
     */
    private void handlePlaybackResult(final int index, String displayName, int resultCode) {
        if(resultCode == 1) {
            Bundle streamType = new Bundle();
            streamType.putInt("num", index);
            streamType.putString("textName", "" + displayName);
            this.postMessage(104, streamType);
            if(this.mPlayWindow.getSelectedWindowIndex() == index) {
                this.openAudio(index);
            }
        } else if(resultCode == -2147483624 && !this.mIsSecPlaybackReq) {
            // Retry the playback once with the other stream type
            this.mIsSecPlaybackReq = true;
            DirectPBCamera camera = (DirectPBCamera) this.mPlayWindow.getCamera(index);
            LogHelper.d("playback", "即时回放，切换码流", null);
            int streamType1 = camera.getStreamType();
            // Toggles the stream type: 1 becomes 2, and any other value becomes 1.
            camera.setStreamType(streamType1 == 1 ? 2 : 1);
            this.mPlayWindow.switchPlayer(index, false);
            // The same camera object is registered again as the brother after its stream type has
            // changed.
            this.mPlayWindow.addBrotherCamera(index, 10000, camera);
            this.mPlayWindow.switchPlayer(index, false);
            // playAsync is posted to the UI thread rather than called from the result callback.
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LivePreviewManager.this.mPlayWindow.playAsync(index);
                }
            });
        } else {
            String errorInfo = ErrorHelper.getError(resultCode, this.mActivity);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("num", index);
            bundle1.putString("textName", errorInfo + " - " + displayName);
            bundle1.putString("error", errorInfo);
            this.postMessage(105, bundle1);
        }

    }

    /**
     * Success (1) posts message 102 and opens audio if the cell is selected; any failure posts
     * message 103. For the one matching code the bundle also carries errorCode 666, so the
     * receiver can tell that failure apart. mPlayWindow is null-checked because setPlayWindow can
     * clear it.
     */
    private void handlePreviewResult(int index, String displayName, int resultCode) {
        if(resultCode == 1) {
            Bundle error = new Bundle();
            error.putInt("num", index);
            error.putString("textName", "" + displayName);
            this.postMessage(102, error);
            if(this.mPlayWindow != null && this.mPlayWindow.getSelectedWindowIndex() == index) {
                this.openAudio(index);
            }
        } else {
            String error1 = ErrorHelper.getError(resultCode, this.mActivity);
            Bundle bundle = new Bundle();
            bundle.putInt("num", index);
            bundle.putString("textName", error1 + " - " + displayName);
            if(resultCode == -2147483548) {
                bundle.putInt("errorCode", 666);
            }

            this.postMessage(103, bundle);
        }

    }

    @Override
    public void invoke(long m_lVtpHandle, NET_VTP_CALL_STATE_INFO pCallStateInfo) {
        LogHelper.d("door", "VTO主动挂断,emCallState:" + pCallStateInfo.emCallState, null);
        if(pCallStateInfo.emCallState == 1 || pCallStateInfo.emCallState == 7) {
            if(mCallback != null) {
                mCallback.onVTOHangUp();
            }
        }

    }

    @Override
    public boolean invoke(int nEvent, long lOperaHandle, Object pObject, String pParam, int nUserData) {
        LogHelper.d("door", "异常回调:" + nEvent, null);
        if(nEvent == 0x3003) {
            if(this.mCallback != null) {
                this.mCallback.onAutoTalkStop(lOperaHandle);
            }
            return true;
        } else if(nEvent == 0x300b) {
            if(this.mCallback != null) {
                this.mCallback.onAutoTalkFalid(lOperaHandle);
            }
            return true;
        } else {
            if(nEvent == 0x3007) {
                if(this.mPlayWindow != null) {
                    DEV_PLAY_RESULT realPlayResult = (DEV_PLAY_RESULT) pObject;
                    final long h = realPlayResult.lPlayHandle;
                    final int index = this.mPlayWindow.getWinIndexByPlayHandle(h);
                    if(this.checkInCurrentPage(index)) {
                        DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
                        if(camera == null) {
                            return false;
                        }

                        String deviceId = camera.loginParam.deviceID;
                        final Device device = DeviceManager.instance().getDeviceBySN(deviceId);
                        if(device == null) {
                            return false;
                        }

                        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceId, camera.channel);
                        if(channel == null) {
                            return false;
                        }

                        final String title = this.mActivity.getString(R.string.common_msg_no_permission) + " - " + device.getDeviceName() + " - " + channel.getName();
                        // The stop is posted to mHandler so that it runs on the handler's thread
                        // instead of inside the SDK callback. The title is built before posting.
                        this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LivePreviewManager.this.stopWindow(index, title);
                            }
                        });
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public boolean isInCurrentViewPage(int index) {
        return this.checkInCurrentPage(index);
    }

    public boolean isPlayback() {
        return this.mIsPlayback;
    }

    public boolean isRecording() {
        int winIndex = this.mPlayWindow.getSelectedWindowIndex();
        return this.mPlayWindow.isRecording(winIndex);
    }

    public boolean isTalking() {
        return this.mIsTalking;
    }

    /**
     * Reads the PreviewWinCell flag that playChannel and playChannels attach. A cell without that
     * flag reports false.
     */
    public boolean isTalking(int index) {
        PreviewWinCell flag = this.getPreviewWinCell(index);
        return flag == null?false:flag.isTalking();
    }

    public boolean isViewMode() {
        return this.mIsViewMode;
    }

    @Override
    public void onDisconnect(final String devSN, final int devPort) {
        this.mHandler.post(new Runnable() {
            public void run() {
                if(LivePreviewManager.this.mCallback != null) {
                    LivePreviewManager.this.mCallback.onDisConnect(devSN, devPort);
                }

                if(LivePreviewManager.this.mIsTalking && devSN.equals(LivePreviewManager.this.mTalkDeviceSN)) {
                    LivePreviewManager.this.stopTalk(true);
                }

                LivePreviewManager.this.disconnect(devSN);
                LivePreviewManager.this.disConnectAllTalk();
                LoginModule.instance().logOut(devSN);
            }
        });
    }

    @Override
    public void onLoginResult(int deviceId, int errorCode) {
        if(this.mCallback != null) {
            this.mCallback.onLoginResult(deviceId, errorCode);
        }
    }

    /**
     * Sends a PTZ start, waits 200 ms, then sends the matching stop, all on the thread pool. The
     * UI caller therefore never blocks, and each call moves the camera for a fixed short burst. It
     * needs a camera whose stream has played and a non-zero login handle; otherwise nothing is
     * sent. If the sleep is interrupted, the stop is still sent and the login is released.
     */
    public void onPTZControl(final int index, final int type, final byte speed, final byte voScale) {
        Runnable runnable = new Runnable() {
            public void run() {
                DirectBaseCamera camera = (DirectBaseCamera) LivePreviewManager.this.mPlayWindow.getCamera(index);
                if(camera != null && LivePreviewManager.this.mPlayWindow.isStreamPlayed(index)) {
                    LoginHandle login = LivePreviewManager.this.getLoginHandleByIndex(index, 0);
                    if(login != null && login.handle != 0L) {
                        // Start the PTZ action, then stop it after a short pause
                        INetSDK.SDKPTZControl(login.handle, camera.channel, type, speed, voScale, (byte)0, false);

                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        INetSDK.SDKPTZControl(login.handle, camera.channel, type, speed, voScale, (byte)0, true);
                        LoginManager.instance().release(login.deviceId);
                    }
                }

            }
        };
        Future submit = this.mExecutorService.submit(runnable);
        LogHelper.i("LivePreviewManager", "executorService.submit ret:" + submit, null);
    }

    /**
     * Synchronous variant in which the caller decides start or stop through isStop, so a
     * press-and-hold control can send the two separately. It checks isPlaying() rather than
     * whether this window's stream has played.
     */
    public void onPTZControl(int index, int cmd, byte speed, byte voScale, boolean isStop) {
        DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
        if(camera != null && this.isPlaying()) {
            LoginHandle login = this.getLoginHandleByIndex(index, 0);
            if(login != null && login.handle != 0L) {
                INetSDK.SDKPTZControl(login.handle, camera.getChannel(), cmd, speed, voScale, (byte)0, isStop);
                LoginManager.instance().release(login.deviceId);
            }
        }

    }

    @Override
    public void onPlayFinished(final int winIndex) {
        super.onPlayFinished(winIndex);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = getRealIndex(winIndex);
                LogHelper.d("playback", "即时回放结束回调，跳转到监视", null);
                LivePreviewManager.this.stopPlaybackAndStartPreView(index, true);
            }
        });
    }

    @Override
    public void onPlayerResult(int winIndex, int resultCode, int type) {
        LogHelper.d("LivePreviewManager", "onPlayerResult:" + winIndex + "resultCode:" + resultCode + ",type:" + type, null);
        int index = this.getRealIndex(winIndex);
        if(type == 1) {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(LivePreviewManager.this.mTalkIndex == index) {
                    }

                    if(winIndex >= 10000 && LivePreviewManager.this.mIsPlayback) {
                        LivePreviewManager.this.stopPlaybackAndStartPreView(index, false);
                        LivePreviewManager.this.mPlayWindow.switchPlayer(index, false);
                    }

                    if(LivePreviewManager.this.mPlayWindow != null) {
                        LivePreviewManager.this.mPlayWindow.stopToolbarBtnFlash(index,
                                LivePreviewManager.this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
                    }

                }
            });
        } else {
            // The camera is looked up by the mapped window index, so brother results find the
            // cell's main camera.
            DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
            if(camera != null) {
                String deviceId = camera.loginParam.deviceID;
                Channel channel = this.cameraToChannel(camera);
                Device device = DeviceManager.instance().getDeviceBySN(deviceId);
                if(device != null) {
                    String channelName = device.getDeviceName() + "-";
                    if(channel == null) {
                        channelName = channelName + "Channel " + String.format(Locale.US, "%02d", new Object[]{camera.channel + 1});
                    } else {
                        channelName = channelName + channel.getName();
                    }

                    // The raw winIndex still carries the brother offset here, and that offset is
                    // what marks a playback result.
                    if(winIndex >= 10000) {
                        this.handlePlaybackResult(index, channelName, resultCode);
                    } else {
                        this.handlePreviewResult(index, channelName, resultCode);
                    }
                }
            }

        }
    }

    @Override
    public void onRecordStop(int windowIndex, int streamType) {
        super.onRecordStop(windowIndex, streamType);
        if(this.mCallback != null) {
            this.mCallback.onRecordStop(windowIndex, streamType);
        }

    }

    @Override
    public void onStreamPlayed(final int winIndex) {
        if(this.mCallback != null) {
            this.mCallback.onStreamPlayed(winIndex);
        }

        if(!TextUtils.isEmpty(this.mThumbCapturePath)) {
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(LivePreviewManager.this.mPlayWindow != null && LivePreviewManager.this.mPlayWindow.isStreamPlayed(winIndex) && LivePreviewManager.this.getDeviceByIndex(winIndex) != null && LivePreviewManager.this.getChannelByWindowIndex(winIndex) != null) {
                        String savePath = LivePreviewManager.this.mThumbCapturePath + LivePreviewManager.this.getDeviceByIndex(winIndex).getSN() + "_" + LivePreviewManager.this.getChannelByWindowIndex(winIndex).getNum() + ".jpg";
                        LivePreviewManager.this.snapShot(winIndex, savePath, false);
                    }

                }
            });
        }

    }

    @Override
    public void onStreamSpeed(int winIndex, int speed) {
        if(this.mCallback != null) {
            this.mCallback.onStreamSpeed(winIndex, speed);
        }

    }

    @Override
    public void onStreamStartRequest(int winIndex) {
        final int index = this.getRealIndex(winIndex);
        if (this.isInCurrentViewPage(index)) {
            this.setIconMode(WIN_STATES.PROGRESS, index, null);
            if (this.mCallback != null) {
                this.mCallback.onStreamStartRequest(index);
            }
        }
    }

    /**
     * onBeforPlay fires even when nothing can be played. It returns false when the channel is null
     * or its device or login parameters are missing. A fresh PreviewWinCell flag resets the cell's
     * talk state.
     */
    public boolean playChannel(int windowIndex, Channel channel) {
        boolean ret = false;
        if(this.mCallback != null) {
            this.mCallback.onBeforPlay(this.mPlayWindow.getSplitNumber(), this.mIsViewMode);
        }

        if(channel != null) {
            DirectRTCamera camera = this.transferDirCamera(channel);
            if(camera != null) {
                this.mPlayWindow.addCamera(windowIndex, (Camera) camera);
                PreviewWinCell flag = new PreviewWinCell();
                this.mPlayWindow.addFlag(windowIndex, "PREVIEW_WINCELL", flag);
                this.mPlayWindow.playAsync(windowIndex);
                if(this.mCallback != null) {
                    this.mCallback.onAfterPlay(this.mIsViewMode);
                }

                ret = true;
            }
        }

        return ret;
    }

    /**
     * The order matters. Talk is stopped, playback is left without restarting a preview, the
     * current page is stopped and then all cameras are cleared. Each list position i becomes
     * window i. Null or unresolvable channels leave that window empty. Only the current page is
     * started, and onAfterPlay always reports view mode as false.
     */
    public void playChannels(List<Channel> channels) {
        if (this.mCallback != null) {
            this.mCallback.onBeforPlay(this.mPlayWindow.getSplitNumber(), false);
        }
        this.stopTalk(true);

        this.stopPlaybackAndStartPreView(this.mPlaybackIndex, false);
        this.mPlayWindow.stopCurPageAsync();
        this.mPlayWindow.clearCameras();

        for (int i = 0; i < channels.size(); ++i) {
            Channel channel = channels.get(i);
            if (channel != null) {
                DirectRTCamera camera = this.transferDirCamera(channel);
                if(camera != null) {
                    // This overrides the device preview type that transferDirCamera set. The
                    // window is then told about the change so its display matches.
                    camera.streamType = 3;
                    this.mPlayWindow.addCamera(i, camera);
                    this.mPlayWindow.notifyStreamTypeChanged(i,camera.streamType);
                    PreviewWinCell flag = new PreviewWinCell();
                    this.mPlayWindow.addFlag(i, "PREVIEW_WINCELL", flag);
                }
            }
        }
        this.mPlayWindow.playCurPageAsync();

        if(this.mCallback != null) {
            this.mCallback.onAfterPlay(false);
        }
    }

    /**
     * Returns null when the channel is null, its device is unknown, or LoginModule has no login
     * parameters for it. On success the stream type comes from the device's preview setting.
     */
    private DirectRTCamera transferDirCamera(Channel channel) {
        DirectRTCamera camera = null;
        if(channel != null) {
            camera = new DirectRTCamera();
            Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
            if(device != null) {
                LogHelper.d("LivePreviewManager", "设备ID：" + device.getId(), null);
                LoginParam param = LoginModule.instance().getLoginParam(device);
                if(param != null) {
                    camera.loginParam = param;
                    camera.channel = channel.getNum();
                    camera.streamType = device.getPreviewType();
                } else {
                    camera = null;
                }
            } else {
                camera = null;
            }
        }

        return camera;
    }

    /**
     * Toggles instant playback on the selected cell. If playback is active it stops and restarts
     * the preview. Otherwise, if the stream is playing, it plays the last secondBefore seconds
     * through a brother DirectPBCamera. Times are in seconds, as the "* 1000" for Date shows. For
     * example, curTime 1000 and secondBefore 30 give beginTime 970 and endTime 1000. A cell with
     * no camera, or whose stream has not played, is left unchanged.
     */
    public void realTimeFun(int secondBefore){
        int curIndex = mPlayWindow.getSelectedWindowIndex();
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(curIndex);
        if(camera!=null) {
            // EPTZ flashing is stopped first, because the cell is about to switch between its main
            // and brother players.
            if (isEPTZing(curIndex)) {
                mPlayWindow.stopToolbarBtnFlash(curIndex, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
            }

            if (mIsPlayback) {
                LogHelper.d("playback", "关闭即时回放，跳转到监视", null);
                stopPlaybackAndStartPreView(curIndex, true);
            } else {
                if(mPlayWindow.isStreamPlayed(curIndex)) {
                    LogHelper.d("playback", "开始即时回放：", null);
                    mIsPlayback = true;
                    mIsSecPlaybackReq = false;
                    mPlaybackIndex = -1;
                    if (mCallback != null) {
                        mCallback.onChangeMenuState(true, curIndex);
                    }
                    // Play back the last secondBefore seconds through a brother camera
                    Camera camera1 = mPlayWindow.getBrotherCamera(curIndex);
                    long curTime = mPlayWindow.getCurTime(curIndex);
                    if(camera1 == null){
                        LogHelper.d("playback", "第一次即时回放，添加Brothercamera", null);
                        DirectPBCamera dcamera = new DirectPBCamera();
                        dcamera.loginParam = camera.loginParam;
                        dcamera.channel = camera.channel;
                        // The playback stream type is derived from the live camera's current
                        // real-play type, not copied from it.
                        dcamera.streamType = StreamTypeUtils.getPlayBackTypeByRealPlayType(camera.getStreamType());
                        dcamera.beginTime = curTime - secondBefore;
                        dcamera.endTime = curTime;
                        Date s = new Date((curTime - secondBefore) * 1000);
                        Date e = new Date(curTime * 1000);
                        LogHelper.d("playback", "时间为：" + s.toGMTString() + "----" + e.toGMTString(), null);
                        mPlayWindow.addBrotherCamera(curIndex, BASE_BROTHER_INDEX, dcamera);
                    }else {
                        LogHelper.d("playback", "即时回放，修改Brothercamera时间", null);
                        DirectPBCamera dcamera = (DirectPBCamera) camera1;
                        // An existing brother is reused, with its window and stream type
                        // refreshed. Every addBrotherCamera call in this class passes a
                        // DirectPBCamera, which the cast here depends on.
                        Time s = new Time(mPlayWindow.getCurTime(curIndex) - secondBefore);
                        Time e = new Time(mPlayWindow.getCurTime(curIndex));
                        dcamera.beginTime = mPlayWindow.getCurTime(curIndex) - secondBefore;
                        dcamera.endTime = mPlayWindow.getCurTime(curIndex);
                        dcamera.streamType = StreamTypeUtils.getPlayBackTypeByRealPlayType(camera.getStreamType());
                        LogHelper.d("playback", "时间为：" + s.toString() + "----" + e.toString() + "-----码流：" + dcamera.streamType, null);
                        mPlayWindow.addBrotherCamera(curIndex, BASE_BROTHER_INDEX, dcamera);
                    }
                    // The cell switches to the brother player before playAsync, so the play
                    // request goes to the playback camera.
                    mPlayWindow.switchPlayer(curIndex, true);
                    mPlayWindow.playAsync(curIndex);
                }

            }
        }
    }

    /**
     * The callback is stored in the base class and also kept here as a PreviewCallback, so the
     * preview-only events can be called.
     */
    public void setCallBack(PreviewCallback callback) {
        super.setCallBack(callback);
        this.mCallback = callback;
    }

    public void setIsPlayback(boolean isPlayback) {
        this.mIsPlayback = isPlayback;
    }

    public void setIsTalking(boolean isTalking) {
        this.mIsTalking = isTalking;
    }

    @Override
    public void setPlayWindow(PlayWindow playWindow) {
        if(playWindow != null) {
            super.setPlayWindow(playWindow);
        } else {
            this.mPlayWindow = null;
        }

    }

    public void setPlaybackIndex(int index) {
        this.mPlaybackIndex = index;
    }

    public void setShowDevList(boolean showDevList) {
        this.mIsShowDeviceList = showDevList;
    }

    /**
     * The split is re-applied only when the cell count per page actually changes.
     */
    public void setSplitMode(int splitNumber) {
        if(this.mPlayWindow.getPageCellNumber() != splitNumber) {
            this.mPlayWindow.setSplitMode(splitNumber);
        }

    }

    public void setTalkDeviceSN(String talkDeviceSN) {
        this.mTalkDeviceSN = talkDeviceSN;
    }

    public void setTalkIndex(int talkIndex) {
        this.mTalkIndex = talkIndex;
    }

    public void setThumbCapturePath(String thumbPath) {
        this.mThumbCapturePath = thumbPath;
    }

    /**
     * Shows the empty-cell state and clears all three toolbar flashes.
     */
    public void showOpenWindow(int index) {
        this.setIconMode(WIN_STATES.NORMAL, index, null);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
    }

    /**
     * Each toolbar flash is made to match the cell's current state, so a redraw after a page
     * change shows recording, talk and EPTZ correctly.
     */
    public void showPlayingWindow(int index) {
        this.setIconMode(WIN_STATES.PLAYING, index, null);
        if(this.mPlayWindow.isRecording(index)) {
            this.mPlayWindow.startToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        } else {
            this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        }

        if(this.isTalking(index)) {
            this.mPlayWindow.startToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
        } else {
            this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
        }

        if(this.isEPTZing(index)) {
            this.mPlayWindow.startToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
        } else {
            this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
        }

    }

    /**
     * Shows the refresh state and clears all three toolbar flashes.
     */
    public void showRefreshingWindow(int index) {
        this.setIconMode(WIN_STATES.REFRESH, index, (String)null);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
    }

    /**
     * Shows the progress state and clears all three toolbar flashes.
     */
    public void showWaitingWindow(int index) {
        this.setIconMode(WIN_STATES.PROGRESS, index, (String)null);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.TALK), IWindowComponent.FlashMode.Normal);
        this.mPlayWindow.stopToolbarBtnFlash(index, this.getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
    }

    /**
     * Audio is stopped before talk starts. The device comes from the selected window and is null
     * if that window has no camera. The talk is set up as non-VTO and not bound to a channel.
     */
    public void startTalk(int talkIndex) {
        this.stopAudio();
        Device device = this.getDevcieByCurWindow();
        IN_StartTalkParam inParam = new IN_StartTalkParam();
        inParam.mIndex = talkIndex;
        inParam.mLoginDevice = device;
        inParam.mIsVTO = false;
        inParam.mTalkWithChannel = false;
        TalkModule.instance().startTalk(inParam);
    }

    /**
     * Does nothing unless playback is active. The callback is told first, then the playback state
     * is cleared and snapshotting stops. The cell switches back to its main player and plays only
     * when startPreview is true.
     */
    public void stopPlaybackAndStartPreView(int windIndex, boolean startPreview) {
        if(this.mIsPlayback) {
            LogHelper.d("playback", "关闭即时回放", null);
            if(this.mCallback != null) {
                this.mCallback.onChangeMenuState(false, windIndex);
            }

            this.mIsPlayback = false;
            this.mPlaybackIndex = -1;
            this.stopSnapShoting();
            if(startPreview) {
                this.mPlayWindow.switchPlayer(windIndex, true);
                this.mPlayWindow.playAsync(windIndex);
            }
        }

    }

    /**
     * Acts only while mIsTalking is true, and the stop request is sent with no target ID. The
     * parameter is not read. mIsTalking itself is not changed here; it changes only through
     * setIsTalking.
     */
    public void stopTalk(boolean b) {
        if (mIsTalking) {
            IN_StopTalkParam inParam = new IN_StopTalkParam();
            inParam.mTargetID = null;
            TalkModule.instance().stopTalk(inParam);
        }
    }

    @Override
    public void unInit() {
        INetSDK.SetDVRMessCallBack((CB_fMessageCallBack)null);
        this.mExecutorService.shutdown();
        this.mCallback = null;
        this.mActivity = null;
        super.unInit();
    }

    public ArrayList<Integer> getViewIds() {
        return this.mViewIds;
    }

    /**
     * Returns the database IDs of the channels in every window that holds a camera, in the order
     * getAllCameras iterates.
     */
    public ArrayList<Integer> getOpenChannels() {
        ArrayList<Integer> ids = new ArrayList();
        Iterator iterator = this.mPlayWindow.getAllCameras().entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            ids.add(Integer.valueOf(this.getChannelByWindowIndex(((Integer)entry.getKey()).intValue()).getId()));
        }

        return ids;
    }

    public PreviewWinCell getPreviewWinCell(int index) {
        return (PreviewWinCell)this.mPlayWindow.getFlag(index, "PREVIEW_WINCELL");
    }

    /**
     * Performs the same mapping as getRealIndex, written with the literal offset.
     */
    public int getWindowIndexByIndex(int index) {
        return index >= 10000?index - 10000:index;
    }

    public Device getDevcieByCurWindow() {
        return this.getDevcieByWindowIndex(this.mPlayWindow.getSelectedWindowIndex());
    }

    /**
     * Returns null when the window has no camera. Otherwise the device is looked up by the
     * camera's deviceID and may still be null.
     */
    public Device getDevcieByWindowIndex(int index) {
        DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
        if(camera == null) {
            return null;
        } else {
            String deviceId = camera.loginParam.deviceID;
            Device device = DeviceManager.instance().getDeviceBySN(deviceId);
            return device;
        }
    }

    /**
     * Page positions are mapped to window indices before checking. The method returns at the first
     * cell that holds a camera.
     */
    public boolean hasPlayerInCurrentPage() {
        int currentPage = this.mPlayWindow.getCurrentPage();
        int pageSplit = this.mPlayWindow.getPageCellNumber();
        int firstIndex = pageSplit * currentPage;
        int lastIndex = firstIndex + pageSplit;

        for(int i = firstIndex; i < lastIndex; ++i) {
            int winIndex = this.mPlayWindow.getWinIndex(i);
            if(this.mPlayWindow.isCameraExist(winIndex)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Opens audio for the selected window, then redraws each cell of the given page from its
     * player status. Status 0 shows playing, 1 and 4 show refreshing, 3 shows waiting, and any
     * other status or an empty cell shows open.
     */
    public void initWindowComponent(int pageCellNumber, int pageIndex) {
        int firstIndex = pageCellNumber * pageIndex;
        int lastIndex = firstIndex + pageCellNumber;
        int selectIndex = this.mPlayWindow.getSelectedWindowIndex();
        this.openAudio(selectIndex);

        for(int i = firstIndex; i < lastIndex; ++i) {
            int winIndex = this.mPlayWindow.getWinIndex(i);
            if(this.mPlayWindow.getCamera(winIndex) == null) {
                this.showOpenWindow(winIndex);
            } else {
                switch(this.mPlayWindow.getPlayerStatus(winIndex)) {
                    case 0:
                        this.showPlayingWindow(winIndex);
                        break;
                    case 1:
                        this.showRefreshingWindow(winIndex);
                        break;
                    case 3:
                        this.showWaitingWindow(winIndex);
                        break;
                    case 4:
                        this.showRefreshingWindow(winIndex);
                        break;
                    default:
                        this.showOpenWindow(winIndex);
                }
            }
        }

    }

    /**
     * Maps a brother index to its window index; for example, 10003 becomes 3, and 3 stays 3.
     */
    public int getRealIndex(int index) {
        return index >= BASE_BROTHER_INDEX ? index - BASE_BROTHER_INDEX : index;
    }

    public int getBeforViewModeOne() {
        return this.mBeforViewModeOne;
    }

    public int getCurrentViewPage() {
        return this.mCurrentViewPage;
    }

    public String getTalkDeviceSN() {
        return this.mTalkDeviceSN;
    }

    public int getTalkIndex() {
        return this.mTalkIndex;
    }

    public int getPlaybackIndex() {
        return this.mPlaybackIndex;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up here too.
     */
    public List<Integer> getViewSplits() {
        return this.mViewSplits;
    }
}
