/*
 * Both public rename methods build a change object with one key and pass it to save. save sends it
 * with ModifyDeviceInfo in the background and, on code 0, writes the name to the local Device or
 * channel record before calling returnResult. The channel number also works as a marker: -1 means
 * the device itself. The subscription is kept so release can cancel a pending save, after which
 * onNext does not run and no local record changes.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevChannelNameView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;
import com.mm.db.ChannelManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Renames a device or one of its channels in the cloud, then in the account's database, and
 * gives the name back to the screen. The title's back button leaves, its save button saves.
 */
public class ModifyDevChannelNamePresenter implements CommonTitle.OnTitleClickListener {
    private final IModifyDevChannelNameView view;
    private final Device device;
    /**
     * Only the latest save is held; a second save replaces the first, so release cancels only the
     * most recent one.
     */
    private Subscription subscription;

    public ModifyDevChannelNamePresenter(IModifyDevChannelNameView view, Device device) {
        this.view = view;
        this.device = device;
    }

    @Override
    public void onTitleClick(int position) {
        if (position == CommonTitle.POSITION_LEFT) {
            view.onLeftClick();
            view.exitPage();
        } else if (position == CommonTitle.POSITION_RIGHT) {
            view.onSaveClick();
        }
    }

    public void modifyDeviceName(final String name) {
        // -1 tells onNext to rename the device rather than a channel.
        save(name, new JSONObject(), "DevName", name, -1);
    }

    public void modifyChannelName(int channelNum, String name) {
        // The cloud takes channel names as a "Channels" array of {ChannelID, Name} objects; only
        // the renamed channel is sent.
        JSONArray channels = new JSONArray();
        try {
            channels.put(new JSONObject().put("ChannelID", channelNum).put("Name", name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        save(name, new JSONObject(), "Channels", channels, channelNum);
    }

    private void save(final String name, final JSONObject changes, String key, Object value, final int channelNum) {
        try {
            changes.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String sn = device.getSN();
        subscription = RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSaveError(-1);
            }

            @Override
            public void onNext(Integer code) {
                // A non-zero cloud code leaves the local database untouched, so the local name
                // changes only after the cloud accepts it.
                if (code != 0) {
                    view.showError(R.string.common_msg_save_cfg_failed, code);
                    return;
                }
                if (channelNum < 0) {
                    device.setDeviceName(name);
                    DeviceManager.getInstance().updateDevice(device);
                } else {
                    ChannelManager.instance().updateChannelName(name, sn, channelNum);
                }
                view.returnResult(name);
            }
        }, Observable.fromCallable(() -> {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            // ModifyDeviceInfo returns 0 on success; any other result is replaced by the cloud's
            // last error code for the message.
            return api.ModifyDeviceInfo(sn, changes.toString()) == 0 ? 0 : api.GetErrorCode();
        }));
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
