/*
 * Presenter for the device information screen. Clicks are dispatched by view id to screens started
 * for a result, to the clipboard, to the password screen or to closing the page. loadElectric
 * fetches one hub channel's battery level in the background. channelNum, set through
 * setChannelNum, decides whether the name row renames a channel or the device, so it should be set
 * before the user can tap. The battery result reaches the view as a pair of result code and level,
 * with -1 in either place when there is no value.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.ModifyDevPwdActivity;
import com.mm.android.easy4ip.devices.setting.view.callbacks.DeviceInfoView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.HubResponseParser;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The device information page: the cover (request 200), name (201) and channel name (202) rows
 * open their screens, the serial number is copied, the password row opens the password change,
 * and a hub channel's battery level comes from the cloud.
 */
public class DeviceInfoPresenter implements TitleClickListener, View.OnClickListener {
    private final Activity activity;
    private final DeviceInfoView view;
    private final Device device;
    /**
     * -1 means no channel was set; the name row then edits the device name.
     */
    private int channelNum = -1;

    public DeviceInfoPresenter(Activity activity, DeviceInfoView view, Device device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String sn = device.getSN();
        if (id == R.id.device_settings_info_cover) {
            activity.startActivityForResult(new Intent(activity, CoverSettingActivity.class).putExtra("devSN", sn), 200);
        } else if (id == R.id.device_settings_info_device_name) {
            // Both conditions must hold: a channel device with a channel set renames that channel,
            // while a channel device without one, or any other device, renames the device.
            if (DeviceCapability.isChannelDevice(device) && channelNum != -1) {
                DeviceCapability.startEditChannelName(activity, sn, channelNum, 202);
            } else {
                DeviceCapability.startEditDeviceName(activity, sn, 201);
            }
        } else if (id == R.id.device_settings_info_channel_name) {
            // This row always edits channel 0, with the same request code 202 as the name row.
            DeviceCapability.startEditChannelName(activity, sn, 0, 202);
        } else if (id == R.id.device_settings_info_serial_sn_img) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // "SN" is only the clip's label; the copied text is the serial itself.
            clipboard.setPrimaryClip(ClipData.newPlainText("SN", sn));
            Toast.makeText(activity, R.string.device_settings_sn_copied, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.device_settings_info_modify_psw) {
            activity.startActivity(new Intent(activity, ModifyDevPwdActivity.class)
                    .putExtra("devSN", sn).putExtra("modifyPasswordType", 0));
        } else {
            // Every id not matched above closes the page, not only the title's back button.
            view.closePage();
        }
    }

    /** Asks the hub, through the cloud, for the battery level of one of its cameras. */
    public void loadElectric(final int channel) {
        RxTaskRunner.runObservable(new Subscriber<int[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure before any reply is parsed, such as a throwing call, reports -1 for
                // both code and level.
                view.onElectricChanged(-1, -1);
            }

            @Override
            public void onNext(int[] result) {
                // result[0] is the reply's code and result[1] is the level, or -1.
                view.onElectricChanged(result[0], result[1]);
            }
        }, Observable.fromCallable(() -> {
            // The request is {"channels": [channel]}, one channel per call.
            String request = new JSONObject().put("channels", new JSONArray().put(channel)).toString();
            String reply = Easy4IpComponentApi.instance().GetHubAccessDevElectricInfo(device.getSN(), request);
            int code = HubResponseParser.getResultCode(reply);
            // Only a code of 20000 leads to parsing the level: a reply with code 20000 gives
            // {20000, level}, and any other code c gives {c, -1}.
            return new int[]{code, code == 20000 ? HubResponseParser.parseElectric(channel, reply) : -1};
        }));
    }
}
