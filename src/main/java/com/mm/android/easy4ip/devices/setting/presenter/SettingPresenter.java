/*
 * One click handler routes every row by view id. Navigation rows go through start, which always
 * adds the device serial as "devSN" before launching, and switch rows call setSwitch or
 * setVideoFlip. Named switches are read and written through DeviceWebConfig, image flip through
 * DeviceVideoOptions, and reboot through the SDK login handle; cloud calls fetch the share list
 * and the firmware version. Every background task starts through run, which adds it to one
 * CompositeSubscription, so release cancels them all at once. After release, the composite cancels
 * any new task as soon as it is added.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageDetailActivity;
import com.mm.android.easy4ip.devices.setting.view.CallRecordActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudStorageSafetyActivity;
import com.mm.android.easy4ip.devices.setting.view.ConnectBellActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.SirenSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.SmartTrackActivity;
import com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity;
import com.mm.android.easy4ip.devices.setting.view.TimeZoneConfigActivity;
import com.mm.android.easy4ip.devices.setting.view.VTOMotionActivity;
import com.mm.android.easy4ip.devices.setting.view.VideoFlipActivity;
import com.mm.android.easy4ip.devices.setting.view.WhiteLightSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.ZoomFocusActivity;
import com.mm.android.easy4ip.devices.setting.view.callbacks.SettingView;
import com.mm.android.easy4ip.devices.setting.view.encryption.VideoEncryptionActivity;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.buss.login.LoginModule;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;
import com.mm.params.DeviceVersion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The settings hub of one device. Its rows open the device's settings screens; its switches
 * (image flip, breathing light, smart tracking, sound and light) are read from and written to the
 * device through the device SDK; the share state and firmware version come from the cloud; delete
 * unbinds the device.
 */
