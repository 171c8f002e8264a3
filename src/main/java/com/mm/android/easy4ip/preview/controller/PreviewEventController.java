/*
 * Turns the live preview's menu taps and joystick moves into actions on the selected play window:
 * snapshots, recording, talk, alarm outputs, favourites, stream switching, flip, split,
 * orientation lock and pan-tilt steering. Slow lookups run on the shared AsynHandleTask, and their
 * results come back to the UI thread, where a single popup list is built for choosing devices,
 * alarm channels or groups. The popupWindow, listView and talkPosition fields carry popup state
 * between the click handlers, onConfigurationChanged and the public hide, stop and update calls.
 * The land flag decides whether popups slide in from the right or drop down under the top bar.
 */
package com.mm.android.easy4ip.preview.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Log.Logger;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.adapter.PreviewMenuAdapter;
import com.mm.android.easy4ip.preview.callback.CallbackHandler;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.preview.fragment.PreviewTitleClickListener;
import com.mm.android.easy4ip.utility.AsynHandleTask;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.widget.Rudder;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.buss.alarmout.IOControlTask;
import com.mm.buss.preview.LivePreviewManager;
import com.mm.buss.settings.AddChanlsTask;
import com.mm.buss.talk.TalkModule;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Channel;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.logic.utility.MusicTool;
import com.mm.common.utility.UIUtility;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the preview menu, as the rudder listener that drives pan-tilt,
 * and as the result listener for adding a channel to a group.
 */
