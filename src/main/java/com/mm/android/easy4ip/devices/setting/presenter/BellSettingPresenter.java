/*
 * Presenter for the doorbell settings screen. View clicks open the doorbell's pages, each given
 * the serial under "devSN" by start, or show the delete dialog. checkCloudUpgrade stores the
 * version the cloud returns in deviceVersion, and the firmware row opens the upgrade screen only
 * once that value is present and SettingPresenter.hasUpgrade accepts it, so the check has to run
 * before the row is useful. deleteDevice unbinds in the cloud first and only then drops the device
 * and its channels from the local databases. Background jobs are started without keeping their
 * subscriptions.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.BellVolumeSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.Relate2BellActivity;
import com.mm.android.easy4ip.devices.setting.view.callbacks.BellSettingView;
import com.mm.android.logic.db.Device;
import com.mm.common.title.CommonTitle;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.DeviceVersion;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The doorbell's settings: its pages (information, volume, related doorbells, Wi-Fi, firmware
 * upgrade), the firmware state from the cloud and the removal of the doorbell from the account.
 */
public class BellSettingPresenter implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    /**
     * Request code handed to the view when the cover name row opens the information screen.
     */
    private static final int REQUEST_BELL_INFO = 205;

    private final Context context;
    private final BellSettingView view;
    private final Device device;
    /**
     * Null until checkCloudUpgrade succeeds; a failed check leaves any earlier value in place.
     */
    private DeviceVersion deviceVersion;

    public BellSettingPresenter(Context context, BellSettingView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onTitleClick(int position) {
        // Only the left title button is handled; other positions do nothing.
        if (position == CommonTitle.POSITION_LEFT) {
            view.onCloseRequested();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bell_settings_cover_name) {
            // The view starts this screen itself; the presenter only supplies the context and the
            // request code.
            view.onStartActivity(context, REQUEST_BELL_INFO);
        } else if (id == R.id.bell_settings_volume_setting) {
            start(new Intent(context, BellVolumeSettingActivity.class));
        } else if (id == R.id.bell_settings_connect_videodoor) {
            start(new Intent(context, Relate2BellActivity.class));
        } else if (id == R.id.bell_settings_wifi_info) {
            // Besides the "devSN" that start adds, the Wi-Fi list also receives the whole Device
            // object under "device".
            start(new Intent(context, DevWifiListActivity.class).putExtra("device", device));
        } else if (id == R.id.bell_settings_cloud_upgrade) {
            if (deviceVersion != null && SettingPresenter.hasUpgrade(deviceVersion)) {
                // The upgrade screen is named by a class-name string, not a class reference, and
                // receives the serial and the cached version.
                start(new Intent().setClassName(context, "com.mm.android.easy4ip.settings.mydevice.editdevice.CloudUpgradeActivity")
                        .putExtra("deviceSN", device.getSN()).putExtra("deviceVersion", deviceVersion));
            } else {
                // Without a finished check, or when the cached version offers nothing newer, the
                // row shows the no-update message instead of opening a screen.
                view.onShowError(R.string.device_setting_cloud_no_update);
            }
        } else if (id == R.id.bell_settings_delete_dev) {
            view.showDeleteDialog(id);
        }
    }

    /** Asks the cloud for the doorbell's firmware and shows whether a newer one is offered. */
    public void checkCloudUpgrade() {
        // Loading is turned off on both outcomes, in onError and in onNext.
        view.setLoading(true);
        RxTaskRunner.runObservable(new Subscriber<DeviceVersion>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.onShowError(R.string.device_setting_cloud_upgrade_query_failed);
            }

            @Override
            public void onNext(DeviceVersion version) {
                view.setLoading(false);
                // The version is cached for the firmware row before the view is told the result.
                deviceVersion = version;
                view.onCloudUpgradeResult(SettingPresenter.hasUpgrade(version));
            }
        }, Observable.fromCallable(() -> SettingPresenter.queryCloudVersion(device)));
    }

    /**
     * Unbinds the doorbell from the account in the cloud and removes it here. A doorbell keeps no
     * cloud recordings, so deleteCloudVideos changes nothing.
     */
    public void deleteDevice(boolean deleteCloudVideos) {
        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onShowError(R.string.device_settings_delete_failed);
            }

            @Override
            public void onNext(Integer code) {
                // 0 means both the unbind and the local deletion went through; any other value is
                // the API's error code from GetErrorCode, shown together with the failure message.
                if (code == 0) {
                    view.onCloseRequested();
                } else {
                    view.onShowMessageWithCode(context.getString(R.string.device_settings_delete_failed), code);
                }
            }
        }, Observable.fromCallable(() -> {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            // The unbind request is {"Devices": [sn]}, one serial per call.
            JSONObject list = new JSONObject().put("Devices", new JSONArray().put(device.getSN()));
            // A nonzero return from UnBindDevices stops before the local records are touched, so
            // the device stays listed when the cloud refuses.
            if (api.UnBindDevices(list.toString()) != 0) {
                return api.GetErrorCode();
            }
            // The device row goes first, then its channel rows, selected by the same serial.
            DeviceManager.instance().delDeviceBySN(device.getSN());
            ChannelManager.instance().deleteChannelsByDeviceSN(device.getSN());
            return 0;
        }));
    }

    private void start(Intent intent) {
        // Every page opened through start receives the serial under "devSN", replacing any value
        // already put there.
        intent.putExtra("devSN", device.getSN());
        context.startActivity(intent);
    }
}
