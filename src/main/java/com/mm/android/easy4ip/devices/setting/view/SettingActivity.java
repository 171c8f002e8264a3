/*
 * Shows one device's settings screen. It reads the serial from the launching intent, loads the
 * device, and creates a presenter that handles every click. It then chooses which rows are visible
 * depending on whether the device is shared, a hub (and which of its channels), cloud-capable, a
 * door station, a doorbell or a gateway. The presenter reports back through the SettingView
 * callbacks, which update switch icons, the upgrade row, dialogs and navigation. Some switch
 * states are kept in a persistent cache, so the last known value shows while a fresh query runs.
 * onCreate builds the screen once, onResume re-queries state, and for devices with the "Dormant"
 * ability a wake-up dialog holds those queries back until its countdown ends.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.CacheManager;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.common.title.CommonTitle;
import com.mm.android.common.utils.DisplayUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.SettingPresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.callbacks.SettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.easy4ip.share.views.WakeupDialog;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.android.logic.utility.PathUtils;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.manager.DeviceWakeupManager;
import com.mm.easy4ip.dhcommonlib.widget.PartialLoadView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through a router path; the launching intent must carry "devSN" and, for hubs, may carry
 * "channelNum", where -1 or a missing extra means the hub itself rather than one of its channels.
 */
@Route(path = "/OldDeviceModule/activity/SettingActivity")
public class SettingActivity extends BaseProgressActivity implements SettingView {

    @ViewInject(id = R.id.device_settings_title)
    CommonTitle titleBar;

    @ViewInject(id = R.id.device_settings_scrollview)
    private ScrollView settingsScrollView;
    @ViewInject(id = R.id.device_settings_cover_name)
    RelativeLayout coverNameLayout;
    @ViewInject(id = R.id.device_settings_device_name)
    TextView deviceNameText;
    @ViewInject(id = R.id.device_settings_cover_name_img)
    MLImageView coverNameImage;
    @ViewInject(id = R.id.device_settings_share)
    LinearLayout shareLayout;

    @ViewInject(id = R.id.device_settings_breathing_light_rl)
    private RelativeLayout breathingLightLayout;

    @ViewInject(id = R.id.device_settings_breathing_light_icon)
    private ImageView breathingLightIcon;

    @ViewInject(id = R.id.device_settings_section_config)
    TextView sectionConfigText;
    @ViewInject(id = R.id.device_settings_storage_state)
    TextView storageStateText;
    @ViewInject(id = R.id.device_settings_storage_safe)
    TextView storageSafeText;
    @ViewInject(id = R.id.device_settings_cloud_upgrade)
    RelativeLayout cloudUpgradeLayout;
    @ViewInject(id = R.id.device_settings_local_videos_plan)
    private TextView localVideosPlanText;
    @ViewInject(id = R.id.device_settings_delete_dev)
    Button deleteDevBtn;
    @ViewInject(id = R.id.device_settings_reboot_dev)
    Button rebootDevBtn;
    @ViewInject(id = R.id.device_settings_share_state)
    TextView shareStateText;
    @ViewInject(id = R.id.device_settings_cloud_upgrade_state)
    TextView cloudUpgradeStateText;
    @ViewInject(id = R.id.device_settings_cloud_upgrade_icon)
    ImageView cloudUpgradeIcon;
    @ViewInject(id = R.id.device_settings_wifi_info)
    TextView wifiInfoText;

    @ViewInject(id = R.id.vto_motion_detect)
    TextView vtoMotionDetectText;

    @ViewInject(id = R.id.pir_test)
    TextView pirTestText;
    @ViewInject(id = R.id.device_settings_intelligent_tracking)
    private ImageView intelligentTrackIcon;

    @ViewInject(id = R.id.device_settings_upgrade_load_pb)
    private ProgressBar upgradeLoadProgress;
    @ViewInject(id = R.id.device_settings_call_record)
    private TextView callRecordText;
    @ViewInject(id = R.id.device_settings_time_zone_config)
    private TextView timeZoneConfigText;

    @ViewInject(id = R.id.device_settings_video_flip_layout)
    private View videoFlipLayout;

    @ViewInject(id = R.id.device_settings_video_flip_icon, tag = "devSettingPicRotation")
    private PartialLoadView videoFlipIcon;
    @ViewInject(id = R.id.device_settings_connect_bell)
    private TextView connectBellText;

    //收集日志
    @ViewInject(id = R.id.device_settings_collect_log_layout)
    private RelativeLayout collectLogLayout;

    @ViewInject(id = R.id.device_settings_collect_log_btn)
    private ImageView collectLogBtn;

    @ViewInject(id = R.id.device_settings_alarm_message)
    private TextView alarmMessageText;
    @ViewInject(id = R.id.device_settings_audible_visual_alarm_layout)
    private LinearLayout audibleVisualAlarmLayout;

    @ViewInject(id = R.id.device_settings_white_light_setting)
    private TextView whiteLightSettingText;

    @ViewInject(id = R.id.device_settings_audible_visual_icon)
    private PartialLoadView audibleVisualIcon;

