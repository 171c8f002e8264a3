/*
 * Loads and saves the device's time zone and daylight saving settings, stored on the device as its
 * "TimeZone" config. Clicks are routed to view actions. loadDevice fills the Device object from
 * the config JSON through DeviceJsonUtil. saveConfig writes a JSON string built by the view back
 * to the device. Both run on RxTaskRunner inside one CompositeSubscription, which release cancels.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.ITimeZoneConfigView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.DeviceJsonUtil;
import com.mm.common.title.TitleClickListener;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * The device's time zone and daylight saving time, kept on the device as its config "TimeZone"
 * (DeviceJsonUtil's JSON).
 */
public class TimeZoneConfigPresenter implements TitleClickListener, View.OnClickListener {
    private static final String CONFIG = "TimeZone";

    private final Context context;
    private final ITimeZoneConfigView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The serial is not stored. Each of loadDevice and saveConfig takes its own serial.
     */
    public TimeZoneConfigPresenter(Context context, ITimeZoneConfigView view, String sn) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right) {
            view.saveSettings();
        } else if (id == R.id.device_settings_time_zone) {
            // The view gets code 150 for the time zone picker and 151 for the summer time picker,
            // and must tell them apart by these values.
            view.onSelectAction(context, 150);
        } else if (id == R.id.summer_time_switch) {
            // Flips the summer time switch locally. Nothing is saved until the title's right
            // button is pressed.
            view.setSummerTimeEnabled(!view.isSummerTimeSelected());
        } else if (id == R.id.summer_time_select) {
            view.onSelectAction(context, 151);
        } else {
            // Any other id, such as the back button, asks the view to confirm leaving.
            view.confirmExit();
        }
    }

    /**
     * Throwing here, inside a background task, sends an unknown serial to that task's onError
     * instead of returning null.
     */
    private static Device device(String sn) {
        Device device = DeviceManager.getInstance().getDeviceBySN(sn);
        if (device == null) {
            throw new IllegalStateException("no device " + sn);
        }
        return device;
    }

    /** Reads the time settings from the device; a device never set has no time zone (-1). */
    public void loadDevice(final String sn) {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Device>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the view gets the read failed message along with the SDK's last error
                // code.
                view.onTimeRangeChanged(R.string.common_msg_get_cfg_failed, INetSDK.GetLastError());
            }

            @Override
            public void onNext(Device device) {
                view.onDeviceLoaded(device);
            }
        }, Observable.fromCallable(() -> {
            Device device = device(sn);
            JSONObject table = DeviceWebConfig.get(device, CONFIG);
            // A missing config is parsed as an empty object, so fromJson still runs and fills in
            // its defaults. The fields are set on the same Device that is then returned.
            DeviceJsonUtil.fromJson(table == null ? new JSONObject() : table, device);
            return device;
        })));
    }

    public void saveConfig(final String sn, final String json) {
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // onSaveRequested is called on every outcome, before the result message is shown.
                view.onSaveRequested();
                view.onSummerTimeSwitched(context.getString(R.string.common_msg_save_cfg_failed), false);
            }

            @Override
            public void onNext(Boolean saved) {
                view.onSaveRequested();
                if (saved) {
                    view.onSummerTimeSwitched(context.getString(R.string.common_msg_save_cfg_success), false);
                    // The screen closes only after a successful save. On failure it stays open so
                    // the user can retry.
                    view.closeScreen();
                } else {
                    view.onSummerTimeSwitched(context.getString(R.string.common_msg_save_cfg_failed), false);
                }
            }
        }, Observable.fromCallable(() -> DeviceWebConfig.set(device(sn), CONFIG, new JSONObject(json)))));
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