public class PreviewEventController implements
        AdapterView.OnItemClickListener, Rudder.RudderListener, AddChanlsTask.OnAddChanlsListener {
    /**
     * Menu item tags. onItemClick compares each tag with the Integer its adapter returns for the
     * tapped position, so these values must match what the menu adapter stores.
     */
    public static final String TAG = "PreviewEventController";
    public static final int SNAPSHOT = 0;
    public static final int RECORD = 1;
    public static final int ALARM = 2;
    public static final int FAVORITE = 3;
    public static final int TALK = 4;
    public static final int VOICE = 6;
    public static final int SPLIT = 7;
    public static final int LOCK = 8;
    public static final int COLLECT = 9;
    public static final int HD_SD = 10;
    public static final int SHARE = 11;
    public static final int FLIP = 12;
    /**
     * RUDDER and ONVOICE share the value 5, so a switch that tests one of them also matches the
     * other.
     */
    public static final int RUDDER = 5;
    public static final int ONVOICE = 5;
    public static final int ONFULLSCREEN = 6;

    private PreviewFragment previewFragment;
    private LivePreviewManager mLivePreviewManager;
    private ListView listView;
    private PlayWindow playWindow;
    private CallbackHandler callbackHandler;
    private AsynHandleTask task;
    private SplitController splitController;

    private PopupWindow popupWindow;
    /**
     * Pan-tilt speed handed to every PTZ command. It starts at 5 and is re-read from settings on
     * each steering event.
     */
    private int mPTZStep = 5;
    /**
     * The direction whose start command was sent last. A new direction first sends a stop for this
     * one, and Unkown_Value means nothing is moving.
     */
    private IWindowListener.Direction mPTZPreDirection = IWindowListener.Direction.Unkown_Value;
    /**
     * Window index that PTZ commands target. It is captured when a new direction begins, so the
     * matching stop goes to the same window.
     */
    private int mCurrentIndex;
    /**
     * Space below the split2 view in portrait, worked out once in init.
     */
    private int portraitPopupWindowHeight = -1;
    /**
     * Row of the talk popup whose talk switch is on, or -1 when none is.
     */
    private int talkPosition = -1;
    /**
     * True once onConfigurationChanged has seen landscape. Until the first configuration change,
     * popups use the portrait layout.
     */
    private boolean land = false;
    private Rudder landRudder;

    /**
     * Looks up the play window and the landscape rudder in the fragment's view, so the fragment's
     * view must already exist. Then it prepares the capture sound and the popup height.
     */
    public PreviewEventController(LivePreviewManager livePreviewManager, final PreviewFragment previewFragment, CallbackHandler callbackHandler, PreviewTitleClickListener previewTitleClickListener) {
        this.previewFragment = previewFragment;
        this.mLivePreviewManager = livePreviewManager;
        this.playWindow = (PlayWindow) previewFragment.findViewById(R.id.playWindow);
        this.previewFragment = previewFragment;
        this.landRudder = (Rudder) previewFragment.findViewById(R.id.landrudder);
        this.callbackHandler = callbackHandler;
        this.splitController = new SplitController(previewFragment);
        task = AsynHandleTask.getInstance();
        init();
    }

    private void init() {
        // Gives the preview manager a sound for resource slot 0, which it can play when a snapshot
        // is taken.
        MusicTool musicTool = new MusicTool(MyApplication.getInstance());
        musicTool.SetRes(0, R.raw.capture);
        mLivePreviewManager.setCaptureMusicTool(musicTool);

        View titleTv = previewFragment.getView().findViewById(R.id.split2);

        int top = titleTv.getTop();
        Rect statusBar = new Rect();
        previewFragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBar);
        DisplayMetrics displayMetrics = previewFragment.getResources().getDisplayMetrics();
        // Screen height minus the top of split2 minus the status-bar offset. For example, 1920 -
        // 400 - 60 = 1460 pixels.
        this.portraitPopupWindowHeight = displayMetrics.heightPixels - top - statusBar.top ;
        LogHelper.i(TAG, String.valueOf(portraitPopupWindowHeight), null);
    }

    /**
     * Uses the R.id.lock tag as the lock state: absent means unlocked. Each call flips the state,
     * the icon's selected state and the requested orientation together.
     */
    private void lockOrUnlockScreenByTag(View view) {
        Object lockTag = view.getTag(R.id.lock);
        if (lockTag == null) {
            view.findViewById(R.id.imageView).setSelected(true);
            view.setTag(R.id.lock, true);
            previewFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏锁定

        } else {
            view.findViewById(R.id.imageView).setSelected(false);
            view.setTag(R.id.lock, null);
            previewFragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); // 横竖屏解锁

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Pushes back the menu's auto-hide on every tap.
        previewFragment.hideMenuAfterThreeMills();
        Integer tag = (Integer) parent.getAdapter().getItem(position);
        LogHelper.i(TAG, "position: " + tag, null);
        switch (tag) {
            case SNAPSHOT:
                // The saved capture mode is passed through, so snapshots follow the muted or
                // normal setting from preferences.
                int isMuteCapture =  SharedPreferAccountUtility.getCaptureMode();
                mLivePreviewManager.capture(isMuteCapture, playWindow.getSelectedWindowIndex());
                Log.i(TAG, "snapShot windowSelectedIndex:"+playWindow.getSelectedWindowIndex());
                break;
            case RECORD:
                mLivePreviewManager.recordFun();
                break;
            case TALK:
                // The dialog is hidden later, on the UI thread, once the device list is loaded and
                // a popup can be shown.
                previewFragment.showProgressDialog(R.string.common_msg_connecting, false);
                getDeviceList();
                break;
            case ALARM:
                // Alarm outputs belong to a device, so nothing is queried unless a camera is bound
                // to the selected window.
                if (playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
                    previewFragment.showProgressDialog(R.string.common_msg_connecting, false);
                    requestAlarm();
                }
                break;
            // 声音
            case VOICE:
                // Unboxing requires the menu's AdapterView to carry a Boolean under
                // R.id.voiceEnable. When it is false, the tap is ignored.
                boolean voiceEnable = (boolean) parent.getTag(R.id.voiceEnable);
                if (voiceEnable) {
                    ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
                    // The icon's selected state is the audio switch: it flips first, and the new
                    // value is handed to the fragment.
                    imageView.setSelected(!imageView.isSelected());
                    previewFragment.audioFun(imageView.isSelected());
                }
                break;
            // 分割
            case SPLIT:
                this.splitController.nextSplit(view.findViewById(R.id.imageView));
                break;
            // 锁屏
            case LOCK:
                lockOrUnlockScreenByTag(view);
                break;
            case FAVORITE:
                previewFragment.showProgressDialog(R.string.common_msg_connecting, false);
                getGroupList();
                break;
            case HD_SD:
                try {
                    // The call returns -1 when nothing changed, which leaves the menu icon alone.
                    // A result of 3 shows SD and any other result shows HD.
                    int changeStreamMode = changeStreamType();
                    if (changeStreamMode != -1)
                        updateMenuState(R.id.hd_sd, changeStreamMode == 3 ? PreviewMenuAdapter.MenuState.SD : PreviewMenuAdapter.MenuState.HD);
                } catch (JSONException e) {
                    Logger.i(TAG, "Camera \ufffd\ufffd\ufffd\ufffd\ucce3");
                    e.printStackTrace();
                }
                break;
            case FLIP:
                previewFragment.handleFlip();
                break;
            case RUDDER:
                // Shows the rudder if it was hidden, and hides it if it was shown.
                landRudder.setVisibility(landRudder.getVisibility() == View.VISIBLE ?  View.GONE : View.VISIBLE);
                // Records whether the user hid the rudder: true after hiding, false after showing.
                landRudder.setTag(R.id.forceCloseVisible, landRudder.getVisibility() == View.VISIBLE ? false : true);
                break;
        }
    }


    /**
     * Reads the device serial from the camera's JSON under loginParam.deviceID. The database
     * lookup and state query then run on the background task, which reports through
     * callbackHandler.
     */
    private void requestAlarm() {
        try {
            // This is checked again here because the window could lose its camera between the tap
            // and this call.
            if (playWindow == null || !playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
                return;
            }
            String camera = playWindow.getCamera(playWindow.getSelectedWindowIndex()).toJsonString();
            final JSONObject cameraObject = new JSONObject(camera);
            final String deviceID = cameraObject.optJSONObject("loginParam").optString("deviceID");
            task.handleTask(new Runnable() {
                @Override
                public void run() {
                    Device device = DeviceManager.instance().getDeviceBySN(deviceID);
                    AlarmOutModule.instance().queryStates(device, callbackHandler);
                }
            });
        } catch (JSONException e) {
            LogHelper.i(TAG, "camera \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3", null);
        }
    }

    /**
     * Turns a direction into a PTZ command for mCurrentIndex. The four straight moves pass 0 and
     * the step, while the four diagonals pass the step twice. The byte cast keeps only the low 8
     * bits, so a step of 200 would arrive as -56. Any other direction, including Unkown_Value,
     * sends nothing.
     */
    private void controlPTZ(IWindowListener.Direction direction, boolean isStop) {
        switch (direction) {
            case Left:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 2, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Right:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 3, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Up:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 0, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Down:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 1, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Left_up:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 32, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Left_down:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 34, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Right_up:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 33, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Right_down:
                mLivePreviewManager.onPTZControl(mCurrentIndex, 35, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            default:
                break;
        }
    }

    /**
     * Loads every device of types 0 and 1 off the UI thread, then shows the talk popup on the UI
     * thread.
     */
    private void getDeviceList() {
        task.handleTask(new Runnable() {
            @Override
            public void run() {
                final List<Device> devices = DeviceManager.instance().getDeviceByType(0);
                devices.addAll(DeviceManager.instance().getDeviceByType(1));
                // The fragment may have been detached while the query ran. In that case nothing is
                // posted.
                if (previewFragment == null || previewFragment.getActivity() == null) return;
                previewFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The popup is only shown if no other popup opened in the meantime, so
                        // popups never stack.
                        if (currentNotPopupWindow()) {
                            previewFragment.hindProgressDialog();
                            popupTalk(devices);
                        }
                    }
                });
            }
        });
    }

    /**
     * Group favourites need a camera to add. Without one, the progress dialog is closed at once
     * and no query runs.
     */
    private void getGroupList() {
        if (playWindow == null || !playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            previewFragment.hindProgressDialog();
            return;
        }
        task.handleTask(new Runnable() {
            @Override
            public void run() {
                final List<Group> groups = GroupManager.instance().getAllGroups();
                if (previewFragment == null || previewFragment.getActivity() == null) return;
                previewFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentNotPopupWindow()) {
                            previewFragment.hindProgressDialog();
                            popupGroup(groups);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows one row per alarm output of the device, and a toggle sends the new state to the
     * device. It returns early if a popup is already open. The listView field is replaced here,
     * and updateAlarm later relies on that.
     */
    public void popupAlarm(List<ALARM_CONTROL> controls,
                            final String deviceID) {
        if(!currentNotPopupWindow()) {
            return;
        }
        if (previewFragment == null) return;
        previewFragment.hindProgressDialog();
        popupWindow = getPopupWindow();
        View contentView = popupWindow.getContentView();
        TextView textView = (TextView) contentView.findViewById(R.id.title);
        textView.setText(MyApplication.getInstance().getResources().getText(R.string.preivew_alarm_out));
        listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new CommonAdapter<ALARM_CONTROL>(R.layout.preview_talk_item, controls, previewFragment.getActivity()) {
            @Override
            public void convert(ViewHolder holder, ALARM_CONTROL control, int position, ViewGroup parent) {
                ALARM_CONTROL item = getItem(position);
                View rootView = holder.getView();
                TextView tView = (TextView) rootView.findViewById(R.id.deviceName);
                // Rows count from one: an output with index 0 is shown as channel 1.
                tView.setText(MyApplication.getInstance().getResources().getString(R.string.preview_channel)+String.valueOf(item.index+1));
                View talkSwitch = rootView.findViewById(R.id.talk_switch);
                // State 1 means on. The row's tag mirrors the switch so the click handler can flip
                // it without reading the data.
                if (item.state == 1) {
                    talkSwitch.setSelected(true);
                    rootView.setTag(R.id.previewTalkSelected, true);
                } else {
                    talkSwitch.setSelected(false);
                    rootView.setTag(R.id.previewTalkSelected, false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is read as a Boolean, so every row must have passed through convert
                // first.
                boolean selected = !(boolean) view.getTag(R.id.previewTalkSelected);
                view.setTag(R.id.previewTalkSelected, selected);
                View switchView = view.findViewById(R.id.talk_switch);
                switchView.setSelected(selected);
                // This changes the adapter's own ALARM_CONTROL in place. The one-element array is
                // effectively final, so the inner runnables can capture it for IOControlTask.
                final ALARM_CONTROL[] alarmControls = {(ALARM_CONTROL) parent.getAdapter().getItem(position)};

                if (selected) {
                    alarmControls[0].state = 1;
                } else {
                    alarmControls[0].state = 0;
                }
                previewFragment.showProgressDialog(R.string.common_msg_connecting,false);
                task.handleTask(new Runnable() {
                    @Override
                    public void run() {
                        // The device lookup runs off the UI thread, and the IO task is created and
                        // started back on the UI thread.
                        final Device device = DeviceManager.instance().getDeviceBySN(deviceID);
                        if (previewFragment == null || previewFragment.getActivity() == null) return;
                        previewFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IOControlTask ioControlTask = new IOControlTask(device, alarmControls,callbackHandler);
                                ioControlTask.execute();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Lists every group. Tapping one converts the selected window's camera into a Channel and adds
     * it to that group, and onAddChanls reports the outcome. This listView is a local, so the
     * field stays as it was.
     */
    private void popupGroup(List<Group> groups) {
        popupWindow = getPopupWindow();
        View contentView = popupWindow.getContentView();
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new CommonAdapter<Group>(R.layout.group_body_list_check, groups, previewFragment.getActivity()) {
            @Override
            public void convert(ViewHolder holder, Group group, int position, ViewGroup parent) {
                TextView textView = (TextView) holder.findViewById(R.id.groupName);
                textView.setText(group.getGroupName());
            }
        });
        ((TextView) contentView.findViewById(R.id.title)).setText(R.string.settings_menu_collect);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Group group = (Group) parent.getAdapter().getItem(position);
                String groupName = group.getGroupName();
                int windowSelectedIndex = playWindow.getSelectedWindowIndex();
                // The cast assumes the selected window holds a DirectBaseCamera.
                DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(windowSelectedIndex);

                Channel channel = mLivePreviewManager.cameraToChannel(camera);
                List<Channel> channels = new LinkedList<>();
                channels.add(channel);

                new AddChanlsTask(PreviewEventController.this, groupName, channels).execute();
            }
        });
    }

    /**
     * Single-choice talk list in which talkPosition marks the active row.
     */
    private void popupTalk(List<Device> devices) {
        popupWindow = getPopupWindow();
        listView = (ListView) popupWindow.getContentView().findViewById(R.id.listView);
        listView.setAdapter(new CommonAdapter<Device>(R.layout.preview_talk_item, devices, previewFragment.getActivity()) {
            @Override
            public void convert(ViewHolder holder, Device device, int position, ViewGroup parent) {
                Device item = getItem(position);
                View rootView = holder.getView();
                TextView tView = (TextView) rootView.findViewById(R.id.deviceName);
                tView.setText(item.getDeviceName());
                View talkSwitch = rootView.findViewById(R.id.talk_switch);
                // A row shows its switch as on only when it is the active row and Wi-Fi or mobile
                // data is connected.
                if (position == talkPosition) {
                    if (checkNetworkConnection()) {
                        talkSwitch.setSelected(true);
                    } else {
                        talkSwitch.setSelected(false);
                    }
                } else {
                    talkSwitch.setSelected(false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                // Tapping the active row clears the choice, and tapping another row moves it. For
                // example, with talkPosition -1, tapping row 2 sets 2 and starts talk. Tapping row
                // 2 again sets -1 and stops it. Tapping row 3 while on 2 sets 3 and talks to
                // device 3.
                talkPosition = talkPosition == position ? -1 : position;
                ((CommonAdapter) parent.getAdapter()).notifyDataSetChanged();
                Device device = (Device) parent.getAdapter().getItem(position);
                if (talkPosition != -1) {
                    talkWidthDevice(device);
                } else {
                    closeTalkDevice(device);
                }
            }
        });
    }

    /**
     * Stops any running talk and then clears the highlighted row. It only refreshes the list if a
     * talk or alarm list was ever built, and the cast expects a BaseAdapter there.
     */
    public void stopTalkAction() {
        if (mLivePreviewManager.isTalking()) {
            IN_StopTalkParam param = new IN_StopTalkParam();
            TalkModule.instance().stopTalk(param);
        }
        if (listView == null || listView.getAdapter() == null) return;
        talkPosition = -1;
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The device argument is not used: it stops whichever talk the preview manager holds.
     */
    private void closeTalkDevice(Device mLoginDevice) {
        mLivePreviewManager.stopTalk(false);
    }

    /**
     * Closes preview audio before talking. If a talk is already running, the module switches to
     * the new device. Otherwise a device-level talk starts with channel index 0.
     */
    private void talkWidthDevice(final Device mLoginDevice) {
        previewFragment.closeAudioAction();
        previewFragment.showProgressDialog(R.string.common_msg_connecting, false);
        if (mLivePreviewManager.isTalking()) {
            TalkModule.instance().stopAndStartTalk(mLoginDevice, -1);
        } else {
            IN_StartTalkParam param = new IN_StartTalkParam();
            param.mIndex = 0;
            param.mLoginDevice = mLoginDevice;
            param.mTalkWithChannel = false;
            TalkModule.instance().startTalk(param);
        }
    }

    private void updateMenuState(int id, int state) {
        previewFragment.updateMenuState(id, state);
    }

    /**
     * Stream switching works only in single-window mode. In multi-window mode the user gets a
     * toast and -1 comes back.
     */
    private int changeStreamType() throws JSONException {
        int streamType = -1;
        if (previewFragment.singleMod) {
            streamType = changeStreamType(playWindow.getSelectedWindowIndex());
        } else {
            Toast.makeText(MyApplication.getInstance(), R.string.preview_multi_can_not_change_stream, Toast.LENGTH_SHORT).show();
        }
        return streamType;
    }

    /**
     * The fragment is asked to switch only when a new type was worked out.
     */
    private int changeStreamType(int index) throws JSONException {
        int streamType = getCameraStreamTypeForChange(index);
        if (streamType != -1)
            previewFragment.changeStreamType(index, streamType);
        return streamType;
    }

    /**
     * Returns the type to switch to, not the current one. A streamType of 3, or none at all, gives
     * 2, and any other value gives 3. Returns -1 if the window has no camera.
     */
    private int getCameraStreamTypeForChange(int index) throws JSONException {
        int streamType = -1;
        Camera camera = playWindow.getCamera(index);
        if (camera != null) {
            String cameraString = camera.toJsonString();
            JSONObject cameraJsonObject = new JSONObject(cameraString);
            streamType = cameraJsonObject.optInt("streamType", 3);
            streamType = streamType == 3 ? 2 : 3;
        }
        return streamType;
    }

    /**
     * Public entry for the same HD/SD toggle that the menu's HD_SD item runs, with the same menu
     * update.
     */
    public void changStream() {
        try {
            int changeStreamMode = changeStreamType();
            if (changeStreamMode != -1)
                updateMenuState(R.id.hd_sd, changeStreamMode == 3 ? PreviewMenuAdapter.MenuState.SD : PreviewMenuAdapter.MenuState.HD);
        } catch (JSONException e) {
            Logger.i(TAG, "Camera \ufffd\ufffd\ufffd\ufffd\ucce3");
            e.printStackTrace();
        }
    }

    /**
     * Expects the listView field to hold the alarm popup's adapter. It copies the state of the
     * output whose index matches, stops at the first match, and redraws the rows. An unmatched
     * index changes nothing except the redraw.
     */
    public void updateAlarm(ALARM_CONTROL alarm) {
        CommonAdapter adapter = (CommonAdapter) this.listView.getAdapter();
        List<ALARM_CONTROL> controls = adapter.getData();
        for (ALARM_CONTROL control : controls) {
            if (control.index == alarm.index) {
                control.index = alarm.index;
                control.state = alarm.state;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only Wi-Fi and mobile connections count. Other network types report false.
     */
    public boolean checkNetworkConnection() {
        final ConnectivityManager cm = (ConnectivityManager) previewFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetWork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean wifiState = wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
        boolean mobileState = mobileNetWork != null && mobileNetWork.getState() == NetworkInfo.State.CONNECTED;

        System.out.println("wifiState++" + wifiState + "mobileState" + mobileState);
        return wifiState || mobileState;
    }

    /**
     * Builds a new popup each time. In landscape it is 270dp wide and full height at the right
     * edge. In portrait it is full width, wraps its content and drops down under R.id.relative. If
     * another popup is already showing, the new one is returned without being shown.
     */
    public PopupWindow getPopupWindow() {
        View popupWindowContentView = LayoutInflater.from(previewFragment.getActivity()).inflate(R.layout.previewtalk, (ViewGroup) previewFragment.getView(), false);
        PopupWindow popupWindow;
        if (land) {
            popupWindow = new PopupWindow(popupWindowContentView, UIUtility.dip2px(previewFragment.getActivity(), 270), LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.preview_horizontal_talk_style);
        } else {
            popupWindow = new PopupWindow(popupWindowContentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
        }
        popupWindow.setFocusable(true);
        // Gives the focusable popup a background drawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View windowAnchor = previewFragment.getView();
        if (currentNotPopupWindow()) {
            if (land) {
                popupWindow.showAtLocation(windowAnchor, Gravity.RIGHT, 0, 0);
            } else {
                popupWindow.showAsDropDown(previewFragment.getView().findViewById(R.id.relative), 0, 0);
            }
        }
        return popupWindow;
    }

    /**
     * Safe to call repeatedly; it does nothing when no popup is showing.
     */
    public void hidePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Result from AddChanlsTask: 0 means the channel was added, and any other value gets the
     * failure toast.
     */
    @Override
    public void onAddChanls(int type) {
        if (type == 0) {
            Toast.makeText(MyApplication.getInstance(), R.string.me_collect_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(MyApplication.getInstance(), R.string.me_collect_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the new orientation first, so later popups pick the right layout even when none is
     * showing now.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.land = true;
        } else {
            this.land = false;
        }
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        previewFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the popup may have closed before the posted runnable ran.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    return;
                }
                if (previewFragment == null || previewFragment.getActivity() == null) return;
                View contentView = popupWindow.getContentView();
                // The popup is dismissed and then shown again with the same content, so the same
                // list comes back in the new orientation's position and size.
                popupWindow.dismiss();
                popupWindow.setContentView(contentView);
                updatePopupWindow(popupWindow);
            }
        });
    }

    /**
     * Shows the popup again for the current orientation and resizes it. In portrait, the width is
     * the screen width in pixels and -2 is WRAP_CONTENT for the height.
     */
    private void updatePopupWindow(PopupWindow popupWindow) {
        View popupWindowContentView = previewFragment.getView();
        if (land) {
            popupWindow.setAnimationStyle(R.style.preview_horizontal_talk_style);
            popupWindow.showAtLocation(popupWindowContentView, Gravity.RIGHT, 0, 0);
            popupWindow.update(UIUtility.dip2px(previewFragment.getActivity(), 270), LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.showAsDropDown(previewFragment.getView().findViewById(R.id.relative), 0, 0);
            popupWindow.setAnimationStyle(R.style.preview_portrait_talk_style);
            DisplayMetrics displayMetrics = previewFragment.getResources().getDisplayMetrics();
            popupWindow.update(displayMetrics.widthPixels, -2);
        }
    }

    /**
     * True when no popup exists or the last one has closed. Every code path that opens a popup
     * checks it.
     */
    private boolean currentNotPopupWindow() {
        return this.popupWindow == null || !popupWindow.isShowing();
    }

    // 云台控制。
    @Override
    public void onSteeringWheelChanged(int i, IWindowListener.Direction direction) {
        // PTZ is ignored until the selected window is actually playing a stream.
        if (!playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
            return;
        }
        previewFragment.hideMenuAfterThreeMills();        // 延长隐藏时间。
        mPTZStep = SharedPreferAccountUtility.getPTZStep();  // 读取设置中的云台步长

        // 点触、边缘直接停止上次云台转动
        if (direction == IWindowListener.Direction.Unkown_Value) {
            // A tap or edge release stops the previous movement and clears it, so the next drag
            // always starts fresh.
            controlPTZ(mPTZPreDirection, true);
            mPTZPreDirection = IWindowListener.Direction.Unkown_Value;
            return;
        }

        // The wheel reports continuously, so the same direction is not sent again while it is
        // held.
        if (direction == mPTZPreDirection) {
            return;
        }
        //停止上一次操作，然后执行这次操作。
        mCurrentIndex = playWindow.getSelectedWindowIndex();
        // The order matters: first tell the window about the new direction, then stop the old
        // movement, then start the new one. If the previous direction was Unkown_Value, the stop
        // is a no-op.
        playWindow.notifyPTZEvent(playWindow.getSelectedWindowIndex(), direction);
        controlPTZ(mPTZPreDirection, true);
        mPTZPreDirection = direction;
        controlPTZ(mPTZPreDirection, false);
    }
}