    @ViewInject(id = R.id.device_settings_siren_setting)
    private TextView sirenSettingText;
    @ViewInject(id = R.id.device_settings_intelligent_tracking_layout)
    private RelativeLayout intelligentTrackingLayout;
    /**
     * 摄像头关闭
     */
    @ViewInject(id = R.id.device_settings_camera_cover_ll)
    private LinearLayout cameraCoverLayout;

    @ViewInject(id = R.id.device_settings_camera_cover_icon)
    private PartialLoadView cameraCoverIcon;
    //---------------------用于显示共享设备界面-------------------------------------------

    @ViewInject(id = R.id.device_settings_shared_scrollview)
    private ScrollView sharedScrollView;
    @ViewInject(id = R.id.device_settings_info_cover_shared)
    private LinearLayout infoCoverSharedLayout;
    @ViewInject(id = R.id.device_settings_info_cover_img_shared)
    private MLImageView infoCoverSharedImage;
    @ViewInject(id = R.id.device_settings_info_device_name_shared)
    private LinearLayout infoDeviceNameSharedLayout;
    @ViewInject(id = R.id.device_settings_info_name_tx_shared)
    private TextView infoNameSharedText;
    @ViewInject(id = R.id.device_settings_info_serial_sn_tx_shared)
    private TextView infoSerialSnSharedText;
    @ViewInject(id = R.id.device_settings_info_serial_sn_img_shared)
    private ImageView infoSerialSnSharedIcon;
    @ViewInject(id = R.id.device_settings_call_record_shared)
    private TextView callRecordSharedText;
    @ViewInject(id = R.id.device_settings_delete_shared_dev)
    private Button deleteSharedDevBtn;

    private Device device;
    /**
     * Serial read from the "devSN" extra; it is the key for every manager lookup, cached setting
     * and broadcast match in this screen.
     */
    private String deviceSn;
    /**
     * Request code passed for the album pick and matched in onActivityResult before the chosen
     * image is cropped.
     */
    private static final int COVER_ALBUM_REQUEST = 142;
    /**
     * Holds the URI returned by the crop helper after an album pick.
     */
    private Uri coverImageUri;
    private SettingPresenter presenter;
    /**
     * Set in refreshOnResume; loadCoverImage uses its own local copy of the same directory.
     */
    private String coverDirPath;
    /**
     * Assigned from the intent only for hubs (-1 when absent); every other device keeps the
     * field's default 0, which the single-channel queries and the camera-cover lookup then use as
     * the channel index.
     */
    private int channelNum;
    /**
     * Persistent cache named "deviceSettings"; it holds the last "soundLightState" and
     * "videoFlipState" values, so icons are preselected before the device answers.
     */
    private Cache settingCache;
    /**
     * 控制在doorbell子设备dormant状态唤醒后再刷新界面
     */
    private boolean readyToRefresh = true;
    @ViewInject(id = R.id.add_device_setup)
    private FrameLayout addDeviceSetupLayout;

