/*
 * Shows and edits one device channel's alarm settings: motion detection, humanoid detection, PIR,
 * white-light and siren linkage, detection sensitivity and a list of local alarm inputs. onCreate
 * hands off to initDeviceState, which reads the device serial and channel from the intent, fills
 * each control from values cached by AlarmSettingsUtil and then asks AlarmMessagePresenter to
 * query the device. The presenter is the click listener for the switches, the sensitivity row and
 * the title's left button, and it calls back through the AlarmMessageView methods here. Many of
 * those methods also write the new state back to the AlarmSettingsUtil cache. Local alarm changes
 * arrive as an AlarmLocalEvent on the event bus and are passed to the presenter while a wait
 * dialog is shown.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.AlarmLocalAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.AlarmMessagePresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.AlarmMessageView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.android.logic.utility.DeviceUtil;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel choice (multiChannel, channelNum) and the per-channel alarm type map are set once in
 * initDeviceState. Later callbacks read these fields but never reassign them.
 */
public class AlarmMessageDetailActivity extends BaseProgressActivity implements AlarmMessageView {

    /***
     * 唯一标示
     */
    private static final int REQUEST_CODE_DETECTION_STALL = 209;
    /**
     * titlebar
     */
    @ViewInject(id = R.id.device_settings_alarm_message_channel_title)
    private CommonTitle channelTitle;
    /**
     * 移动侦测
     */
    @ViewInject(id = R.id.device_settings_alarm_message_motion_detecion)
    private ImageView motionDetectImage;
    /**
     * 白光灯联动
     */
    @ViewInject(id = R.id.device_settings_alarm_message_linkage_white_light)
    private ImageView whiteLightImage;
    /**
     * 白光灯联动
     */
    @ViewInject(id = R.id.device_settings_alarm_message_linkage_white_light_ll)
    private LinearLayout whiteLightLayout;
    /**
     * 蜂鸣器
     */
    @ViewInject(id = R.id.device_settings_alarm_message_linkage_siren_ll)
    private LinearLayout sirenLayout;
    /**
     * 蜂鸣器
     */
    @ViewInject(id = R.id.device_settings_alarm_message_linkage_siren_iv)
    private ImageView sirenImage;
    /**
     * 人形识别
     **/
    @ViewInject(id = R.id.device_settings_alarm_message_humanoid_alarm)
    private ImageView humanoidAlarmImage;
    /**
     * Row holding the humanoid switch. It is shown only when the channel's motion detection is on
     * and the cache reports humanoid support, and it is hidden when motion detection is off.
     */
    @ViewInject(id = R.id.device_settings_alarm_message_humanoid_alarm_layout)
    private RelativeLayout humanoidAlarmLayout;
    /**
     * 本地告警Listview
     */
    @ViewInject(id = R.id.device_settings_alarm_messgae_alarmlocal_list)
    private ListView alarmLocalList;
    /**
     * 移动侦测 文字
     */
    @ViewInject(id = R.id.device_settings_alarm_message_motion_text)
    private TextView motionText;

    /**
     * Row holding the PIR switch. setPirLayoutVisible is the only method here that shows or hides
     * it.
     */
    @ViewInject(id = R.id.device_settings_alarm_message_pir_layout)
    private RelativeLayout pirLayout;

    @ViewInject(id = R.id.device_settings_alarm_message_pir)
    private ImageView pirImage;

    /**
     * Sensitivity row. It is visible only for channels with the mobileDetect ability, and taps on
     * it go to the presenter.
     */
    @ViewInject(id = R.id.device_settings_sensitivity_setting_ll)
    private LinearLayout sensitivityLayout;
    /**
     * Spinner shown in place of a level when the cached sensitivity is outside 1 to 6.
     * hideSensitivityProgress hides it.
     */
    @ViewInject(id = R.id.device_settings_sensitivity_pb)
    private ProgressBar sensitivityProgress;
    /**
     * Shows the sensitivity level. The number comes from the cache, from setSensitivityText, or
     * from the sensitivity page's result.
     */
    @ViewInject(id = R.id.device_settings_sensitivity_tv)
    private TextView sensitivityText;

    /**
     * 设备SN
     */
    private String devSN;
    /**
     * 设备
     */
    private Device device;
    /**
     * 多通道
     */
    private boolean multiChannel;
    /**
     * channelNum
     */
    private int channelNum;
    /**
     * 本地告警适配器
     */
    private AlarmLocalAdapter alarmLocalAdapter;
    /**
     * presenter
     */
    private AlarmMessagePresenter presenter;
    /**
     * 本地告警的开关
     */
    private boolean alarmLocalEnabled;
    /**
     * 选择类型
     */
    private String selectedType;
    /**
     * 侦测通道
     */
    private HashMap<Integer, List<String>> channelAlarmMap;