public class SettingPresenter implements TitleClickListener, View.OnClickListener,
        BaseProgressActivity.OnConfirmListener {
    /**
     * The request code sent with the reboot confirmation; onConfirm ignores any other code.
     */
    private static final int REQUEST_REBOOT = 1;
    /** Device SDK control type of a reboot. */
    private static final int CONTROL_REBOOT = 0;

    private final Context context;
    private final SettingView view;
    /**
     * Replaced by updateDevice; tasks read this field when they run, so a replacement made while a
     * task runs is seen by that task.
     */
    private Device device;
    /**
     * Stays 0 until setChannelNum is called; a negative value is clamped to 0 for the flip switch,
     * the zoom-focus screen and the alarm message screen.
     */
    private int channelNum;
    /**
     * Set only by a successful checkCloudUpgrade; until then, the upgrade row reports that no
     * update exists.
     */
    private DeviceVersion deviceVersion;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SettingPresenter(Context context, SettingView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public void updateDevice(Device device) {
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read once per click, so every branch uses the same serial.
        String sn = device.getSN();
        if (id == R.id.device_settings_cover_name) {
            view.onDeviceOperation(context, 205);
        } else if (id == R.id.device_settings_delete_dev || id == R.id.device_settings_delete_shared_dev) {
            // Both delete rows pass the same id, so the dialog does not tell an owned device from
            // a shared one.
            view.showDeleteDialog(R.id.device_settings_delete_dev);
        } else if (id == R.id.device_settings_storage_state) {
            start(new Intent(context, StoreStatusActivity.class).putExtra("channelNum", channelNum));
        } else if (id == R.id.device_settings_storage_safe) {
            // The row reads "video encryption" on hubs and on devices that encrypt with the user's password.
            if (DeviceCapability.supportsUserEncryption(device) || DeviceCapability.isHub(device)) {
                start(new Intent(context, VideoEncryptionActivity.class));
            } else {
                // The password screen reads 0 as the device password and any other type as the
                // password of the cloud recordings.
                start(new Intent(context, CloudStorageSafetyActivity.class).putExtra("modifyPasswordType", 1));
            }
        } else if (id == R.id.device_settings_share) {
            // The share list screen of the device settings (settings/mydevice) reads "deviceSN".
            start(new Intent().setClassName(context, "com.mm.android.easy4ip.settings.mydevice.editdevice.ShareListActivity")
                    .putExtra("deviceSN", sn));
        } else if (id == R.id.device_settings_cloud_upgrade) {
            // The version must already have been fetched; this click does not query the cloud
            // itself.
            if (deviceVersion != null && hasUpgrade(deviceVersion)) {
                start(new Intent().setClassName(context, "com.mm.android.easy4ip.settings.mydevice.editdevice.CloudUpgradeActivity")
                        .putExtra("deviceSN", sn).putExtra("deviceVersion", deviceVersion));
            } else {
                view.showErrorMessage(R.string.device_setting_cloud_no_update);
            }
        } else if (id == R.id.device_settings_wifi_info) {
            start(new Intent(context, DevWifiListActivity.class).putExtra("device", device));
        } else if (id == R.id.device_settings_white_light_setting) {
            start(new Intent(context, WhiteLightSettingActivity.class));
        } else if (id == R.id.device_settings_time_zone_config) {
            start(new Intent(context, TimeZoneConfigActivity.class));
        } else if (id == R.id.device_settings_siren_setting) {
            start(new Intent(context, SirenSettingActivity.class));
        } else if (id == R.id.vto_motion_detect) {
            start(new Intent(context, VTOMotionActivity.class));
        } else if (id == R.id.device_settings_call_record || id == R.id.device_settings_call_record_shared) {
            start(new Intent(context, CallRecordActivity.class));
        } else if (id == R.id.device_settings_reboot_dev) {
            view.showConfirmDialog(R.string.device_settings_reboot_confirm, REQUEST_REBOOT);
        } else if (id == R.id.device_settings_video_flip_layout) {
            openVideoFlip();
        } else if (id == R.id.device_settings_video_flip_icon) {
            // Toggles from the view's current selection and clamps a negative channel to 0.
            setVideoFlip(channelNum < 0 ? 0 : channelNum, !view.isVideoFlipSelected());
        } else if (id == R.id.device_settings_breathing_light_icon) {
            // Breathing light and smart tracking toggle from the clicked view's own selection,
            // unlike flip and sound-light, which ask the view.
            setSwitch("breathingLight", !v.isSelected());
        } else if (id == R.id.device_settings_intelligent_tracking_layout) {
            // A device of several channels tracks per channel; one channel also zooms and focuses.
            start(device.getChannelCount() > 1 ? new Intent(context, SmartTrackActivity.class)
                    : new Intent(context, ZoomFocusActivity.class).putExtra("channelNum", Math.max(channelNum, 0)));
        } else if (id == R.id.device_settings_intelligent_tracking) {
            setSwitch("smartTrack", !v.isSelected());
        } else if (id == R.id.device_settings_audible_visual_icon) {
            setSwitch("sound-light", !view.isSoundLightSelected());
        } else if (id == R.id.device_settings_alarm_message) {
            // A hub's page of one camera is a channel of several.
            start(new Intent(context, AlarmMessageDetailActivity.class).putExtra("channelNum", Math.max(channelNum, 0))
                    .putExtra("multiChannel", DeviceCapability.isHub(device)));
        } else if (id == R.id.device_settings_connect_bell) {
            start(new Intent(context, ConnectBellActivity.class));
        } else if (id == R.id.device_settings_section_config || id == R.id.device_settings_local_videos_plan) {
            // No arming or local recording plan screen of a device is in the tree: the hub stays.
        } else if (id == R.id.device_settings_info_serial_sn_img_shared) {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is "SN"; the confirmation is then shown through the view's
            // error-message method.
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("SN", sn));
            view.showErrorMessage(R.string.device_settings_sn_copied);
        } else {
            // Any id not matched above, including the title's back button, leaves the screen.
            view.popBackStackOrFinish();
        }
    }

    private void start(Intent intent) {
        // Added to every screen launched here, replacing any "devSN" already on the intent.
        intent.putExtra("devSN", device.getSN());
        context.startActivity(intent);
    }

    @Override
    public void onConfirm(int requestCode) {
        // Only the reboot confirmation acts; any other confirmation code does nothing.
        if (requestCode != REQUEST_REBOOT) {
            return;
        }
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorMessage(R.string.device_settings_reboot_failed);
            }

            @Override
            public void onNext(Boolean ok) {
                view.showErrorMessage(ok ? R.string.device_settings_reboot_started : R.string.device_settings_reboot_failed);
            }
        }, Observable.fromCallable(() -> {
            LoginHandle handle = login();
            // A failed login throws inside the task and reaches onError; otherwise ControlDevice's
            // boolean picks the started or failed message.
            return INetSDK.ControlDevice(handle.handle, CONTROL_REBOOT, null, 3000);
        }));
    }

    /** The share state: whether the owner shares the device with other accounts. */
    public void refreshState() {
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed cloud call shows the device as not shared.
                view.setShareState(false);
            }

            @Override
            public void onNext(Boolean shared) {
                view.setShareState(shared);
            }
        }, Observable.fromCallable(() -> {
            JSONArray devices = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, Integer.MAX_VALUE))
                    .optJSONArray("Devices");
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject d = devices.getJSONObject(i);
                // Serials are compared ignoring case; a device missing from the list counts as not
                // shared, and so does one with an empty or absent "ShareUsers".
                if (device.getSN().equalsIgnoreCase(d.optString("DevSN"))) {
                    JSONArray users = d.optJSONArray("ShareUsers");
                    return users != null && users.length() > 0;
                }
            }
            return false;
        }));
    }

    /** Asks the cloud for the device's firmware and shows whether a newer one is offered. */
    public void checkCloudUpgrade() {
        view.setLoadingVisible(true);
        run(new Subscriber<DeviceVersion>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setLoadingVisible(false);
                view.showErrorMessage(R.string.device_setting_cloud_upgrade_query_failed);
            }

            @Override
            public void onNext(DeviceVersion version) {
                // Stored before the screen is updated, so the upgrade row can then open the
                // upgrade screen with it.
                deviceVersion = version;
                view.setLoadingVisible(false);
                view.showCloudUpgradeState(hasUpgrade(version));
            }
        }, Observable.fromCallable(() -> queryCloudVersion(device)));
    }

    /**
     * Behaves exactly like checkCloudUpgrade, including its loading indicator.
     */
    public void loadCloudUpgradeInfo() {
        checkCloudUpgrade();
    }

    /** The device's firmware as the cloud reports it; throws when the cloud gives none. */
    static DeviceVersion queryCloudVersion(Device device) throws Exception {
        // The query takes an array of serials; only this device's serial is sent, and the first
        // parsed version is used.
        String in = new JSONObject().put("DeviceSN", new JSONArray().put(device.getSN())).toString();
        List<DeviceVersion> versions = new ArrayList<>();
        int result = ParseUtil.parseJSONToDeviceVersion(Easy4IpComponentApi.instance().getDeviceVersion(in), versions);
        // Any result other than 20000, or a reply with no versions, becomes an exception that
        // onError handles.
        if (result != 20000 || versions.isEmpty()) {
            throw new IllegalStateException("version query failed: " + result);
        }
        return versions.get(0);
    }

    static boolean hasUpgrade(DeviceVersion version) {
        String latest = version.getUpgradeBuild() == null ? "" : version.getUpgradeBuild();
        String current = version.getSoftBuild() == null ? "" : version.getSoftBuild();
        // Builds are compared as strings: an upgrade "B2" over a current "B1" gives true, while
        // equal builds or a missing upgrade build give false; a missing current build counts as
        // "", so any upgrade build wins.
        return !latest.isEmpty() && latest.compareTo(current) > 0;
    }

    /** Reads the image flip of the channel from the device. */
    public void queryVideoFlip(final int channel) {
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed read applies the view's current state again, so the switch keeps
                // showing its last value.
                view.setVideoFlipOn(view.isVideoFlipSelected());
                view.showErrorMessage(R.string.common_query_failed);
            }

            @Override
            public void onNext(Boolean flip) {
                view.setVideoFlipOn(flip);
            }
        }, Observable.fromCallable(() -> DeviceVideoOptions.read(device, channel).bFlip));
    }

    private void setVideoFlip(final int channel, final boolean flip) {
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure, the switch goes back to the value it had before the click.
                view.setVideoFlipOn(!flip);
                view.showErrorMessage(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(Boolean ok) {
                view.setVideoFlipOn(flip);
            }
        }, Observable.fromCallable(() -> {
            // Read-modify-write: the channel's full options are read first, so only bFlip changes
            // when they are written back.
            CFG_VIDEO_IN_OPTIONS options = DeviceVideoOptions.read(device, channel);
            options.bFlip = flip;
            DeviceVideoOptions.write(device, channel, options);
            return true;
        }));
    }

    /** Reads every channel's flip from the device and opens the per-channel flip screen. */
    private void openVideoFlip() {
        run(new Subscriber<ArrayList<CFG_VIDEO_IN_OPTIONS>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorMessage(R.string.common_query_failed);
            }

            @Override
            public void onNext(ArrayList<CFG_VIDEO_IN_OPTIONS> options) {
                start(new Intent(context, VideoFlipActivity.class).putExtra("options", options));
            }
        }, Observable.fromCallable(() -> {
            ArrayList<CFG_VIDEO_IN_OPTIONS> options = new ArrayList<>();
            // Reads channels 0 to channelCount-1 in order; one failed read fails the whole list,
            // and the flip screen does not open.
            for (int channel = 0; channel < device.getChannelCount(); channel++) {
                options.add(DeviceVideoOptions.read(device, channel));
            }
            return options;
        }));
    }

    /** Reads device switches by their config names (e.g. "breathingLight"). */
    public void queryConfigs(String sn, List<String> names) {
        // Each name is read from this presenter's device in its own task, so the results can
        // arrive in any order.
        for (String name : names) {
            querySwitch(name);
        }
    }

    /** Reads channel switches: channel to config name (e.g. 0 to "smartTrack"). */
    public void queryChannelConfigs(String sn, Map<Integer, String> names) {
        // Each mapped config name is read the same way as in queryConfigs, with one task per name.
        for (String name : names.values()) {
            querySwitch(name);
        }
    }

    public void querySoundLightState(String sn, String apSn, String name) {
        view.showSoundLightLoading();
        // Both outcomes end in setSoundLightOn, using the view's current value on failure.
        querySwitch(name);
    }

    private void querySwitch(final String name) {
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showSwitch(name, null);
            }

            @Override
            public void onNext(Boolean on) {
                showSwitch(name, on);
            }
        }, Observable.fromCallable(() -> {
            // A switch the device has never stored is off.
            JSONObject table = DeviceWebConfig.get(device, name);
            // A missing table or a missing "Enable" both read as off.
            return table != null && table.optBoolean("Enable");
        }));
    }

    /**
     * The written table holds only "Enable"; the switch is updated only after the device answers
     * with result true.
     */
    private void setSwitch(final String name, final boolean on) {
        run(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showErrorMessage(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(Boolean saved) {
                // A false reply keeps the old state; only a confirmed write updates the switch.
                if (saved) {
                    showSwitch(name, on);
                } else {
                    view.showErrorMessage(R.string.common_msg_save_cfg_failed);
                }
            }
        }, Observable.fromCallable(() -> DeviceWebConfig.set(device, name, new JSONObject().put("Enable", on))));
    }

    /** Shows a switch's state; null when it could not be read (the last known state stays). */
    private void showSwitch(String name, Boolean on) {
        if (on == null) {
            // Only sound-light is restored after a failed read; the other switches keep whatever
            // the view shows.
            if ("sound-light".equals(name)) {
                view.setSoundLightOn(view.isSoundLightSelected());
            }
            return;
        }
        if ("breathingLight".equals(name)) {
            // Breathing light and smart tracking are reported together with the serial; a name
            // that matches none of the three is ignored.
            view.setBreathingLightState(device.getSN(), on);
        } else if ("smartTrack".equals(name)) {
            view.setCameraCloseState(device.getSN(), on);
        } else if ("sound-light".equals(name)) {
            view.setSoundLightOn(on);
        }
    }

    private LoginHandle login() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means the login failed; its error code goes into the exception message and
        // from there to the caller's onError.
        if (handle.handle == 0) {
            throw new IllegalStateException("device login failed: " + handle.errorCode);
        }
        return handle;
    }

    /**
     * Deletes the device (or, on a hub, its channel). Its cloud recordings go with the device's
     * cloud account when deleteCloudVideos is set; the cloud keeps none for an unbound device.
     */
    public void deleteDevice(boolean deleteCloudVideos) {
        view.onDeviceOperation(context, 203);
    }

    private <T> void run(Subscriber<T> subscriber, Observable<T> task) {
        // Every task joins the same composite, so release cancels all pending tasks together.
        subscriptions.add(RxTaskRunner.runObservable(subscriber, task));
    }

    public void release() {
        // After this call, the composite stays unsubscribed, and any task added later is cancelled
        // as soon as it is added.
        subscriptions.unsubscribe();
    }
}