    /**
     * Builds the whole screen once; despite the name, onCreate is the only caller shown. It
     * decides visibility branch by branch, and later branches may override earlier ones, so the
     * order of the blocks matters.
     */
    private void refreshOnResume() {
        settingCache = CacheManager.getCache("deviceSettings", new CacheConfig().setPersistent(true));
        deviceSn = this.getIntent().getStringExtra("devSN");
        // With no device for the serial, the method stops before a presenter exists;
        // refreshOnResumeState and onDestroy check for a null presenter for this reason.
        device = DeviceManager.getInstance().getDevice(deviceSn);
        if (device == null) {
            return;
        }
        coverDirPath = PathUtils.getCoverDir();
        deviceNameText.setText(device.getDeviceName());
        // The activity serves as both context and view; channel 0 is the default, and hub channels
        // replace it below.
        presenter = new SettingPresenter(this, this, device);
        presenter.setChannelNum(0);
        setupTitle();
        // These listeners are wired for every kind of device, including shared ones.
        coverNameLayout.setOnClickListener(presenter);
        shareLayout.setOnClickListener(presenter);

        deleteDevBtn.setOnClickListener(presenter);
        // For a hub, channelNum is still 0 at this point, so the cover is loaded again at the hub
        // step once the real channel is known.
        loadCoverImage(device);

        // A shared non-hub device gets only the read-only shared layout; no other rows are set up.
        if (device.getIsShared() == 1 && !DeviceCapability.isHub(device)) {
            showSharedDeviceView();
        } else {
            // Stored in a field, because refreshOnResumeState also uses it to decide whether to
            // check for cloud upgrades.
            cloudSupported = DeviceCapability.isCloudSupported(device);
            if (DeviceCapability.isHub(device)) {
                channelNum = this.getIntent().getIntExtra("channelNum", -1);
                presenter.setChannelNum(channelNum);
                storageSafeText.setText(R.string.device_settings_video_encrypt);
                // Hub screens start with every optional row hidden and then switch back on only
                // what applies to the hub itself or to the chosen channel.
                hideAllItems();
                loadCoverImage(device);
                if (device.getIsShared() == 1) {
                    // channelNum -1 means the shared hub itself, which shows the shared layout; a
                    // shared hub channel keeps the normal layout but loses its delete button and
                    // shows the channel name.
                    if (channelNum == -1) {
                        //只显示共享设备集合
                        //设备分享界面
                        showSharedDeviceView();
                    } else {
                        deleteDevBtn.setVisibility(View.GONE); //删除IPC
                        deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum)); // IPC ：通道名
                    }
                } else {
                    if (channelNum == -1) {
                        // The hub's own page shows storage safety, upgrade, time zone and sharing
                        // rows only when the hub is cloud-capable; otherwise it is left with just
                        // the common items.
                        if (cloudSupported) {
                            storageSafeText.setVisibility(View.VISIBLE);
                            cloudUpgradeLayout.setVisibility(View.VISIBLE); // Hub 升级，
                            timeZoneConfigText.setVisibility(View.VISIBLE);
                            shareLayout.setVisibility(View.VISIBLE);
                            storageSafeText.setOnClickListener(presenter);
                            cloudUpgradeLayout.setOnClickListener(presenter);

                            timeZoneConfigText.setOnClickListener(presenter);
                        }
                    } else {
                        deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                  /*
                      IPC
                   */
                        if (DeviceCapability.isChannelConfigurable(device, channelNum)) {
                            sectionConfigText.setVisibility(View.GONE);    ///设备设防  ，全设备
                            alarmMessageText.setVisibility(View.VISIBLE); ///告警消息，得区分；
                            storageStateText.setVisibility(View.VISIBLE);// 存储状态

                            videoFlipLayout.setVisibility(View.VISIBLE);

                            alarmMessageText.setOnClickListener(presenter);
                            storageStateText.setOnClickListener(presenter);
                            videoFlipIcon.setOnClickListener(presenter);
                            presenter.queryVideoFlip(channelNum);
                        }
                    }

                }
            } else {
                // The bell row becomes visible only when supported, but its listener is attached
                // either way.
                if (DeviceCapability.supportsBell(device)) {
                    connectBellText.setVisibility(View.VISIBLE);
                }
                breathingLightIcon.setOnClickListener(presenter);
                wifiInfoText.setOnClickListener(presenter);
                connectBellText.setOnClickListener(presenter);
                callRecordText.setOnClickListener(presenter);
                if (cloudSupported) { // 云升级
                    // With several channels, flip and tracking lead to further pages (next-arrow
                    // icons, flip icon in loading state). With one channel, the flip icon toggles
                    // in place, and tracking opens a page only when the channel has "ZoomFocus".
                    if (device.getChannelCount() > 1) {
                        videoFlipLayout.setOnClickListener(presenter);
                        videoFlipIcon.setBackgroundResource(R.drawable.common_body_list_next_selector);
                        showVideoFlipLoading();
                        intelligentTrackingLayout.setOnClickListener(presenter);
                        intelligentTrackIcon.setImageResource(R.drawable.common_body_list_next_selector);
                    } else {
                        videoFlipIcon.setOnClickListener(presenter);

                        // channelNum is 0 here, because non-hub devices never read it from the
                        // intent.
                        Channel chn = ChannelManager.getInstance().getChannel(deviceSn, channelNum);

                        if (DeviceCapability.hasChannelAbility(device, chn, "ZoomFocus")) {
                            intelligentTrackingLayout.setOnClickListener(presenter);
                            intelligentTrackIcon.setImageResource(R.drawable.common_body_list_next_selector);
                        } else {
                            intelligentTrackIcon.setOnClickListener(presenter);
                        }
                    }


                    alarmMessageText.setOnClickListener(presenter);

                    sectionConfigText.setOnClickListener(presenter);
                    storageSafeText.setOnClickListener(presenter);
                    rebootDevBtn.setOnClickListener(presenter);
                    cloudUpgradeLayout.setOnClickListener(presenter);
                    storageStateText.setOnClickListener(presenter);
                    vtoMotionDetectText.setOnClickListener(presenter);
                    pirTestText.setOnClickListener(presenter);
                    timeZoneConfigText.setOnClickListener(presenter);
                    collectLogBtn.setOnClickListener(presenter);
                    audibleVisualIcon.setOnClickListener(presenter);
                    cameraCoverIcon.setOnClickListener(presenter);
                    // Cloud storage support controls the storage safety and time zone rows
                    // together.
                    if (!DeviceCapability.supportsCloudStorage(device)) {
                        storageSafeText.setVisibility(View.GONE);
                        timeZoneConfigText.setVisibility(View.GONE);
                    } else {
                        storageSafeText.setVisibility(View.VISIBLE);
                        timeZoneConfigText.setVisibility(View.VISIBLE);
                    }
                    if (DeviceCapability.supportsWhiteLight(device)) {
                        whiteLightSettingText.setVisibility(View.VISIBLE);
                        whiteLightSettingText.setOnClickListener(presenter);
                    }

                    if (DeviceCapability.hasAbility(device, "Siren")) {
                        sirenSettingText.setVisibility(View.VISIBLE);
                        sirenSettingText.setOnClickListener(presenter);
                    }

                    // Encryption support only changes the storage safety label; the log collection
                    // row is hidden in both branches.
                    if (DeviceCapability.supportsUserEncryption(device)) {
                        storageSafeText.setText(R.string.device_settings_user_video_encryption);
                        collectLogLayout.setVisibility(View.GONE);
                    } else {
                        collectLogLayout.setVisibility(View.GONE);
                    }
                    if (DeviceCapability.supportsLocalRecordPlan(device)) { // 本地录像储
                        localVideosPlanText.setVisibility(View.VISIBLE);
                        localVideosPlanText.setOnClickListener(presenter);
                    } else {
                        localVideosPlanText.setVisibility(View.GONE);
                    }
                    // For a dormant-capable device the flag is cleared before onResume first runs,
                    // so refreshOnResumeState skips its upgrade check. The wake-up dialog's
                    // countdown then performs the refreshes and sets the flag again; cancelling
                    // the dialog closes this screen.
                    if (DeviceCapability.hasAbility(device,"Dormant")) {
                        readyToRefresh = false;
                        showWakeupDialog(true);
                    } else {
                        refreshVideoFlip();
                        refreshBreathingLightAndTrack();
                    }
                    // Door stations swap the arming row for motion detection and call records;
                    // doorbells also lose the image-flip row.
                    if (DeviceCapability.isVto(device)) {
                        sectionConfigText.setVisibility(View.GONE);
                        vtoMotionDetectText.setVisibility(View.VISIBLE);//移动侦测配置
                        callRecordText.setVisibility(View.VISIBLE);//通话记录
                        if (DeviceCapability.isDoorbell(device)) {
                            videoFlipLayout.setVisibility(View.GONE);//图像翻转
                        }

                    } else {
                        sectionConfigText.setVisibility(View.VISIBLE);
                        vtoMotionDetectText.setVisibility(View.GONE);
                        callRecordText.setVisibility(View.GONE);

                    }

                    if (DeviceCapability.isGateway(device)) {// 声光报警
                        refreshSoundLight();
                    }
                    //摄像机开关
                    refreshCameraCover();
                    // A doorbell without user encryption ends up with only the upgrade row among
                    // those hideAllItems controls, even though the rows above were set up; its
                    // upgrade info is then loaded.
                    if (DeviceCapability.isDoorbell(device) && !DeviceCapability.supportsUserEncryption(device)) {
                        hideAllItems();
                        cloudUpgradeLayout.setVisibility(View.VISIBLE);
                        presenter.loadCloudUpgradeInfo();
                    }
                } else {
                    // Devices without cloud support lose every cloud-dependent row; Wi-Fi info
                    // stays only for non-wired devices.
                    sectionConfigText.setVisibility(View.GONE);
                    storageStateText.setVisibility(View.GONE);
                    storageSafeText.setVisibility(View.GONE);
                    cloudUpgradeLayout.setVisibility(View.GONE);
                    rebootDevBtn.setVisibility(View.GONE);
                    wifiInfoText.setVisibility(DeviceCapability.isWiredDevice(device) ? View.GONE : View.VISIBLE);
                    if (DeviceCapability.isVto(device) && DeviceCapability.supportsUserEncryption(device)) {
                        callRecordText.setVisibility(View.VISIBLE);
                    }
                    vtoMotionDetectText.setVisibility(View.GONE);
                    pirTestText.setVisibility(View.GONE);
                    timeZoneConfigText.setVisibility(View.GONE);
                    videoFlipLayout.setVisibility(View.GONE);
                    alarmMessageText.setVisibility(View.GONE);
                    intelligentTrackingLayout.setVisibility(View.GONE);
                    // The share row gets a fixed 48dp height and a 25dp top margin, converted to
                    // pixels for this display, since the rows that used to sit above it are
                    // hidden.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getApplicationContext(), 48f));
                    lp.setMargins(0, DisplayUtils.dip2px(getApplicationContext(), 25f), 0, 0);
                    shareLayout.setLayoutParams(lp);
                    localVideosPlanText.setVisibility(View.GONE);
                    breathingLightLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Needs the presenter to exist already, because it becomes the back-button listener.
     */
    private void setupTitle() {
        titleBar.setTitleText(getResources().getString(R.string.device_settings_title));
        titleBar.setLeftListener(presenter);
    }

    /**
     * Looks for the first access point of type "alarmbell". On a match it shows the
     * sound-and-light row with the cached state (false when nothing is cached) and asks the
     * presenter for the live state. A null or empty list, or no match, leaves the row as the
     * layout defines it.
     */
    private void refreshSoundLight() {

        List<ApInfo> apInfoList = ApInfoManager.getInstance().getApInfos(deviceSn);
        if (apInfoList == null || apInfoList.size() == 0) {
            return;
        }
        for (ApInfo apInfo : apInfoList) {
            // The null check on the type is needed because this comparison calls equals on the
            // returned value.
            if (apInfo.getApType() != null && apInfo.getApType().equals("alarmbell")) {
                audibleVisualAlarmLayout.setVisibility(View.VISIBLE);
                audibleVisualIcon.clearState(); //清除状态
                boolean state = false;
                Object objState = settingCache.get("soundLightState");  //获取控制图标状态
                if (objState != null) {
                    state = (Boolean) objState;
                }
                audibleVisualIcon.setSelected(state);
                presenter.querySoundLightState(deviceSn, "", "sound-light");
                // Stops after the first matching access point, so only one query is sent even if
                // several match.
                return;
            }
        }
    }

    /**
     * The row is shown only when the channel exists and has the "CloseCamera" ability. The icon is
     * selected when the channel's stored camera-close value is 1, so the stored state shows before
     * any broadcast updates it.
     */
    private void refreshCameraCover() {
        cameraCoverIcon.showLoading();
        Channel channel = ChannelManager.getInstance().getChannel(deviceSn, channelNum);
        if (channel != null && DeviceCapability.hasChannelAbility(device, channel, "CloseCamera")) {
            cameraCoverLayout.setVisibility(View.VISIBLE);
            cameraCoverIcon.setSelected(channel.getCameraClose() == 1);
        } else {
            cameraCoverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Baseline for hub pages and for doorbells without encryption. Rows not listed here, such as
     * white light, siren and sound-and-light, keep whatever visibility they already had.
     */
    private void hideAllItems() {
        sectionConfigText.setVisibility(View.GONE);
        storageStateText.setVisibility(View.GONE);
        rebootDevBtn.setVisibility(View.GONE);
        wifiInfoText.setVisibility(View.GONE);
        vtoMotionDetectText.setVisibility(View.GONE);
        pirTestText.setVisibility(View.GONE);
        callRecordText.setVisibility(View.GONE);
        videoFlipLayout.setVisibility(View.GONE);
        alarmMessageText.setVisibility(View.GONE);
        intelligentTrackingLayout.setVisibility(View.GONE);
        storageSafeText.setVisibility(View.GONE);
        cloudUpgradeLayout.setVisibility(View.GONE);
        timeZoneConfigText.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        localVideosPlanText.setVisibility(View.GONE);
        breathingLightLayout.setVisibility(View.GONE);
        connectBellText.setVisibility(View.GONE);
        cameraCoverLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the owner's scroll view and shows the shared one, with cover and name made
     * non-clickable. The call record entry appears only for door stations that support user
     * encryption.
     */
    private void showSharedDeviceView() {
        settingsScrollView.setVisibility(View.GONE);
        sharedScrollView.setVisibility(View.VISIBLE);
        infoCoverSharedLayout.setClickable(false);
        infoDeviceNameSharedLayout.setClickable(false);
        infoNameSharedText.setText(device.getDeviceName());
        infoSerialSnSharedText.setText(deviceSn);
        deleteSharedDevBtn.setOnClickListener(presenter);
        infoSerialSnSharedIcon.setOnClickListener(presenter);
        callRecordSharedText.setVisibility(DeviceCapability.supportsUserEncryption(device) && DeviceCapability.isVto(device) ? View.VISIBLE : View.GONE);
        callRecordSharedText.setOnClickListener(presenter);
    }

    /**
     * The breathing light row uses channelNum's ability, preselects the locally stored on/off
     * value, and then queries the live value. Tracking differs by channel count: with several
     * channels the entry appears if any channel has "smartTrack" (for example, only channel 2 of 3
     * is enough) and no value is queried. With one channel, index 0 alone decides, and its config
     * is queried as the map {0: "smartTrack"}.
     */
    private void refreshBreathingLightAndTrack() {
        //设置呼吸灯开关
        List<String> cfgList = new ArrayList<String>();
        if (DeviceCapability.hasChannelIndexAbility(device, channelNum, "breathingLight")) {
            breathingLightLayout.setVisibility(View.VISIBLE);
            breathingLightIcon.setSelected(AlarmSettingsUtil.isBreathingLightOn(deviceSn));
            cfgList.add("breathingLight");
            presenter.queryConfigs(deviceSn, cfgList);
        } else {
            breathingLightLayout.setVisibility(View.GONE);
        }
        //设置智能追踪入口
        if (device.getChannelCount() > 1) {
            boolean hasSmartTrack = false;
            List<Channel> chnList = ChannelManager.getInstance().getChannels(deviceSn);
            if (chnList != null) {
                for (Channel chn : chnList) {
                    if (DeviceCapability.hasChannelAbility(device, chn, "smartTrack")) {
                        hasSmartTrack = true;
                        break;
                    }
                }
            }
            setIntelligentTrackingVisible(hasSmartTrack);
        } else {
            boolean hasSmartTrack = DeviceCapability.hasChannelIndexAbility(device, 0, "smartTrack");
            setIntelligentTrackingVisible(hasSmartTrack);
            if (hasSmartTrack) {
                intelligentTrackIcon.setSelected(AlarmSettingsUtil.isSmartTrackOn(deviceSn, 0));
                HashMap<Integer, String> cfgMap = new HashMap<Integer, String>();
                cfgMap.put(Integer.valueOf(0), "smartTrack");
                presenter.queryChannelConfigs(deviceSn, cfgMap);
            }
        }
    }

    /**
     * Stays false for shared non-hub devices and whenever refreshOnResume returns early, which
     * also turns off the upgrade check in refreshOnResumeState.
     */
    private boolean cloudSupported = false;

    /**
     * Runs on every resume and again when the wake-up countdown ends. The presenter always
     * refreshes state, but the upgrade check and wake-up request happen only for owned,
     * cloud-capable devices once readyToRefresh is true.
     */
    private void refreshOnResumeState() {
        // 设备不存在时未创建presenter
        if (presenter == null) {
            return;
        }
        presenter.refreshState();
        if (cloudSupported && device.getIsShared() != 1) {
            if (readyToRefresh) {
                // The upgrade icon and text are cleared before the check starts, so
                // showCloudUpgradeState alone decides what the row shows afterwards.
                cloudUpgradeIcon.setVisibility(View.GONE);
                cloudUpgradeStateText.setText("");
                presenter.checkCloudUpgrade();
                if (DeviceCapability.hasAbility(device,"Dormant")) {
                    DeviceWakeupManager.getInstance().wakeUpDevice(deviceSn, (Handler) null);

                }
            }
        }
    }

    /**
     * Handles the two operation codes the presenter raises, 203 for delete and 205 for rename; any
     * other code is ignored. For a hub, both act on the current channel number rather than the
     * whole device.
     */
    @Override
    public void onDeviceOperation(Context context,int operation) {
        switch (operation) {
            case 203: {
                if (DeviceCapability.isHub(device)) {
                    DeviceCapability.startDeleteChannel(this, deviceSn, channelNum);
                } else {
                    DeviceCapability.startDeleteDevice(this, deviceSn);
                }
            }
            break;
            case 205: {
                if (DeviceCapability.isHub(device)) {
                    // 205 doubles as the request code, so the rename result comes back through the
                    // 205 case of onActivityResult, which refreshes the displayed name.
                    DeviceCapability.startEditChannelName(this, deviceSn, channelNum, 205);
                } else {
                    DeviceCapability.startEditDeviceName(this, deviceSn, 205);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Updates the camera-cover icon only when the action, serial (both compared ignoring case) and
     * channel index all match this screen. A missing channel extra reads as -1, which matches only
     * the hub's own page.
     */
    @Override
    protected void onCameraCloseReceived(Context context,Intent intent) {
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equalsIgnoreCase(intent.getAction())) {
            String sncode = intent.getStringExtra("sncode");
            int channel_index = intent.getIntExtra("channel_index", -1);
            if (deviceSn.equalsIgnoreCase(sncode) && channel_index == channelNum) {
                cameraCoverIcon.setSelected(intent.getBooleanExtra("CAMERA_CLOSE_STATE", false));
            }
        }
    }

    /**
     * Resets both cover images to the default, then builds a file name in the cover directory. For
     * example, serial "ABC" gives "ABC_0.jpg" in channel mode with one channel, "ABC_3.jpg" for
     * hub channel 3, and "ABC.jpg" for device-wide covers. In channel mode, a multi-channel
     * non-hub device or the hub itself returns early and keeps the default image.
     */
    public void loadCoverImage(Device device) {
        coverNameImage.setImageResource(R.drawable.default_bg);
        infoCoverSharedImage.setImageResource(R.drawable.default_bg);
        String coverDirPath = PathUtils.getCoverDir();
        String coverImgStr = "";
        if (device.getDevCoverMode() == AppConstant.COVER_MODE_CHANNEL) {
            if (device.getChannelCount() == 1) {
                coverImgStr = device.getSN() + "_" + "0" + ".jpg";
            } else if (DeviceCapability.isHub(device)) {
                if (channelNum != -1) {
                    coverImgStr = device.getSN() + "_" + channelNum + ".jpg";
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if (DeviceCapability.isHub(device)) {
                if (channelNum != -1) {
                    coverImgStr = device.getSN() + "_" + channelNum + ".jpg";
                } else {
                    coverImgStr = device.getSN() + ".jpg";
                }

            } else {
                coverImgStr = device.getSN() + ".jpg";
            }
        }
        File coverFile = new File(coverDirPath, coverImgStr);
        String coverUri = "";
        // The URI string is non-empty only when the file exists, so the bitmap is decoded only for
        // an existing file, and that one bitmap is set on both the owner and shared layouts.
        if (coverFile.exists()) {
            coverUri = ImageDownloader.Scheme.FILE.wrap(coverFile.getPath());
        }
        if (!TextUtils.isEmpty(coverUri)) {
            Bitmap coverBitmap = BitmapUtils.decodeFile(coverFile.getPath());
            coverNameImage.setImageBitmap(coverBitmap);
            infoCoverSharedImage.setImageBitmap(coverBitmap);
        }
    }

    /**
     * Ignored once the activity is finishing. It hides the upgrade spinner, then shows either the
     * update icon with empty text or the no-update message.
     */
    @Override
    public void showCloudUpgradeState(boolean hasUpgrade) {
        if (!isFinishing()) {
            setLoadingVisible(false);
            if (hasUpgrade) {
                cloudUpgradeIcon.setVisibility(View.VISIBLE);
                cloudUpgradeStateText.setText("");
            } else {
                cloudUpgradeIcon.setVisibility(View.GONE);
                cloudUpgradeStateText.setText(getResources().getString(R.string.device_setting_cloud_no_update));
            }
        }
    }

    @Override
    public void showErrorMessage(int msgRId) {
        showToast(msgRId);
    }

    /**
     * The presenter receives the dialog's button clicks together with the request code, so it can
     * tell which confirmation was answered.
     */
    @Override
    public void showConfirmDialog(int msgRId, int requestCode) {
        showTwoButtonDialog(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), getString(msgRId), requestCode, presenter);
    }

    @Override
    public void updateSwitchState(int onOffstate, boolean enable) {
        showProgressDialog(onOffstate, enable);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showHint(String message, int resId) {
        showToast(message, resId);
    }

    @Override
    public void setCameraCloseState(String sn, boolean isClosed) {
        intelligentTrackIcon.setSelected(isClosed);
        AlarmSettingsUtil.setSmartTrackOn(sn, 0, isClosed);
    }

    @Override
    public void setShareState(boolean isShared) {
        // Only a true flag shows the shared label; false shows the generic "no" string.
        if (isShared) {
            shareStateText.setText(getResources().getString(R.string.device_settings_shared));
        } else {
            shareStateText.setText(getResources().getString(R.string.common_no));
        }
    }

    /**
     * The builder cannot be dismissed by tapping outside. Only the delete-device button id goes on
     * to build and show a dialog.
     */
    @Override
    public void showDeleteDialog(int layoutId) {
        AlertDialog.Builder deleteDev = new AlertDialog.Builder(this);
        deleteDev.setCancelable(false);
        switch (layoutId) {
            case R.id.device_settings_delete_dev:
                screenLayoutType(deleteDev);
                break;
            default:
                break;
        }
    }

    /**
     * Only a result code of 1 moves the camera-cover icon to the new state; any other code leaves
     * it unchanged and shows the save-failed toast. Both paths close the progress dialog first.
     */
    @Override
    public void onSaveResult(int msgCode, boolean isOpen) {
        hideLoading();
        if (msgCode == 1) {
            cameraCoverIcon.setSelected(isOpen);
        } else {
            showToast(R.string.common_msg_save_cfg_failed);
        }
    }

    /**
     * The flag is a one-element array because the anonymous listeners can't assign a local
     * variable but can write into an array. The checkbox listener records the choice, and the
     * delete button passes it to the presenter. The title differs for the hub itself, a gateway,
     * and any other device.
     */
    private void screenLayoutType(final AlertDialog.Builder deleteDev) {
        final boolean[] isDeleteCloudHubs = new boolean[]{false};
        if (DeviceCapability.isHub(device) && channelNum == -1) {
            deleteDev.setTitle(R.string.device_settings_delete_hub);
        } else if (DeviceCapability.isGateway(device)) {
            deleteDev.setTitle(R.string.device_settings_delete_gateway_device);
        } else {
            deleteDev.setTitle(getResources().getString(R.string.device_settings_delete_device_confirm));
        }
        deleteDev.setPositiveButton(getResources().getString(R.string.common_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteDevice(isDeleteCloudHubs[0]);
            }
        }).setNegativeButton(getResources().getString(R.string.common_cancel), null);
        // The option to also delete cloud videos appears only for cloud-storage devices that are
        // not a hub channel; otherwise the flag stays false when deleting.
        if (DeviceCapability.supportsCloudStorage(device) && (!DeviceCapability.isHub(device) || channelNum == -1)) {
            String deletselCloudHubs = getResources().getString(R.string.device_settings_delete_cloud_video);
            String items[] = {deletselCloudHubs};
            boolean[] checkedItems = {false};
            deleteDev.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    isDeleteCloudHubs[0] = isChecked;
                }
            });
        }
        deleteDev.create().show();
    }

    /**
     * Stores the state through AlarmSettingsUtil, which is where refreshBreathingLightAndTrack
     * reads its preselected value on the next refresh.
     */
    @Override
    public void setBreathingLightState(String sn, boolean isClosed) {
        AlarmSettingsUtil.setBreathingLightOn(sn, isClosed);
        breathingLightIcon.setSelected(isClosed);
    }


    @Override
    public void setIntelligentTrackingVisible(boolean isVisible) {
        intelligentTrackingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBreathingLightVisible(boolean isVisible) {
        breathingLightLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCollectLogSelected(boolean isSelected) {
        collectLogBtn.setSelected(isSelected);
    }

    /* 注册广播过滤器 */
    @Override
    protected IntentFilter createReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return intentFilter;
    }

    /**
     * Caches the value for the next preselection and marks every "alarmbell" access point of this
     * device as "on" or "off". The icon change is posted with runOnUiThread, so the callback may
     * come from any thread.
     */
    @Override
    public void setSoundLightOn(final boolean isSoundLightOn) {
        settingCache.put("soundLightState", isSoundLightOn);
        List<ApInfo> apInfos = ApInfoManager.getInstance().getApInfos(deviceSn);
        if (apInfos != null && apInfos.size() > 0) {
            for (ApInfo apInfo : apInfos) {
                if ("alarmbell".equals(apInfo.getApType())) {
                    ApInfoManager.getInstance().updateApState(deviceSn, apInfo.getApSn(), isSoundLightOn ? "on" : "off");
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                audibleVisualIcon.setSelected(isSoundLightOn);
            }
        });
    }

    /**
     * Applies only to devices with at most one channel. It clears the icon's loading state, shows
     * the cached flip value (false if none), and queries channel 0; multi-channel devices handle
     * flip on a separate page.
     */
    public void refreshVideoFlip() {

        if (device.getChannelCount() <= 1) {
            videoFlipIcon.clearState();//控制图像翻转图标状态
            boolean reversedState = false;
            Object objReversed = settingCache.get("videoFlipState");
            if (objReversed != null) {
                reversedState = (Boolean) objReversed;
            }
            videoFlipIcon.setSelected(reversedState);

            presenter.queryVideoFlip(0);
        }
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        upgradeLoadProgress.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void setVideoFlipOn(final boolean isOpen) {
        // Cached so the next refreshVideoFlip can preselect this value; the icon update goes to
        // the UI thread.
        settingCache.put("videoFlipState", isOpen);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoFlipIcon.setSelected(isOpen);
            }
        });
    }

    @Override
    public void refreshView() {
    }

    /**
     * isFinish decides whether cancelling the dialog closes this screen. When the countdown ends,
     * the flag is set before refreshOnResumeState runs, so the upgrade check and wake-up request
     * are no longer skipped. Doorbells skip the flip refresh because their flip row is hidden.
     */
    public void showWakeupDialog(final boolean isFinish) {
        WakeupDialog dialog = new WakeupDialog(this, deviceSn);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.debug("33084", " WakeupDialog is canceled");
                if (isFinish) {
                    SettingActivity.this.finish();
                }

            }
        });
        dialog.setOnCountdownFinishListener(new WakeupDialog.OnCountdownFinishListener() {

            @Override
            public void onCountdownFinish() {
                LogUtil.debug("33084", " setOnCountdownFinishListener is finished");
                readyToRefresh = true;

                if (!DeviceCapability.isDoorbell(device)) {
                    refreshVideoFlip();
                }
                refreshBreathingLightAndTrack();
                refreshOnResumeState();
            }

        });

        dialog.setCancelable(true);
        dialog.show();

    }

    @Override
    public boolean isVideoFlipSelected() {
        return videoFlipIcon.isSelected();
    }

    @Override
    public void showVideoFlipLoading() {
        videoFlipIcon.showLoading();
    }

    @Override
    public void showSoundLightLoading() {
        audibleVisualIcon.showLoading();
    }

    @Override
    public boolean isSoundLightSelected() {
        return audibleVisualIcon.isSelected();
    }

    /**
     * With two or more back-stack entries, only the top one is popped. With exactly one, it is
     * popped and the activity finishes. With none, the activity just finishes.
     */
    @Override
    public void popBackStackOrFinish() {
        FragmentManager fragMgr = getSupportFragmentManager();
        if (fragMgr.getBackStackEntryCount() > 1) {
            fragMgr.popBackStack();
        } else if (fragMgr.getBackStackEntryCount() == 1) {
            fragMgr.popBackStack();
            finish();
        } else if (fragMgr.getBackStackEntryCount() == 0) {
            finish();
        }
    }


    /**
     * Album picks with data are sent to the crop helper, which returns the URI kept in
     * coverImageUri. The 205 rename result refreshes the channel name on a hub channel page, or
     * reloads the device to update its name (null shows as empty) and cover. For a hub, a
     * "HubDeviceName" event carrying the new name is also posted.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case COVER_ALBUM_REQUEST:
                if (data != null && data.getData() != null) {
                    coverImageUri = DeviceCapability.cropCoverImage(this, data.getData(), true, false);
                }
                break;

            case 205:
                if (DeviceCapability.isHub(device) && channelNum != -1) {
                    deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                } else {
                    Device modifiedDevice = DeviceManager.getInstance().getDevice(deviceSn);
                    if (modifiedDevice != null) {
                        deviceNameText.setText(modifiedDevice.getDeviceName() == null ? "" : modifiedDevice
                                .getDeviceName());
                        loadCoverImage(modifiedDevice);
                        if (DeviceCapability.isHub(device)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceName", modifiedDevice.getDeviceName());
                            AlarmLocalEvent descPushEvent = new AlarmLocalEvent(bundle);
                            descPushEvent.setCode("HubDeviceName");
                            EventBus.getDefault().post(descPushEvent);
                        }
                    } else {
                        // If the device is no longer found, the method returns here, and
                        // super.onActivityResult is not called for this result.
                        return;
                    }
                }
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The content view is set before super.onCreate, and refreshOnResume runs only after it, once
     * the annotated view fields are in use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings);
        super.onCreate(savedInstanceState);
        refreshOnResume();
    }

    /**
     * The presenter is created only when the device was found, so it is released only if it
     * exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * After a password change, the device is reloaded and passed to the presenter, which would
     * otherwise keep the old object. A status event for this serial updates the online state on
     * the current device object, which is then handed to the presenter again.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ("modifyDevicePasswordSuccess".equals(event.getCode())) {
            Device newdevice = DeviceManager.getInstance().getDevice(deviceSn);
            if (newdevice != null) {
                device = newdevice;
                if (presenter != null) {
                    presenter.updateDevice(device);
                }
            }
        } else if (LCConfiguration.DEVICE_STATUS.equals(event.getCode())) {
            if (event.getBundle() != null && TextUtils.equals(deviceSn, event.getBundle().getString("devSN"))) {
                LogUtil.debug("33084", "device status = " + event.getBundle().getString(LCConfiguration.DEVICE_STATUS));
                device.setIsOnline(event.getBundle().getString(LCConfiguration.DEVICE_STATUS));
                if (presenter != null) {
                    presenter.updateDevice(device);
                }
            }
        }

    }

    /**
     * Runs after onCreate on first display, so the Dormant flag set in refreshOnResume already
     * holds back the upgrade check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResumeState();
    }

}
