/*
 * Abstract base that drives a PlayWindow video grid: it toggles audio, starts and stops recording
 * and snapshots, sets each window's overlay icons, and enters or leaves fish-eye mode. Results
 * reach the UI through the PlayCallback and through messages posted on the injected Handler. State
 * shared across calls includes one global sound flag, a snapshot-in-progress flag with its timer,
 * a fish-eye flag and a toolbar button position map. The constructor registers for login state
 * changes, setPlayWindow and setHandler must run before most methods, which use both without null
 * checks, and unInit detaches listeners and drops the window.
 */
package com.mm.buss.playcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.ILoginStateChangeListener;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Logic;
import com.mm.logic.R;
import com.mm.logic.utility.MusicTool;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.SDsolutionUtility;
import com.mm.uc.IPlayerEventListener;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class PlayerManager implements IPlayerEventListener, ILoginStateChangeListener {

    /**
     * Base offset for the message codes, so MSG_START_OPEN through MSG_RECORD_STOP take the values
     * 101 to 106 as Message.what on the Handler.
     */
    public static final int BASECOUNT = 100;
    /**
     * 开始打开视频流
     */
    public static final int MSG_START_OPEN = BASECOUNT + 1;
    /**
     * 视频流打开成功
     */
    public static final int MSG_PLAY_SUCCUSS = BASECOUNT + 2;
    /**
     * 视频流打开失败
     */
    public static final int MSG_PLAY_FAIL = BASECOUNT + 3;
    /**
     * 文件播放完毕
     */
    public static final int MSG_PLAY_FINISH = BASECOUNT + 4;
    //连接断开
    public static final int MSG_DISCONNECT = BASECOUNT + 5;
    /**
     * 录像停止
     */
    public static final int MSG_RECORD_STOP = BASECOUNT + 6;

    /**
     * Receives postMessage messages and the runnables posted by recordFun; postMessage, recordFun
     * and unInit use it without a null check.
     */
    protected Handler mHandler;

    protected PlayWindow mPlayWindow;

    protected Activity mActivity;
    private PlayCallback mCallback;
    private MusicTool mMusicCapture;

    /**
     * One flag for the whole grid, not per window: while true, audio follows whichever window
     * playSuccess, openAudio or audioFun targets.
     */
    protected boolean mIsSoundOn = false;//音频是否打开
    /**
     * Set by multiCapture and cleared when the timer task ends or stopSnapShoting runs; while
     * true, capture ignores new requests.
     */
    private boolean mIsSnapShoting = false;//是否截图中

    /** 定时器抓拍 */
    private Timer mCaptureTimer;
    /**
     * Both exist only while a timed burst runs; multiCapture schedules only when mCaptureTimerTask
     * is null, so a second burst cannot overlap.
     */
    private TimerTask mCaptureTimerTask;

    /**
     * Toolbar image kind to button position, filled by setToorBarImage and read when starting or
     * stopping button flashes.
     */
    private Map<TOOLBAR_IMAGE, Integer> mToolbarMap = new HashMap<TOOLBAR_IMAGE, Integer>();

    /** 应用的客户端类型 */
    protected int mClientType;

    /**
     * A single flag for the manager; exitFishEyeMode acts on the window selected at exit time, not
     * on the window stored at entry.
     */
    protected boolean mIsFishMode = false;//是否在鱼眼模式状态下

    /**
     * The login listener registration made here stays in place until unInit detaches it.
     */
    protected PlayerManager(Activity ac) {
        mActivity = ac;
        mClientType = Logic.instance().getClientType();
        LoginModule.instance().attachLoginStateChangeListener(this);
    }

    /**
     * Chooses which overlay controls setIconMode shows on a window.
     */
    public enum WIN_STATES {
        NORMAL, PROGRESS, REFRESH, REPLAY, PLAYING,NONE
    }

    /**
     * Toolbar button kinds whose positions are looked up through mToolbarMap.
     */
    public enum TOOLBAR_IMAGE {
        RECORD, EPTZ, TALK, SPEED
    }

    public void setCallBack(PlayCallback callback){
        mCallback =callback;
    }

    public void setCaptureMusicTool(MusicTool music){
        mMusicCapture = music;
    }

    /**
     * Registering this object as the player event listener is what routes onRecordStop and the
     * other callbacks here; the argument must not be null.
     */
    public void setPlayWindow(PlayWindow playwindow) {
        mPlayWindow = playwindow;
        mPlayWindow.setPlayerEventListener(this);
    }

    public void setHandler(Handler handler){
        mHandler=handler;
    }

    /**
     * Toggles sound: all audio is closed first so at most one window plays; if sound was on it
     * stays off, otherwise it turns on for winIndex. The callback always receives the new state.
     */
    public void audioFun(int winIndex) {
        if (mPlayWindow != null) {
            //先全部关闭
            mPlayWindow.closeAllAudio();

            if (mIsSoundOn) {
                mIsSoundOn = false;
            } else {
                mIsSoundOn = true;
                mPlayWindow.playAudio(winIndex);
            }

            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
    }

    /**
     * Moves sound to winIndex only when sound is already on; it changes no flag and sends no
     * callback, and needs mPlayWindow set.
     */
    public void openAudio(int winIndex) {
        if (mIsSoundOn) {
            mPlayWindow.closeAllAudio();
            //开启音频
            mPlayWindow.playAudio(winIndex);
        }
    }

    /**
     * Turns sound off everywhere and notifies only when it was on, so repeated calls send one
     * callback.
     */
    public void stopAudio() {
        if (mIsSoundOn) {
            //先全部关闭
            mPlayWindow.closeAllAudio();
            mIsSoundOn = false;

            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
    }

    /**
     * Returns -1 when there is no window or a storage check fails, otherwise the startRecordEx
     * result, where 1 means success. An optional params[0] is handed to createRecordPath as an
     * extra argument; recordFun passes a cloud camera's decrypt key there. Each failure path
     * reports through onRecordResult.
     */
    public int startRecord(int winIndex,
                           String channelName, String... params) {
        int result = -1;
        if (mPlayWindow != null) {
            // 录像前判断手机或者sd卡是否可用
            if (!SDCardUtil.isSDCardUseable()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(winIndex, false,
                            mActivity.getString(R.string.common_msg_no_sdcard));
                }
                return result;
            }

            if (!SDCardUtil.checkSDCard()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(winIndex, false,
                            mActivity.getString(R.string.common_msg_sdcard_full));
                }
                return result;
            }
            // Index 0 of the returned pair is the video path and index 1 an image path; a still is
            // written to the image path before recording starts.
            String[] filenames = null;
            if (params.length > 0) {
                filenames = SDCardUtil
                        .createRecordPath(channelName, params[0]);
            } else {
                filenames = SDCardUtil.createRecordPath(channelName);
            }
            mPlayWindow.snapShot(winIndex, filenames[1]);

            // Remaining storage from SDCardUtil is passed as the last argument to startRecordEx.
            long bps = SDCardUtil.SDCardLeft();
            result = mPlayWindow.startRecordEx(winIndex, filenames[0],
                    0, bps);
            // Every result other than 1 is reported with the storage-full message.
            if (result != 1) {
                if (mCallback != null) {
                    mCallback.onRecordResult(winIndex, false,
                            mActivity.getString(R.string.common_msg_sdcard_full));
                }
                return result;
            } else {
                // Flashes the record button at the position registered in mToolbarMap.
                mPlayWindow.startToolbarBtnFlash(winIndex,
                        getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
                if (mCallback != null) {
                    mCallback.onRecordResult(winIndex, true, "");
                }
            }
        }
        return result;
    }

    public void stopRecord(int winIndex) {
        if (mPlayWindow != null) {
            mPlayWindow.stopRecord(winIndex);
        }
    }

    /**
     * Audio resumes only when the opened window is the selected one, so a background window that
     * finishes opening stays silent.
     */
    public void playSuccess(int winIndex, String channelName) {
        if (mPlayWindow != null) {
            if (!mIsSoundOn) {
                //未开声音
            } else {
                // 判断是否为播放这个窗口,如果是则打开声音
                if (winIndex == mPlayWindow.getSelectedWindowIndex()
                        && mPlayWindow != null) {
                    mPlayWindow.playAudio(winIndex);
                }
            }

            setIconMode(WIN_STATES.PLAYING, winIndex, channelName);
        }
    }

    /**
     * Puts the window in REFRESH, which shows the refresh button and keeps the render area
     * visible.
     */
    public void playFaild(int winIndex, String channelName) {
        if (mPlayWindow != null) {
            setIconMode(WIN_STATES.REFRESH, winIndex, channelName);
        }
    }

    /**
     * NONE hides every overlay button and the render area, leaving only the toolbar text.
     */
    public void playFaildShowNone(int winIndex,String channelName){
        if (mPlayWindow != null) {
            setIconMode(WIN_STATES.NONE, winIndex, channelName);
        }
    }

    /**
     * Unlike closeWindow, the camera stays bound so the window can show refresh; stream, record
     * and audio are stopped only when a camera exists.
     */
    public void stopWindow(int index, String channelName) {
        if (mPlayWindow != null) {
            setIconMode(PlayerManager.WIN_STATES.REFRESH, index, channelName);
            if (mPlayWindow.getCamera(index) != null) {
                mPlayWindow.stopAsync(index);
                mPlayWindow.stopRecord(index);
                mPlayWindow.stopAudio(index);
            }
        }
    }

    /**
     * Removes the camera and returns the window to NORMAL with its open button; fish-eye is left
     * with screen restore, on the selected window.
     */
    public void closeWindow(int index, String channelName) {
        if (mPlayWindow != null) {
            mPlayWindow.stopAsync(index);
            mPlayWindow.stopRecord(index);
            mPlayWindow.removeCamera(index);
            mPlayWindow.stopAudio(index);//关闭音频
            exitFishEyeMode(true);
            setIconMode(WIN_STATES.NORMAL, index, channelName);
        }
    }

    /**
     * mIsSoundOn is not reset here, so a later playSuccess on the selected window reopens audio.
     */
    public void closeAll() {
        if (mPlayWindow != null) {
            //先全部关闭
            mPlayWindow.closeAllAudio();
            mPlayWindow.clearCameras();
        }
    }

    /**
     * Each case hides the other controls before showing its own, so switching states never leaves
     * two visible. A null channelName keeps the current toolbar text, except PROGRESS clears it
     * and REPLAY never touches it. The render area is shown for REFRESH, PROGRESS, REPLAY and
     * PLAYING and hidden for NORMAL and NONE. Nothing happens when getWindow returns null.
     */
    public void setIconMode(WIN_STATES states, int winIndex, String channelName) {
        if (mPlayWindow.getWindow(winIndex) != null) {
            // 隐藏上次状态
            switch (states) {
                case NORMAL:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showOpenBtn();
                    if(channelName!=null) {
                        mPlayWindow.setToolbarText(winIndex, channelName);
                    }
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
                case REFRESH:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showRefreshBtn();
                    if(channelName!=null) {
                        mPlayWindow.setToolbarText(winIndex, channelName);
                    }
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case PROGRESS:
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showWaitProgress();
                    mPlayWindow.cleanToolbarText(winIndex);
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case REPLAY:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).showReplayBtn();
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case PLAYING:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    if(channelName!=null) {
                        mPlayWindow.setToolbarText(winIndex, channelName);
                    }
                    mPlayWindow.showPlayRander(winIndex);
                    break;
                case NONE:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).hideOpenBtn();
                    if(channelName!=null) {
                        mPlayWindow.setToolbarText(winIndex, channelName);
                    }
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
                default:
                    mPlayWindow.getWindow(winIndex).hideWaitProgress();
                    mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                    mPlayWindow.getWindow(winIndex).hideReplayBtn();
                    mPlayWindow.getWindow(winIndex).showOpenBtn();
                    if(channelName!=null) {
                        mPlayWindow.setToolbarText(winIndex, channelName);
                    }
                    mPlayWindow.hidePlayRander(winIndex);
                    break;
            }
        }
    }

    /**
     * 设置视频窗口图标状态
     *
     * @param winIndex
     */
    public void setCenterIcon(int winIndex) {
        // Status codes map as 0 to PLAYING, 1 to NORMAL, 3 to PROGRESS, 4 to REFRESH, and any
        // other code, 2 included, to NORMAL; the null name keeps existing toolbar text.
        switch (mPlayWindow.getPlayerStatus(winIndex)) {
            case 0:
                setIconMode(WIN_STATES.PLAYING, winIndex, null);
                break;
            case 1:
                setIconMode(WIN_STATES.NORMAL, winIndex, null);
                break;
            case 3:
                setIconMode(WIN_STATES.PROGRESS,winIndex,null);
                break;
            case 4:
                setIconMode(WIN_STATES.REFRESH, winIndex, null);
                break;

            default:
                setIconMode(WIN_STATES.NORMAL, winIndex, null);
                break;
        }
    }

    /**
     * An unregistered kind yields 0, which is the same position as the first registered image.
     */
    public int getToolBarImageIndex(TOOLBAR_IMAGE type) {
        if (mToolbarMap != null && mToolbarMap.containsKey(type)) {
            return mToolbarMap.get(type);
        }
        return 0;
    }

    /**
     * 设置视频窗口工具条图片
     *
     * @param type
     */
    public void setToorBarImage(TOOLBAR_IMAGE... type) {
        // Clearing first makes each call replace the layout. Positions follow argument order:
        // (RECORD, TALK) gives RECORD 0 and TALK 1. A repeated kind keeps its last position, so
        // (RECORD, RECORD) gives 1.
        mToolbarMap.clear();
        int index = 0;
        for (TOOLBAR_IMAGE image : type) {
            mToolbarMap.put(image, index++);
        }
    }

    /**
     * Per-window check; isPlaying below checks the selected window instead.
     */
    public boolean IsPlaying(int winIndex) {
        return mPlayWindow.isStreamPlayed(winIndex);
    }

    /**
     * Converts the camera channel to the number ChannelManager stores. For streamType 7 it becomes
     * a negative group of four: channel 5 gives -(5/4+1) = -2. For streamType 10 groups are
     * sixteen: channel 17 gives -2, channel 3 gives -1. Other stream types keep the raw channel.
     * The lookup key is the device ID from loginParam.
     */
    public Channel cameraToChannel(DirectBaseCamera cam) {

        int num = cam.channel;
        if (cam.streamType == 7) {
            num = -(num / 4 + 1);
        } else if (cam.streamType == 10) {
            num = -(num / 16 + 1);
        }
        String sn = cam.loginParam.deviceID;
        Channel channel = null;
        channel = ChannelManager.instance()
                .getChannelByDeviceSNAndNum(sn, num);
        return channel;
    }

    /**
     * The camera at winIndex must be a DirectBaseCamera: another type throws ClassCastException
     * and an empty window throws NullPointerException on loginParam.
     */
    public Device getDeviceByIndex(int winIndex) {
        DirectBaseCamera baseCam = (DirectBaseCamera) mPlayWindow
                .getCamera(winIndex);
        String sn = baseCam.loginParam.deviceID;
        return DeviceManager.instance().getDeviceBySN(sn);
    }

    /**
     * 根据窗口获取当前通道
     *
     * @param winIndex 窗口号
     * @return
     */
    public Channel getChannelByWindowIndex(int winIndex) {
        Camera camera = mPlayWindow.getCamera(winIndex);
        if (camera == null) {
            return null;
        }

        // File playback has no channel, so it yields null; any other camera is treated as a
        // DirectBaseCamera.
        if (camera instanceof FileCamera) {
            return null;
        } else {
            return cameraToChannel((DirectBaseCamera)camera);
        }
    }

    /**
     * 拍照:立即拍照+定时针拍照
     *
     * @param delayTime 延时抓拍,延时时间,0,-1,1,2
     */
    public void capture(int delayTime,int winIndex) {
        // A timed burst in progress blocks new requests. delayTime greater than 0 starts a burst,
        // 1 giving three shots and 2 giving five; 0 or negative takes one shot now.
        if (mIsSnapShoting) {
            return;
        }

        if (delayTime > 0) {// 倒计时拍照
            multiCapture(delayTime,winIndex);
        } else {// 实时拍照
            snapShot(winIndex);
        }
    }

    /**
     * Does nothing when the window is missing or its stream is not playing. Names use seconds
     * resolution, so two shots in the same second produce the same file name; Locale.US keeps the
     * digits ASCII on any device locale.
     */
    private void snapShot(int winIndex) {
        if (mPlayWindow!=null && mPlayWindow.isStreamPlayed(winIndex)) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                Date nowTime = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.US);
                String fileName = SDsolutionUtility.getSnapshotPath()
                        + sdf.format(nowTime) + ".jpg";
                // A result of 1 means success and plays sound 0 through the music tool; any other
                // result is reported as storage full.
                if (mPlayWindow.snapShot(winIndex, fileName) == 1) {
                    if (mMusicCapture != null) {
                        mMusicCapture.playSound(0, 0);
                    }
                    if (mCallback != null) {
                        mCallback.onSnapResult(true, null);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onSnapResult(false,
                                mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                }
            } else if (mCallback != null) {
                mCallback.onSnapResult(false,
                        mActivity.getString(R.string.common_msg_no_sdcard));
            }
        }
    }

    /**
     * 抓拍
     * @param winIndex
     * @param filePath 图片路径
     */
    public boolean snapShot(int winIndex,String filePath,boolean isShowNoSdCardToast) {
        // Writes to a caller-chosen path and returns true only when PlayWindow returns 1. Failure
        // callbacks are sent only when isShowNoSdCardToast is true; a stream that is not playing
        // returns false with no callback. mPlayWindow must be set.
        boolean result =false;
        if (mPlayWindow.isStreamPlayed(winIndex)) {
            String status = Environment.getExternalStorageState();
            if (status.equals(Environment.MEDIA_MOUNTED)) {
                if (mPlayWindow.snapShot(winIndex, filePath) == 1) {
                    result =true;
                } else {
                    if (isShowNoSdCardToast&&mCallback != null) {
                        mCallback.onSnapResult(false,
                                mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                }
            } else {
                if (isShowNoSdCardToast&&mCallback != null) {
                    mCallback.onSnapResult(false,
                            mActivity.getString(R.string.common_msg_no_sdcard));
                }
            }

        }
        return result;
    }

    /**
     * 多抓拍
     *
     * @param delayTime
     */
    private void multiCapture(int delayTime,int winIndex) {
        // The timer fires at once and then every 1000 ms on its own thread, so snapshots and their
        // callbacks run off the main thread. With delayTime 1, ticks at 0, 1 and 2 seconds take
        // shots and the tick at 3 seconds tears the timer down.
        if (mPlayWindow != null && mPlayWindow.isStreamPlayed(winIndex) && mCaptureTimerTask == null) {
            mIsSnapShoting = true;
            mCaptureTimer = new Timer();
            mCaptureTimerTask = new CaptureTimerTask(delayTime,winIndex);
            mCaptureTimer.scheduleAtFixedRate(mCaptureTimerTask, 0, 1000);
        }
    }

    /**
     * Clearing the flag first means a tick already running in the task ends without another shot.
     */
    public void stopSnapShoting() {
        mIsSnapShoting = false;
        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /**
     * Toggles recording on the selected window. A worker thread shows a progress dialog through
     * the Handler, asks the device for a key frame, then posts the start or stop decision back to
     * the Handler. mActivity must be a BaseFragmentActivity for the dialog casts.
     */
    public void recordFun(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseFragmentActivity)mActivity).showProgressDialog(R.string.common_msg_connecting,false);
                    }
                });

                //拉关键帧
                Camera mCam = mPlayWindow.getCamera(0);
                // Camera type is tested on window 0, while the key frame is requested for the
                // selected window.
                if (!(mCam instanceof CloudCamera)) {
                    if (mPlayWindow.isStreamPlayed(mPlayWindow.getSelectedWindowIndex())) {
                        //拉关键帧
                        Device device = getDeviceByIndex(mPlayWindow.getSelectedWindowIndex());
                        if (device != null) {
                            // The login handle from LoginModule is used for MakeKeyFrame before
                            // LoginManager.release is called with the device id.
                            int handler = LoginModule.instance()
                                    .getLoginHandle(device).handle;
                            DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow
                                    .getCamera(mPlayWindow.getSelectedWindowIndex());
                            INetSDK.MakeKeyFrame(handler, camera.channel, 0);
                            LoginManager.instance().release(String.valueOf(device.getId()));
                        }
                    }
                }
                // Posted only after the key frame request returns, so recording begins after that
                // request has been sent.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            ((BaseFragmentActivity) mActivity).hideProgressDialog();
                        }
                        if (mPlayWindow == null) {
                            return;
                        }
                        // 不在延时时间内再发消息
                        Camera mCam = mPlayWindow.getCamera(0);
                        // Stays empty unless window 0 holds a cloud camera; a non-empty key goes
                        // to startRecord as the extra path argument.
                        String mRecordKey = "";
                        if (mCam instanceof CloudCamera) {
                            mRecordKey = ((CloudCamera) mCam).getDecryptKey();
                        }
                        int mLastSelWinId = mPlayWindow.getSelectedWindowIndex();

                        // 不在处于录像状态
                        if (!mPlayWindow.isRecording(mLastSelWinId) && mPlayWindow.isStreamPlayed(mLastSelWinId)) {
                            mPlayWindow.reLoadReocordResource(mLastSelWinId);
                            String channelName = SDsolutionUtility.getVidoePath();
                            if (mRecordKey.length() > 0) {
                                startRecord(mLastSelWinId, channelName, mRecordKey);
                            } else {
                                startRecord(mLastSelWinId, channelName);
                            }

                            long mLastTime = System.currentTimeMillis();
                            mPlayWindow.addFlag(mLastSelWinId, "startTime", mLastTime);
                        } else {
                            // Stops within one second of starting are ignored: started at t, a tap
                            // at t+600 ms returns and recording continues, a tap at t+1500 ms
                            // stops it.
                            if (mPlayWindow.getFlag(mLastSelWinId,
                                    "startTime") != null) {
                                long mLastTime = (Long) mPlayWindow.getFlag(
                                        mLastSelWinId, "startTime");
                                long mCurTime = System.currentTimeMillis();
                                // 小于1秒不处理
                                if (mCurTime - mLastTime < 1000) {
                                    return;
                                }
                            }
                            stopRecord(mLastSelWinId);
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 鱼眼模式
     */
    public void enterFishMode(){
        // Acts only when the selected stream is playing and enableFishEye returns true; it then
        // resets the view transform, stops the EPTZ button flash, disables electronic zoom and
        // maximises the window before setting the flag.
        int mLastSelWinId = mPlayWindow.getSelectedWindowIndex();
        if (!mPlayWindow.isStreamPlayed(mLastSelWinId)) {
            return;
        }

        if(mPlayWindow.enableFishEye(mLastSelWinId)){
            mPlayWindow.setIdentity(mLastSelWinId);
            mPlayWindow.stopToolbarBtnFlash(mLastSelWinId,
                    getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IWindowComponent.FlashMode.Normal);
            mPlayWindow.disableEZoom(mLastSelWinId);
            mPlayWindow.maximizeWindow(mLastSelWinId);
            mIsFishMode = true;
            if(mCallback!=null){
                mCallback.notifyFishBtn(true);
            }
        }
    }

    /**
     * No-op unless fish-eye is on; resumeScreen true restores the window layout, which closeWindow
     * requests.
     */
    public void exitFishEyeMode(boolean resumeScreen){
        int mLastSelWinId = mPlayWindow.getSelectedWindowIndex();
        if(mIsFishMode){
            mPlayWindow.disableFishEye(mLastSelWinId);
            mPlayWindow.enableEZoom(mLastSelWinId);
            if(resumeScreen) {
                mPlayWindow.resumeWindow(mLastSelWinId);
            }
            mIsFishMode = false;
            if(mCallback!=null){
                mCallback.notifyFishBtn(false);
            }
        }
    }

    /**
     * 是否在鱼眼模式
     * @return
     */
    public boolean isFishEyeMode(){
        return mIsFishMode;
    }

    /**
     * 是否在电子放大中
     * @param winIndex
     * @return
     */
    public boolean isEPTZing(int winIndex){
        // Electronic zoom counts as active only when the window scale is above 1.
        return mPlayWindow.getScale(winIndex)>1f;
    }

    public boolean isPlaying(){
        int mLastSelWinId = mPlayWindow.getSelectedWindowIndex();
        return mPlayWindow.isStreamPlayed(mLastSelWinId);
    }

    public Channel getChannelByCurWindow(){
        return getChannelByWindowIndex(mPlayWindow.getSelectedWindowIndex());
    }

    /**
     * Bundle key "num" carries the window index in every overload; "textName" and "error" are
     * added by the longer overloads. mHandler must be set.
     */
    protected void postMessage(int what,int winIndex) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        Bundle bd = new Bundle();
        bd.putInt("num", winIndex);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    protected void postMessage(int what,int winIndex,String showName) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        Bundle bd = new Bundle();
        bd.putInt("num", winIndex);
        bd.putString("textName", showName);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    protected void postMessage(int what,int winIndex,String info,String showName) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        Bundle bd = new Bundle();
        bd.putInt("num", winIndex);
        bd.putString("textName", showName);
        bd.putString("error",info);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    /**
     * Sends a caller-built bundle unchanged, so the receiver must know its keys.
     */
    protected void postMessage(int what,Bundle bundle) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Callbacks are dropped first so no notification follows. Listeners are detached before
     * uninit, then pending messages and runnables are removed. After this mPlayWindow is null, and
     * most methods here would throw.
     */
    protected void unInit(){
        mCallback = null;
        mMusicCapture = null;

        if (mPlayWindow != null) {
            mPlayWindow.setPlayerEventListener(null);
            mPlayWindow.setWindowListener(null);
            mPlayWindow.uninit();
        }

        mHandler.removeCallbacksAndMessages(null);

        mPlayWindow = null;

        LoginModule.instance().detachLoginStateChangeListener(this);
    }

    /**
     * Empty defaults for player events that subclasses may override.
     */
    @Override
    public void onReceiveData(int winIndex, int length) {

    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height) {

    }

    @Override
    public void onPlayerTime(int winIndex, Time time) {

    }

    @Override
    public void onPlayFinished(int winIndex) {

    }

    @Override
    public void onBadFile(int winIndex) {

    }

    @Override
    public void onNetworkDisconnected(int winIndex) {

    }

    @Override
    public void onFileTime(int winIndex, Time startTime, Time endTime) {

    }

    @Override
    public void onFrameLost(int winIndex) {

    }

    @Override
    public void notifyStop(int winIndex) {

    }

    /**
     * Stops the record button flash and forwards the stop type to the callback.
     */
    @Override
    public void onRecordStop(int winIndex, int type) {
        mPlayWindow.stopToolbarBtnFlash(winIndex,
                getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IWindowComponent.FlashMode.Normal);
        if (mCallback != null) {
            mCallback.onRecordStop(winIndex, type);
        }
    }

    /**
     * Empty default for the login listener hook.
     */
    @Override
    public void onBeforeLogout(String serialno) {

    }

    /**
     * 定时器抓拍任务任务
     */
    private class CaptureTimerTask extends TimerTask {
        /**
         * index counts shots taken, count is the target number of shots and current holds the
         * window index.
         */
        int index = 0;
        int count = 0;
        int current= 0;

        /**
         * delayTime 1 gives three shots and 2 gives five; any other value leaves count 0, so the
         * first tick tears down with no shot.
         */
        public CaptureTimerTask(int delayTime,int current) {
            this.current = current;
            switch (delayTime) {
                case 1:
                    count = 3;
                    break;
                case 2:
                    count = 5;
                    break;
            }
        }

        @Override
        public void run() {
            // Takes one shot per tick until index reaches count; the next tick cancels the task
            // and timer and clears the shared fields. A cleared mIsSnapShoting ends the burst the
            // same way.
            if (mIsSnapShoting) {
                if (index < count) {
                   snapShot(current);
                    index++;
                } else {
                    index = 0;
                    count = 0;
                    if (mCaptureTimerTask != null) {
                        mCaptureTimerTask.cancel();
                        mCaptureTimerTask = null;
                    }
                    if (mCaptureTimer != null) {
                        mCaptureTimer.cancel();
                        mCaptureTimer = null;
                    }
                    mIsSnapShoting = false;
                }

            } else {
                index = 0;
                count = 0;
                if (mCaptureTimerTask != null) {
                    mCaptureTimerTask.cancel();
                    mCaptureTimerTask = null;
                }
                if (mCaptureTimer != null) {
                    mCaptureTimer.cancel();
                    mCaptureTimer = null;
                }
                mIsSnapShoting = false;
            }
        }

    }
}