    /**
     * Builds the presenter and puts every control in its cached state before any device query
     * starts, so cached values show first. It uses the injected views, so it must run after the
     * layout is set, and it must run before initTitle, which needs presenter, multiChannel and
     * channelNum.
     */
    private void initDeviceState() {
        multiChannel = getIntent().getBooleanExtra("multiChannel", false);
        // Only multi-channel devices take channelNum from the intent. Single-channel devices use
        // channel 0.
        if (multiChannel) {
            channelNum = getIntent().getIntExtra("channelNum", 0);
        } else {
            channelNum = 0;
        }

        this.devSN = this.getIntent().getStringExtra("devSN");
        this.device = DeviceManager.getInstance().getDeviceBySN(this.devSN);

        // Local-alarm devices read channelNum even when they are not multi-channel, and the motion
        // row is relabelled as local alarm.
        if (DeviceCapability.isAlarmLocalDevice(device)) {
            channelNum = getIntent().getIntExtra("channelNum", 0);
            motionText.setText(R.string.alarm_message_alarm_local);
        }

        // The presenter is built before any listener is attached, so every setOnClickListener
        // below receives it rather than null.
        presenter = new AlarmMessagePresenter(this, this, this.device, multiChannel, channelNum);

        motionDetectImage.setOnClickListener(presenter);
        humanoidAlarmImage.setOnClickListener(presenter);
        pirImage.setOnClickListener(presenter);

        // White-light row: the cached on/off state is shown at once, then the presenter is asked
        // to query the device.
        if (DeviceCapability.supportsWhiteLight(device)) {
            // 白光灯联动
            whiteLightLayout.setVisibility(View.VISIBLE);
            whiteLightImage.setOnClickListener(presenter);
            boolean isWhiteLightOpen = AlarmSettingsUtil.isWhiteLightOpen(this.devSN);
            whiteLightImage.setSelected(isWhiteLightOpen);
            presenter.queryWhiteLight(this.device);
        }
        // Siren row, handled the same way as white light: cached state first, then a device query.
        if (DeviceCapability.hasAbility(device, "Siren")) {
            // 蜂鸣器联动
            sirenLayout.setVisibility(View.VISIBLE);
            sirenImage.setOnClickListener(presenter);
            // 查询蜂鸣器联动开关
            boolean isSirenOpen = AlarmSettingsUtil.isSirenOpen(this.devSN);
            sirenImage.setSelected(isSirenOpen);
            presenter.querySiren(device);
        }
        // 移动侦测
        Channel mChannel = ChannelManager.getInstance().getChannel(device.getSN(), channelNum);
        // Maps the current channel to its alarm type names. queryChannelAlarms and
        // queryAlarmStatus below receive this map.
        channelAlarmMap = new HashMap<>();
        channelAlarmMap.put(channelNum, DeviceCapability.getAlarmTypes(device, mChannel));
        // A mobileDetect channel gets the sensitivity row, and its motion label replaces the
        // local-alarm label that may have been set above.
        if (DeviceCapability.hasChannelAbility(device, mChannel, "mobileDetect")) {
            motionText.setText(R.string.device_settings_mobile_detect);
            sensitivityLayout.setVisibility(View.VISIBLE);
            // 灵敏度
            int detectionStall = AlarmSettingsUtil.getStall(devSN, channelNum);
            // Levels 1 to 6 are shown directly as text. Any other cached value, for example 0 or
            // 7, leaves the spinner showing instead of a number.
            if (detectionStall >= 1 && detectionStall <= 6) {
                sensitivityProgress.setVisibility(View.GONE);
                sensitivityText.setText(String.valueOf(detectionStall));
            } else {
                sensitivityProgress.setVisibility(View.VISIBLE);
            }
            // The channel is passed as a string, for example channel 2 becomes "2".
            presenter.queryDetectionStall(this.devSN, "" + channelNum);
            sensitivityLayout.setOnClickListener(presenter);
        } else {
            sensitivityLayout.setVisibility(View.GONE);
        }
        // With motion detection on, the switch is selected and, except on local-alarm devices, the
        // humanoid row and channel alarms are refreshed. With it off, the switch is cleared and
        // the humanoid row hidden.
        if (null != mChannel && DeviceCapability.isMotionDetectOpen(device, mChannel)) {
            // 查询移动侦测开关
            motionDetectImage.setSelected(true);
            if (!DeviceCapability.isAlarmLocalDevice(device)) {
                // 人形识别
                if (AlarmSettingsUtil.isHumanoidSupported(this.devSN, channelNum)) {
                    humanoidAlarmLayout.setVisibility(View.VISIBLE);
                    boolean isHumanoidAlarmOpen = AlarmSettingsUtil.isHumanoidAlarmOpen(
                            this.devSN, channelNum);
                    humanoidAlarmImage.setSelected(isHumanoidAlarmOpen);
                }
                // Sensor and elec devices skip the channel alarm query.
                if (!DeviceCapability.isSensorDevice(device) && !DeviceCapability
                        .isElecDevice(device)) {
                    // PIR
                    if (channelAlarmMap != null) {
                        presenter.queryChannelAlarms(this.devSN, channelNum, channelAlarmMap);
                    } else {
                        presenter.queryChannelAlarm(this.devSN, channelNum);
                    }
                }
            }
        } else {
            motionDetectImage.setSelected(false);
            humanoidAlarmLayout.setVisibility(View.GONE);
        }
        // PIR devices set up the PIR row, the local alarm list and the alarm status. Every other
        // device only asks the presenter for the device's alarm state.
        if (DeviceCapability.isPirDevice(device)) {
            if (AlarmSettingsUtil.isPirSupported(this.devSN, channelNum)) {
                setPirLayoutVisible(true);
                setPirChecked(AlarmSettingsUtil.isPirOpen(this.devSN, channelNum));
            }
            // 获取本地告警
            if (!multiChannel) {
                if (AlarmSettingsUtil.isAlarmLocalSaved(device.getSN())) {
                    // 展示已保存在手机里面的本地告警列表
                    initAlarmLocalList();
                } else {
                    resetAlarmLocal();
                }
                if (channelAlarmMap != null) {
                    presenter.queryAlarmStatus(channelAlarmMap);
                } else {
                    if (!DeviceCapability.isMotionDetectOpen(device, mChannel) && !DeviceCapability.isAlarmLocalDevice(device) && !DeviceCapability.isSensorDevice(device) && !DeviceCapability.isElecDevice(device)) {
                        presenter.queryChannelAlarm(this.devSN, channelNum);
                    } else {
                        this.hideWaitDialog();
                    }
                }

                // A positive local alarm count on a non-elec device builds or refreshes the list
                // through onAlarmLocalSwitched; for example, a count of 4 gives rows 0 to 3.
                // Otherwise the cached count is set to 0 and the wait dialog is closed.
                if (device.getAlarmLocalCount() > 0 && !DeviceCapability.isElecDevice(device)) {
                    onAlarmLocalSwitched(true, device.getAlarmLocalCount());
                } else {
                    AlarmSettingsUtil.setAlarmLocalCount(device.getSN(), 0);
                    hideWaitDialog();
                }
            } else {
                // Multi-channel PIR devices query the channel alarm only when motion detection is
                // off and the device is not a local-alarm device.
                if (!DeviceCapability.isMotionDetectOpen(device, mChannel) && !DeviceCapability.isAlarmLocalDevice(device)) {
                    presenter.queryChannelAlarm(this.devSN, channelNum);
                }
            }
        } else {
            presenter.queryDeviceAlarm();
        }
    }

