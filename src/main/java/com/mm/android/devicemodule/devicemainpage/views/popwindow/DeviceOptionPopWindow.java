/*
 * Builds and drives the per-channel "more options" popup for one device and channel. bindContent
 * looks up the child views, sizes the four state buttons and then shows, hides or dims each entry
 * from device and channel flags, the run mode and the login state. Later steps override earlier
 * ones, so the order of the checks matters. The time album entry is settled asynchronously: a
 * query is started with messageHandler, which sets the entry's visibility when the result arrives.
 * onClick uses the activity stored by bindContent to open a settings page, post an event or route
 * to another screen, usually reports an analytics event, and always dismisses the popup, so
 * bindContent must run before any click.
 */
package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.base.popwindow.BasePopWindow;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.router.ProviderRouter;

import org.greenrobot.eventbus.EventBus;

public class DeviceOptionPopWindow extends BasePopWindow implements View.OnClickListener {
    private Activity activity;
    DHDevice device;
    DHChannel channel;
    /**
     * Width applied to the share, upgrade, SD card and alarm buttons' layout params; bindContent
     * reads it only once, so later changes do not resize buttons already bound.
     */
    int buttonWidth = 300;
    /**
     * Kept as a field, unlike the other views, because messageHandler updates it after bindContent
     * has returned.
     */
    private RelativeLayout timeAlbumContainer;

