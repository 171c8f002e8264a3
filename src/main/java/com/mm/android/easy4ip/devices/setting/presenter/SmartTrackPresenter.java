/*
 * Finds which channels of the device support smart tracking, asks the device for those channels'
 * switches and shows them, and writes a single channel's switch when the user flips it. Both
 * loadChannels and setChannelEnabled run their device calls through RxTaskRunner and keep the
 * subscriptions in one shared CompositeSubscription. The view first gets the list of supported
 * channels and then one onChannelToggle call per channel in the reply.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.util.SparseArray;
import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.devicemanager.entity.ConfigResponse;
import com.mm.android.easy4ip.devicemanager.model.DeviceConfigRequest;
import com.mm.android.easy4ip.devices.setting.view.contract.SmartTrackView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.common.title.TitleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Smart tracking per channel: the channels that support it (the device's "smartTrack" ability)
 * and their switches, read from and set on the device through DeviceConfigRequest.
 */
public class SmartTrackPresenter implements TitleClickListener {
    /**
     * Serves both as the channel ability name checked on the device and as the config item key in
     * queries, writes and replies.
     */
    private static final String SMART_TRACK = "smartTrack";

    private final SmartTrackView view;
    private final String devSN;
    private final DeviceConfigRequest request = new DeviceConfigRequest();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SmartTrackPresenter(SmartTrackView view, String devSN) {
        this.view = view;
        this.devSN = devSN;
    }

    @Override
    public void onClick(View v) {
        view.closePage();
    }

    public void loadChannels() {
        Device device = DeviceManager.getInstance().getDevice(devSN);
        final List<Integer> channels = new ArrayList<>();
        SparseArray<List<String>> items = new SparseArray<>();
        // When the device is unknown the loop never runs, so the query still goes out but with no
        // channels, and the view gets an empty list.
        for (int channel = 0; device != null && channel < device.getChannelCount(); channel++) {
            boolean supported = DeviceCapability.hasChannelIndexAbility(device, channel, SMART_TRACK);
            // Support is recorded for every channel, including unsupported ones, so stale entries
            // from an earlier load are overwritten.
            AlarmSettingsUtil.setSupported(devSN, channel, supported);
            if (supported) {
                channels.add(channel);
                // Each supported channel asks only for the smartTrack item.
                items.put(channel, Collections.singletonList(SMART_TRACK));
            }
        }
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<ConfigResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed query still shows the supported channels, just without their switch
                // states.
                view.refreshChannels(channels);
            }

            @Override
            public void onNext(ConfigResponse response) {
                view.refreshChannels(channels);
                SparseArray<HashMap<String, Boolean>> configs = response.getChannelConfigs();
                for (int i = 0; i < configs.size(); i++) {
                    // A channel whose reply lacks the item, or holds null, shows as off.
                    view.onChannelToggle(configs.keyAt(i), Boolean.TRUE.equals(configs.valueAt(i).get(SMART_TRACK)));
                }
            }
        }, request.queryConfig(devSN, items)));
    }

    public void setChannelEnabled(final int channel, final boolean enabled) {
        HashMap<String, Boolean> items = new HashMap<>();
        items.put(SMART_TRACK, enabled);
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed write flips the switch back to the state it had before the request.
                view.onChannelToggle(channel, !enabled);
            }

            @Override
            public void onNext(Integer code) {
                // Only reply code 20000 keeps the requested state. Enabling channel 2 and getting
                // 500 back shows channel 2 off again.
                view.onChannelToggle(channel, code == 20000 ? enabled : !enabled);
            }
        }, request.setConfig(devSN, channel, items)));
    }
}