    /**
     * Multi-channel devices use the channel's name as the title, and others use the generic alarm
     * message title. The left button's clicks go to the presenter, which initDeviceState must have
     * created first.
     */
    private void initTitle() {
        channelTitle.setLeftListener(presenter);
        channelTitle.setRightVisibility(false);
        String title = multiChannel ? ChannelManager.getInstance().getChannelName(devSN, channelNum) : getResources().getString(R.string.device_settings_alarm_message);
        channelTitle.setTitleText(title);
    }

    /**
     * 关闭等待框
     */
    @Override
    public void hideWaitDialog() {
        this.hideProgressDialog();
    }

    /**
     * 设置pir布局的显示隐藏
     *
     * @param isShow true 显示布局  false 隐藏布局
     */
    @Override
    public void setPirLayoutVisible(boolean isShow) {
        pirLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置灵敏度文字
     *
     * @param text 要显示的字符串
     */
    @Override
    public void setSensitivityText(String text) {
        sensitivityText.setText(text);
    }

    /**
     * 隐藏灵敏度进度条
     */
    @Override
    public void hideSensitivityProgress() {
        sensitivityProgress.setVisibility(View.GONE);
    }

    /**
     * 设置PIR状态
     *
     * @param state true 选中  false 不选中
     */
    @Override
    public void setPirChecked(boolean state) {
        pirImage.setSelected(state);
    }

    /**
     * 设置人形开关的显示或隐藏
     *
     * @param isShow true 显示  false 隐藏
     */
    @Override
    public void setHumanoidLayoutVisible(boolean isShow) {
        if (isShow) {
            humanoidAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            humanoidAlarmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置移动侦测开关
     *
     * @param result 数据
     */
    @Override
    public void setMotionDetectChecked(boolean result) {
        motionDetectImage.setSelected(result);
    }

    /**
     * 获取移动侦测开关选中状态
     *
     * @return true 选中  false 未选中
     */
    @Override
    public boolean isMotionDetectChecked() {
        return motionDetectImage.isSelected();
    }

    @Override
    public boolean isWhiteLightChecked() {
        return whiteLightImage.isSelected();
    }

    @Override
    public boolean isSirenChecked() {
        return sirenImage.isSelected();
    }

    /**
     * 状态
     *
     * @param selectedAlarmChannels 当前告警的通道
     */
    @Override
    public void applyAlarmLocalStatus(String selectedAlarmChannels) {
        // The presenter turns the channel string into a map from alarm type to input indexes. Only
        // the AlarmLocal entry is applied, and only while local alarms are enabled on a
        // single-channel device.
        Map<String, List<Integer>> list = presenter.parseAlarmChannels(device, selectedAlarmChannels);
        if (list.size() > 0) {
            for (Map.Entry<String, List<Integer>> map : list.entrySet()) {
                // 本地告警
                if ("AlarmLocal".equals(map.getKey())) {
                    if (alarmLocalEnabled && !multiChannel) {
                        List<Integer> currentList = map.getValue();
                        // Each listed input is checked in both the adapter and the cache.
                        for (int i = 0; i < currentList.size(); i++) {
                            alarmLocalAdapter.setChecked(currentList.get(i), true);
                            alarmLocalAdapter.notifyDataSetChanged();
                            AlarmSettingsUtil.setAlarmLocalChecked(devSN, currentList.get(i), true);
                        }
                        // Every input up to the cached count that is not in the list is then
                        // unchecked. For example, a count of 4 with list [1, 3] leaves 1 and 3
                        // checked and 0 and 2 unchecked.
                        int localCount = AlarmSettingsUtil.getAlarmLocalCount(devSN);
                        for (int j = 0; j < localCount; j++) {
                            if (!(currentList.contains(j))) {
                                alarmLocalAdapter.setChecked(j, false);
                                alarmLocalAdapter.notifyDataSetChanged();
                                AlarmSettingsUtil.setAlarmLocalChecked(devSN, j, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择类型后刷新本地告警状态
     *
     * @param selectedType 具体的类型
     */
    @Override
    public void onTypeSelected(String selectedType) {
        // The wait dialog closes first, and the string is kept in selectedType before it is
        // applied as the local alarm status.
        hideWaitDialog();
        this.selectedType = selectedType;
        applyAlarmLocalStatus(selectedType);
    }

    @Override
    public void setWhiteLightChecked(boolean result) {
        whiteLightImage.setSelected(result);
    }

    @Override
    public void setSirenChecked(boolean result) {
        sirenImage.setSelected(result);
    }

    @Override
    public void onAlarmLocalChecked(HashMap<Integer, Boolean> channelStates) {
        // Each entry maps a local alarm index to its state. Adapter and cache are both updated, so
        // initAlarmLocalList on a PIR device later restores the same checks.
        for (Map.Entry<Integer, Boolean> entry : channelStates.entrySet()) {
            alarmLocalAdapter.setChecked(entry.getKey(), entry.getValue());
            alarmLocalAdapter.notifyDataSetChanged();
            AlarmSettingsUtil.setAlarmLocalChecked(devSN, entry.getKey(), entry.getValue());
        }
    }

    /**
     * 显示错误
     *
     * @param errorPhrase error
     * @param errorId     错误码
     */
    @Override
    public void showError(int errorPhrase, int errorId) {
        showErrorById(errorPhrase, errorId);
    }

    /**
     * showDialog
     *
     * @param dialogPhrase Dialog
     */
    @Override
    public void showMessageDialog(int dialogPhrase) {
        showCommonDialog(dialogPhrase);
    }

    /**
     * 显示等待框
     */
    @Override
    public void showWaitDialog(int msgId, boolean cancelable) {
        showProgressDialog(msgId, cancelable);
    }

    /**
     * 显示错误信息
     */
    @Override
    public void showErrorMessage(String msg, int errorId) {
        showErrorText(msg, errorId);
    }

    /**
     * 显示消息
     */
    @Override
    public void onMessage(String busId) {
        showTip(busId);
    }

    @Override
    public void onAlarmChanged(String operateItem, int state, boolean mIsOldColse) {
        this.hideWaitDialog();
        // The motion switch is inverted from its current state, not set to a reported value.
        if (operateItem.equals("motionDetect")) {
            motionDetectImage.setSelected(!motionDetectImage.isSelected());
        } else if (operateItem.equals("alarmPIR")) {
            // For alarmPIR, local-alarm devices flip the motion switch, whose row they label as
            // local alarm. Other devices set input "state" to the inverse of mIsOldColse; for
            // example, state 2 with mIsOldColse true unchecks input 2.
            if (DeviceCapability.isAlarmLocalDevice(device)) {
                motionDetectImage.setSelected(!motionDetectImage.isSelected());
            } else {
                alarmLocalAdapter.setChecked(state, !mIsOldColse);
                alarmLocalAdapter.notifyDataSetChanged();
                AlarmSettingsUtil.setAlarmLocalChecked(devSN, state, !mIsOldColse);
            }
        }
    }

    @Override
    public void onChannelAlarmChanged(String operateMode, int channelNum, boolean status) {
        this.hideWaitDialog();
        // VideoMotion flips the motion switch. AlarmLocal sets the input given by the channelNum
        // parameter, not the field, to the inverse of status, in both adapter and cache.
        if (operateMode.equals("VideoMotion")) {
            motionDetectImage.setSelected(!motionDetectImage.isSelected());
        } else if (operateMode.equals("AlarmLocal")) {
            alarmLocalAdapter.setChecked(channelNum, !status);
            alarmLocalAdapter.notifyDataSetChanged();
            AlarmSettingsUtil.setAlarmLocalChecked(devSN, channelNum, !status);
        }
    }

    @Override
    public void onHumanoidAlarmChanged(String currentHumanoidType, boolean status) {
        // The humanoid state is stored under this screen's own channel field.
        humanoidAlarmImage.setSelected(status);
        AlarmSettingsUtil.setHumanoidAlarmOpen(devSN, channelNum, status);
    }

    /**
     * 本地告警
     */
    @Override
    public void initAlarmLocalList() {
        // Marks local alarms as enabled. For a single-channel device with a saved list, it builds
        // an adapter over indexes 0 to count-1 with all rows unchecked; for example, a cached
        // count of 3 gives rows 0, 1 and 2. PIR devices then restore each row's check from the
        // cache.
        alarmLocalEnabled = true;
        if (!multiChannel) {
            if (AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {
                int locCount = AlarmSettingsUtil.getAlarmLocalCount(devSN);
                List<Integer> locList = new ArrayList<>();
                for (int j = 0; j < locCount; j++) {
                    locList.add(j);
                }
                alarmLocalAdapter = new AlarmLocalAdapter(this, locList);
                alarmLocalList.setAdapter(alarmLocalAdapter);
                for (int i = 0; i < locCount; i++) {
                    alarmLocalAdapter.setChecked(i, false);
                }
                if (DeviceCapability.isPirDevice(device)) {
                    for (int k = 0; k < locCount; k++) {
                        alarmLocalAdapter.setChecked(k, AlarmSettingsUtil.isAlarmLocalChecked(devSN, k));
                    }
                }
            }
        }
    }

    /**
     * 本地告警---重置状态
     */
    @Override
    public void resetAlarmLocal() {
        showToast("", false);
    }

    /**
     * 本地告警选择
     *
     * @param isChecked true 有本地告警  false 禁用
     * @param alamCount 告警通道数目
     */
    @Override
    public void onAlarmLocalSwitched(boolean isChecked, int alamCount) {
        // Both branches follow the same steps: build indexes 0 to alamCount-1, create an unchecked
        // adapter only if nothing is saved, replace the data when the count changed, and store the
        // count. PIR devices then query the alarmPIR type for all inputs. Other devices may first
        // fetch the local alarm config.
        if (DeviceCapability.isPirDevice(device)) {
            this.alarmLocalEnabled = isChecked;
            if (isChecked) {
                List<Integer> locList = new ArrayList<>();
                for (int i = 0; i < alamCount; i++) {
                    locList.add(i);
                }
                if (!AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {
                    alarmLocalAdapter = new AlarmLocalAdapter(this, locList);
                    alarmLocalList.setAdapter(alarmLocalAdapter);
                    for (int i = 0; i < locList.size(); i++) {
                        alarmLocalAdapter.setChecked(i, false);
                    }
                }
                // With a saved list, the existing adapter is reused and its data is replaced only
                // when the count differs; for example, saved 2 and new 4 gives rows 0 to 3. The
                // comparison runs before the count is overwritten on the next line.
                if (alamCount != AlarmSettingsUtil.getAlarmLocalCount(devSN)) {
                    alarmLocalAdapter.setData(locList);
                }
                AlarmSettingsUtil.setAlarmLocalCount(devSN, alamCount);
                List<String> tempTypeList = new ArrayList<String>();
                tempTypeList.add("alarmPIR");
                presenter.queryAlarmTypes(tempTypeList, alamCount);
            } else {
                // 之前设置的数据被清空
                if (!AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {
                    AlarmSettingsUtil.setAlarmLocalCount(devSN, 0);
                }
            }
        } else {
            this.alarmLocalEnabled = isChecked;
            String devType = DeviceUtil.getDeviceType(devSN);
            if (isChecked) {
                // The config is fetched only when the device type is non-empty, does not contain
                // "40114", and no list is saved yet.
                if (devType.length() != 0 && !devType.contains("40114")) {
                    if (!AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {//本地保存还未存在,需要更新
                        presenter.queryAlarmLocalConfig();
                    }
                }
                List<Integer> locList = new ArrayList<>();
                for (int i = 0; i < alamCount; i++) {
                    locList.add(i);
                }
                if (!AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {
                    alarmLocalAdapter = new AlarmLocalAdapter(this, locList);
                    alarmLocalList.setAdapter(alarmLocalAdapter);
                    for (int i = 0; i < locList.size(); i++) {
                        alarmLocalAdapter.setChecked(i, false);
                    }
                }
                if (alamCount != AlarmSettingsUtil.getAlarmLocalCount(devSN)) {
                    alarmLocalAdapter.setData(locList);
                }
                AlarmSettingsUtil.setAlarmLocalCount(devSN, alamCount);
            } else {
                // The same device-type test decides whether the wait dialog is closed when
                // switching off.
                if (devType.length() != 0 && !devType.contains("40114")) {
                    hideWaitDialog();
                }
                // 之前设置的数据被清空
                if (!AlarmSettingsUtil.isAlarmLocalSaved(devSN)) {
                    AlarmSettingsUtil.setAlarmLocalCount(devSN, 0);
                }
            }
        }
    }

    /**
     * 详情页返回的数据处理
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果 如：OK NONE
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the sensitivity request changes the text. If the result has no
        // DetectionStall extra, the cached level for this channel is shown instead.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETECTION_STALL:
                    if (data != null) {
                        int detectionStall = data.getIntExtra("DetectionStall", AlarmSettingsUtil.getStall(devSN, channelNum));
                        sensitivityText.setText(String.valueOf(detectionStall));
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initDeviceState then runs before initTitle,
        // because initTitle reads the presenter, multiChannel and channelNum that it sets.
        this.setContentView(R.layout.device_settings_alarm_message_channel);
        super.onCreate(savedInstanceState);
        this.initDeviceState();
        this.initTitle();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the field cleared, so this activity keeps no reference to
        // it after destruction.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    /**
     * 本地告警
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only an AlarmLocalEvent with code alarmLocal is handled, and a wait dialog is shown
        // first. PIR devices send an alarmPIR switch set to the inverse of isCancelPush, so
        // isCancelPush false gives alarmPIR true. Other devices pass isCancelPush unchanged.
        // Missing extras default to false and channel 0.
        if (event instanceof AlarmLocalEvent && "alarmLocal".equals(event.getCode())) {
            showProgressDialog(R.string.common_msg_wait, false);
            Bundle bundle = event.getBundle();
            if (DeviceCapability.isPirDevice(device)) {
                HashMap<String, Boolean> currentMap = new HashMap<>();
                currentMap.put("alarmPIR", !bundle.getBoolean("isCancelPush", false));
                presenter.setAlarmSwitches(bundle.getInt("channelNum", 0), currentMap);
            } else {
                presenter.setAlarmLocalPush(bundle.getBoolean("isCancelPush", false), bundle.getInt("channelNum", 0));
            }
        }
    }

}