    /**
     * 根据查询结果显示或隐藏拾光集入口
     */
    private BaseHandler messageHandler = new BaseHandler() {
        // Only messages with what == 1 are handled, and their obj is cast straight to Boolean and
        // unboxed. The isShowing check leaves the view untouched when the query answers after the
        // popup has been dismissed.
        @Override
        public void handleBusiness(Message msg) {
            if (1 == msg.what) {
                boolean hasRecord = (Boolean) msg.obj;
                if (isShowing()) {
                    timeAlbumContainer.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    /**
     * The device and channel are dereferenced without null checks throughout bindContent, onClick
     * and openRecordManager, so both must be non-null.
     */
    DeviceOptionPopWindow(View contentView, int width, int height, DHDevice device, DHChannel channel) {
        super(contentView, width, height);
        this.device = device;
        this.channel = channel;

    }

    /**
     * Has an effect only when called before bindContent, which copies this width into the button
     * layout params.
     */
    public void setButtonWidth(int width) {
        this.buttonWidth = width;
    }

    @Override
    public void bindContent(Activity activity) {
        // Stored here because onClick and openRecordManager need it as the context for navigation
        // and resources.
        this.activity = activity;

        View parentView = getContentView();
        LinearLayout deviceStateContainer = (LinearLayout) parentView.findViewById(R.id.device_state_container);
        TextView shareBtn = (TextView) parentView.findViewById(R.id.share_state_btn);
        TextView updateBtn = (TextView) parentView.findViewById(R.id.upgrade_state_btn);
        TextView sdcardBtn = (TextView) parentView.findViewById(R.id.sdcard_state_btn);
        TextView alarmBtn = (TextView) parentView.findViewById(R.id.alarm_state_btn);
        RelativeLayout ringContainer = (RelativeLayout) parentView.findViewById(R.id.ring_container);
        RelativeLayout arcContainer = (RelativeLayout) parentView.findViewById(R.id.arc_detail_container);
        RelativeLayout deviceSettingContainer = (RelativeLayout) parentView.findViewById(R.id.dev_detail_container);
        RelativeLayout recordContainer = (RelativeLayout) parentView.findViewById(R.id.alarm_video_container);
        RelativeLayout liveShareContainer = (RelativeLayout) parentView.findViewById(R.id.live_share_container);
        timeAlbumContainer = (RelativeLayout) parentView.findViewById(R.id.time_album_container);
        TextView liveDesc = (TextView) parentView.findViewById(R.id.live_txt);
        TextView settingDesc = (TextView) parentView.findViewById(R.id.dev_detail_txt);

        TextView cancel = (TextView) parentView.findViewById(R.id.cancel_btn);

        shareBtn.getLayoutParams().width = buttonWidth;
        updateBtn.getLayoutParams().width = buttonWidth;
        sdcardBtn.getLayoutParams().width = buttonWidth;
        alarmBtn.getLayoutParams().width = buttonWidth;

        shareBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        sdcardBtn.setOnClickListener(this);
        alarmBtn.setOnClickListener(this);
        deviceSettingContainer.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        arcContainer.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // The listener is attached here whatever the visibility; whether the entry shows is
        // decided further down, either directly or through messageHandler.
        timeAlbumContainer.setOnClickListener(this);

        // The ring entry needs bell-relation support, PaaS mode, neither device nor channel
        // reported "offline" (case-insensitive), and neither being shared in. A null status never
        // equals "offline", so it counts as online. Its click listener is attached only in the
        // visible case.
        if (DeviceCheckUtils.supportsBellRelation(device) && DeviceAbilities.isPaasMode() &&
                !"offline".equalsIgnoreCase(device.getStatus()) &&
                !"offline".equalsIgnoreCase(channel.getStatus()) &&
                !channel.isShared() &&
                !device.isShare()) {
            ringContainer.setVisibility(View.VISIBLE);
            ringContainer.setOnClickListener(this);
        } else {
            ringContainer.setVisibility(View.GONE);
        }

        // Live share is offered only outside PaaS mode when the ability value has no "Dormant",
        // the device has no media or function restriction, and the feature is enabled in
        // configuration. The shared-in and offline branches below may later disable and dim it
        // rather than hide it.
        if (!DeviceAbilities.isPaasMode() &&
                !device.getAbility().contains("Dormant") &&
                !DeviceCheckUtils.isMediaRestricted(device) && !DeviceCheckUtils.isFunctionRestricted(device) &&
                ProviderRouter.getFunctionConfigProvider().isLiveShareEnabled()) {
            liveShareContainer.setVisibility(View.VISIBLE);
            liveShareContainer.setOnClickListener(this);
        } else {
            liveShareContainer.setVisibility(View.GONE);
        }
        // The gateway detail entry needs an ARC/AGW device that is not a no-channel device.
        arcContainer.setVisibility((DeviceAbilities.isArcOrAgwDevice(device) &&
                !DeviceCheckUtils.isNoChannelDevice(device)) ? View.VISIBLE : View.GONE);

        // Shown when either the device or the channel can be upgraded, unless the channel is
        // shared in or upgrading is disabled. The shared-in and offline branches below can still
        // hide it.
        updateBtn.setVisibility((device.isCanBeUpgrade() || channel.isCanBeUpgrade())
                && !channel.isShared() &&
                !DeviceCheckUtils.isUpgradeDisabled(device) ? View.VISIBLE : View.GONE);

        settingDesc.setText(DeviceCheckUtils.isChildDevice(device) ?
                R.string.device_option_channel_detail : R.string.device_detail);

        boolean hasLocalStorage = device.hasAbility("LocalStorage");
        // Any one of these hides SD card management: no LocalStorage ability, an empty card
        // status, a child device, a smart lock, or the IHG catalog.
        if (!hasLocalStorage || //不支持
                DHDevice.SdcardStatus.empty.name().equalsIgnoreCase(device.getSdcardStatus()) ||//没有SD卡
                DeviceCheckUtils.isChildDevice(device) ||
                DeviceAbilities.isSmartLock(device) //智能门锁无SD卡管理
                || DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
            sdcardBtn.setVisibility(View.GONE);
        } else {
            sdcardBtn.setVisibility(View.VISIBLE);

            // An "abnormal" card status, matched case-insensitively, picks the warning icon. Any
            // other status gets the normal one.
            Drawable otherDrawable = activity.getResources().getDrawable(
                    DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(device.getSdcardStatus())
                            ? R.drawable.home_btn_memorycardabnormal : R.drawable.home_btn_memorycard);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic minimum size first; without this the icon would not show.
            otherDrawable.setBounds(0, 0, otherDrawable.getMinimumWidth(), otherDrawable.getMinimumHeight());

            sdcardBtn.setCompoundDrawables(null, otherDrawable, null, null);
        }

        // Only non-PaaS mode with a non-PaaS device uses the motion-detect label. Every other case
        // shows the alarm label.
        alarmBtn.setText(!DeviceAbilities.isPaasMode()
                && device.isNonPaasDevice() ? R.string.device_option_motion_detect : R.string.device_option_alarm);
        Drawable alarmDrawable = activity.getResources().getDrawable(R.drawable.home_btn_openinspectopn);
        alarmDrawable.setBounds(0, 0, alarmDrawable.getMinimumWidth(), alarmDrawable.getMinimumHeight());
        alarmBtn.setCompoundDrawables(null, alarmDrawable, null, null);


        //设备具有分享内容，或分享（被分享）内容
        if (channel.isShared() ||
                channel.hasSharedToOthers() ||
                device.isShare() ||
                device.hasSharedToOthers()) {
            // Shared-in content wins over shared-to-others. When both hold, this inner check takes
            // the shared-in path.
            shareBtn.setVisibility(View.VISIBLE);
            //被分享内容
            if (channel.isShared() || device.isShare()) {
                // These hides override the visibility computed above for SD card and upgrade. In
                // non-PaaS mode the live share entry stays visible but is disabled and drawn at
                // half opacity with a no-permission label, so it ignores clicks.
                sdcardBtn.setVisibility(View.GONE);
                updateBtn.setVisibility(View.GONE);
                shareBtn.setText(R.string.device_option_others_share);
                Drawable shareDrawable = activity.getResources().getDrawable(R.drawable.home_btn_share_in);
                if (!DeviceAbilities.isPaasMode()) {
                    liveShareContainer.setEnabled(false);
                    liveShareContainer.setAlpha((float) 0.5);
                    liveDesc.setText(R.string.device_option_live_no_right);
                }
                if (DeviceAbilities.hasNoChannels(device)) {//非通道下没有设备设置
                    deviceSettingContainer.setVisibility(View.GONE);
                }
                shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
                shareBtn.setCompoundDrawables(null, shareDrawable, null, null);
            } else {
                //分享给他人的内容
                shareBtn.setText(R.string.device_option_share_to_others);
                Drawable shareDrawable = activity.getResources().getDrawable(R.drawable.home_btn_share);
                shareDrawable.setBounds(0, 0, shareDrawable.getMinimumWidth(), shareDrawable.getMinimumHeight());
                shareBtn.setCompoundDrawables(null, shareDrawable, null, null);
            }

        } else {
            shareBtn.setVisibility(View.GONE);
        }

        // Runs after the share block, so its offline branch overrides it. When offline, all state
        // buttons are hidden except share, which survives only if the channel is shared in. Alarm
        // visibility is computed only in the online branch and otherwise ends up hidden.
        if (!"offline".equalsIgnoreCase(device.getStatus()) && !"offline".equalsIgnoreCase(channel.getStatus())) {
            alarmBtn.setVisibility(!channel.isShared() &&
                    !DeviceAbilities.isSmartLock(device) &&
                    !DeviceCheckUtils.isFunctionRestricted(device) &&
                    !DeviceCheckUtils.isAlarmDisabled(device) ? View.VISIBLE : View.GONE);
        } else {
            sdcardBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.GONE);
            alarmBtn.setVisibility(View.GONE);
            if (!channel.isShared()) {
                shareBtn.setVisibility(View.GONE);
            }
            // As in the shared-in case, live share is disabled and dimmed rather than hidden, and
            // only in non-PaaS mode.
            if (!DeviceAbilities.isPaasMode()) {
                liveShareContainer.setEnabled(false);
                liveShareContainer.setAlpha((float) 0.5);
            }
        }

        // Record playback is offered unless the device is media- or function-restricted.
        recordContainer.setVisibility(!DeviceCheckUtils.isMediaRestricted(device) &&
                !DeviceCheckUtils.isFunctionRestricted(device) ? View.VISIBLE : View.GONE);

        boolean isNoChannel = DeviceCheckUtils.isNoChannelDevice(device);
        // Hidden outright for no-channel devices, in PaaS mode, or when logged out. Otherwise this
        // method does not set its visibility; only the asynchronous query result does.
        if (isNoChannel || DeviceAbilities.isPaasMode() ||
                !DeviceAbilities.isLoggedIn()) {
            timeAlbumContainer.setVisibility(View.GONE);
        } else {
            //查询结果通过messageHandler决定拾光集入口是否显示
            ProviderRouter.getTimeLineProvider().
                    queryTimeAlbum(channel.getDeviceId(), channel.getChannelId(), messageHandler);
        }


        //控件全隐藏,state_container隐藏
        if (alarmBtn.getVisibility() == View.GONE &&
                shareBtn.getVisibility() == View.GONE &&
                sdcardBtn.getVisibility() == View.GONE &&
                updateBtn.getVisibility() == View.GONE) {
            deviceStateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one entry. Ids without a branch, such as the cancel button, fall
        // through to dismiss only.
        int id = v.getId();
        if (id == R.id.share_state_btn) {
            EventReporter.reportEvent(EventBean.EventType.home_more_share.type, EventBean.EventType.home_more_share.object, EventBean.EventType.home_more_share.name);
            // For shared-in content the share-rights page opens only in non-PaaS mode. In PaaS
            // mode the click just reports the event and dismisses.
            if (channel.isShared() || device.isShare()) {//开放申请权限
                if (!DeviceAbilities.isPaasMode()) {
                    DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(),
                            channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE_RIGHT);
                }
            } else {//分享给好友
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SHARE);
            }

        } else if (id == R.id.upgrade_state_btn) {
            EventReporter.reportEvent(EventBean.EventType.home_more_update.type, EventBean.EventType.home_more_update.object, EventBean.EventType.home_more_update.name);
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);

        } else if (id == R.id.sdcard_state_btn) {
            // Two analytics events are reported for this single click.
            EventReporter.reportEvent(EventBean.EventType.sd_card1.type, EventBean.EventType.sd_card1.object, EventBean.EventType.sd_card1.name);
            EventReporter.reportEvent(EventBean.EventType.home_more_sd.type,EventBean.EventType.home_more_sd.object,EventBean.EventType.home_more_sd.name);
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SDCARD);

        } else if (id == R.id.alarm_state_btn) {
            // An access type equal to "PaaS" (case-insensitive) opens notification settings and
            // reports the alarm event. Any other value, null included, opens alarm subscription
            // and reports the motion event.
            if (DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType())) {
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_NOTIFICATION);
                EventReporter.reportEvent(EventBean.EventType.home_more_alarm.type, EventBean.EventType.home_more_alarm.object, EventBean.EventType.home_more_alarm.name);
            } else {
                DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE);
                EventReporter.reportEvent(EventBean.EventType.home_more_motion.type, EventBean.EventType.home_more_motion.object, EventBean.EventType.home_more_motion.name);
            }

        } else if (id == R.id.ring_container) {
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_RELATE_BELL);
            EventReporter.reportEvent(EventBean.EventType.home_more_bell.type, EventBean.EventType.home_more_bell.object, EventBean.EventType.home_more_bell.name);

        } else if (id == R.id.live_share_container) {
            // This entry does not navigate itself; it posts a LIVE_SHARE event carrying the
            // channel and the encryption flag for subscribers on the default EventBus.
            DeviceEvent event = new DeviceEvent(DeviceEvent.LIVE_SHARE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("deviceEncryptParam", DeviceCheckUtils.isEncryptDevice(device));
            bundle.putSerializable("DATA_CHANNEL", this.channel);
            event.setBundle(bundle);
            EventBus.getDefault().post(event);
            EventReporter.reportEvent(EventBean.EventType.home_more_live_share.type, EventBean.EventType.home_more_live_share.object, EventBean.EventType.home_more_live_share.name);

        } else if (id == R.id.arc_detail_container) {
            // Passes the whole device object, which must be serializable, under "DEVICE_INFO".
            ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")
                    .withSerializable("DEVICE_INFO", device)
                    .navigation();
            EventReporter.reportEvent(EventBean.EventType.home_more_gateway.type, EventBean.EventType.home_more_gateway.object, EventBean.EventType.home_more_gateway.name);

        } else if (id == R.id.dev_detail_container) {
            DeviceMainPageHelper.openDeviceSettings(activity, device.getDeviceId(), channel.getChannelId(), DeviceMainPageHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
            EventReporter.reportEvent(EventBean.EventType.home_more_device.type, EventBean.EventType.home_more_device.object, EventBean.EventType.home_more_device.name);

        } else if (id == R.id.alarm_video_container) {
           openRecordManager();
            EventReporter.reportEvent(EventBean.EventType.home_more_recording.type, EventBean.EventType.home_more_recording.object, EventBean.EventType.home_more_recording.name);

        } else if (id == R.id.time_album_container) {
            // Reports no analytics event, unlike most other entries.
            ProviderRouter.getAppProvider().openTimeAlbum((Context) activity, device.getDeviceId(), channel.getChannelId());
        }
        // Runs after every branch, including ones that did nothing, so any handled click closes
        // the popup.
        dismiss();
    }

    /**
     * 跳转至录像回看界面
     */
    private void openRecordManager() {
        // Collects the storage and permission flags the record manager screen reads from its
        // extras, then routes to it.
        boolean hasLocalRecord;
        boolean hasCloudRecordManage;
        boolean hasCloudRecord;
        boolean hasCloudStorage = device.hasAbility("CloudStorage");
        // True only with the CloudStorage ability and a storage status exactly equal to "notExist"
        // or "expired". For example, status "expired" gives true, but "EXPIRED" gives false
        // because equals is case-sensitive, and no CloudStorage ability always gives false.
        boolean isCloudStorageNotOpen = hasCloudStorage && (
                DHChannel.StorageStatus.notExist.name().equals(channel.getStorageStrategyStatus())
                        || DHChannel.StorageStatus.expired.name().equals(channel.getStorageStrategyStatus()));
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", channel.getDeviceId());
        bundle.putString("CHANNEL_INDEX", channel.getChannelId());
        // In PaaS mode local record authority is granted without checking the channel's function
        // rights.
        hasLocalRecord = DeviceAbilities.isPaasMode() ||
                DeviceCheckUtils.hasFunctionRight(channel, DHDevice.Function.localVideoRecord.name());
        bundle.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecord);

        // For P2P devices both cloud authority flags are written as false without consulting the
        // channel's rights.
        if (device.isP2PDevice()) {//P2P设备不需要判断权限
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", false);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", false);
        } else {
            hasCloudRecord = (DeviceCheckUtils.hasFunctionRight(channel, DHDevice.Function.videoRecord.name()));
            hasCloudRecordManage = DeviceCheckUtils.hasFunctionRight(channel, DHDevice.Function.cloudRecordManage.name());
            bundle.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasCloudRecord);
            bundle.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudRecordManage);
        }

        bundle.putString("CHANNEL_UUID", channel.getUuid());
        bundle.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", device.hasAbility("HeaderDetect"));
        // Reflects only whether the channel is shared in; the device-level share flag is not
        // consulted here.
        bundle.putBoolean("issharefrom", channel.isShared());
        bundle.putBoolean("cloud_storage_not_open", isCloudStorageNotOpen);
        // Sent as true in every case, whatever the cloud storage state computed above.
        bundle.putBoolean("IS_DEFAULT_SHOW_CLOUD", true);

        ARouter.getInstance()
                .build("/playModule/activity/RecordManagerActivity")
                .with(bundle).navigation();

    }
}
