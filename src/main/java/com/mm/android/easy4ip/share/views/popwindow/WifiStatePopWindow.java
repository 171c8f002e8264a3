/*
 * Shows a popup with the Wi-Fi state of a device or hub channel. bindContent wires the close
 * button and, depending on the source given to the constructor, starts one of three queries:
 * directly on the device, through the hub for a channel, or from the device-info provider. Every
 * path ends in showWifiState, which swaps the progress view for an icon and strength text and
 * shows the query-failed state for null. The device and hub paths also save what they learned to
 * the cached device or channels, and the paths post a refresh event on the EventBus when they
 * succeed. bindContent must run first, as it sets the view fields.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.base.popwindow.BasePopWindow;
import com.mm.android.provider.ProviderManager;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ArrayTextJoiner;
import com.mm.android.logic.utility.HubResponseParser;
import com.mm.android.common.baseclass.ResultSubscriber;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.convert.JsonConverter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class WifiStatePopWindow extends BasePopWindow {

    /**
     * Chooses which of the three queries bindContent runs.
     */
    public enum WifiSource {
        // 来源于直连设备列表
        CLOUD_CLIENT_DEVICE,
        // 来源于Hub设备子设备列表
        CLOUD_CLIENT_CHANNEL,
        // 来源于 saas 设备列表
        SAAS_DEVICE_SERVER,
    }

    /**
     * Picks which query bindContent starts; set once by the constructor.
     */
    private WifiSource source;
    private String deviceSn;
    /**
     * Hub channel number, always overwritten by the constructor; used only in the hub request, its
     * parsing and the event bundle.
     */
    private int channelId = -1;

    /**
     * List position, passed on only in the refresh event bundle.
     */
    private int position;
    private Activity hostActivity;
    private ProgressBar progressBar;
    private TextView errorText;
    private LinearLayout strengthLayout;
    private ImageView statusImage;
    private TextView strengthText;

    public WifiStatePopWindow(View view, int dialogWidth, int dialogHeight, int position, WifiSource source, String deviceSn, int channelId) {
        super(view, dialogWidth, dialogHeight);
        this.position = position;
        this.source = source;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
    }

    /**
     * Finds the views, then starts the query for the chosen source; results are drawn into the
     * view fields set here.
     */
    @Override
    public void bindContent(Activity activity) {
        hostActivity = activity;
        View view = getContentView();
        progressBar = (ProgressBar) view.findViewById(R.id.device_wifi_progress);
        errorText = (TextView) view.findViewById(R.id.device_wifi_error);
        strengthLayout = (LinearLayout) view.findViewById(R.id.device_wifi_strength_layout);
        statusImage = (ImageView) view.findViewById(R.id.device_wifi_status_img);
        strengthText = (TextView) view.findViewById(R.id.device_wifi_strength);
        Button closeBtn = (Button) view.findViewById(R.id.device_wifi_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        switch (source) {
            case CLOUD_CLIENT_DEVICE:
                loadWifiStateFromDevice();
                break;
            case CLOUD_CLIENT_CHANNEL:
                loadWifiStateFromChannel();
                break;
            case SAAS_DEVICE_SERVER:
                loadWifiStateFromServer();
                break;
        }
    }

    public void onWindowChanged(Activity activity, boolean isOpen) {

    }

    /**
     * Fetches the Wi-Fi state from the device itself inside an OnSubscribe run by RxTaskRunner,
     * parses the JSON into a BaseResponse, then draws it and updates the cached device.
     */
    private void loadWifiStateFromDevice() {

        ResultSubscriber<BaseResponse<WifiStateInfo>> subscriber = new ResultSubscriber<BaseResponse<WifiStateInfo>>() {
            @Override
            public void onResult(BaseResponse<WifiStateInfo> response) {

                // A null response or any result code other than 20000 is shown as query failed,
                // and no cache write or refresh event follows.
                if (null != response && response.getResult() == 20000) {
                    WifiStateInfo info = response.getData();

                    showWifiState(info);

                    // 更新数据库wifi强度
                    Device device = DeviceManager.getInstance().getDevice(deviceSn);
                    // The device may be missing from the cache; the refresh event is posted either
                    // way. Link state is stored as 1 or 0.
                    if (device != null) {
                        device.setWifiLinkEnable(info.isLinkEnable() ? 1 : 0);
                        device.setWifiSSID(info.getSSID());
                        device.setWifiIntensity(info.getIntensity());
                        DeviceManager.getInstance().updateDevice(device);
                    }
                    postRefreshEvent();
                } else {
                    WifiStateInfo info = null;
                    showWifiState(info);
                }
            }
        };

        Observable.OnSubscribe<BaseResponse<WifiStateInfo>> onSubscribe = new Observable.OnSubscribe<BaseResponse<WifiStateInfo>>() {
            @Override
            public void call(Subscriber<? super BaseResponse<WifiStateInfo>> subscriber) {
                String ret = Easy4IpComponentApi.instance().GetCurrentWifiInfo(deviceSn, "");
                // If the parse yields null, onResult receives null and shows the failure state.
                BaseResponse<WifiStateInfo> response = JsonConverter.parseResponse(ret, WifiStateInfo.class);
                subscriber.onNext(response);
            }
        };

        RxTaskRunner.runOnSubscribe(subscriber, onSubscribe);
    }

    /**
     * Resets the panel to the result layout, then picks icon and text from link state and
     * intensity; null means the query failed.
     */
    private void showWifiState(WifiStateInfo info) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        strengthLayout.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.VISIBLE);

        if (null == info) {
            statusImage.setBackgroundResource(R.drawable.homepage_frame_nonetwork);
            strengthText.setText(R.string.common_query_failed);
        } else {
            boolean isWifiEnable = info.isLinkEnable();
            int wifiStrength = info.getIntensity(); // 信号差级别 [0, 5]，越大信号越好
            if (isWifiEnable) {
                // Intensity bands: 0–1 poor, 2–3 middle, 4–5 good; e.g. 3 shows the normal icon
                // with the middle label. Any other value hits default and leaves the icon and text
                // as they were.
                switch (wifiStrength) {
                    case 0:
                    case 1:
                        statusImage.setBackgroundResource(R.drawable.homepage_frame_wifi_less);
                        strengthText.setText(ArrayTextJoiner.join(new String[]{hostActivity.getString(R.string.device_list_wifi_strength), hostActivity.getString(R.string.device_list_wifi_poor)}));
                        break;
                    case 2:
                    case 3:
                        statusImage.setBackgroundResource(R.drawable.homepage_frame_wifi_normal);
                        strengthText.setText(ArrayTextJoiner.join(new String[]{hostActivity.getString(R.string.device_list_wifi_strength), hostActivity.getString(R.string.device_list_wifi_middle)}));
                        break;
                    case 4:
                    case 5:
                        statusImage.setBackgroundResource(R.drawable.homepage_frame_wifi_more);
                        strengthText.setText(ArrayTextJoiner.join(new String[]{hostActivity.getString(R.string.device_list_wifi_strength), hostActivity.getString(R.string.device_list_wifi_preferable)}));
                        break;
                    default:
                        break;
                }
            } else {
                // A disabled link shows the warning icon and the unconnected label, whatever the
                // intensity.
                statusImage.setBackgroundResource(R.drawable.homepage_frame_wifi_warning);
                strengthText.setText(ArrayTextJoiner.join(new String[]{hostActivity.getString(R.string.device_list_wifi_strength), hostActivity.getString(R.string.device_list_wifi_unconnect)}));
            }
        }
    }

    /**
     * Queries the hub for this channel and emits its intensity to the subscriber below. It then
     * uses the same response to refresh every cached channel of the device.
     */
    private void loadWifiStateFromChannel() {
        Observable<Integer> observable = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Requests only this channel, e.g. channelId 2 gives {"channels":[2]}.
                JSONObject object = new JSONObject();
                try
                {
                    JSONArray array = new JSONArray();
                    array.put(channelId);
                    object.put("channels", array);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                String info = Easy4IpComponentApi.instance().GetHubAccessDevWifiInfo(deviceSn, object.toString());
                LogUtil.debug("info", " GetHubAccessDevWifiInfo=" + info);

                int code = HubResponseParser.getResultCode(info);
                if (code != 20000)
                {
                    // A result code other than 20000 goes to onError with the code as its message,
                    // which is drawn as failure; nothing is saved.
                    subscriber.onError(new Throwable(String.valueOf(code)));
                } else {
                    // The intensity is emitted before the channel list is parsed and saved.
                    subscriber.onNext(HubResponseParser.parseWifiIntensity(channelId, info));

                    List<Channel> channels = ChannelManager.getInstance().getChannels(deviceSn);
                    // All channels of the device are updated from the one response; they are
                    // written back and the refresh event is posted only when the parser returns 0.
                    int ret = HubResponseParser.parseChannelsWifi(channels, info);

                    if (ret == 0)
                    {
                        for (Channel channel : channels) {
                            ChannelManager.getInstance().updateChannelWifi(channel);
                        }
                        postRefreshEvent();
                    }
                }
            }
        });

        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                WifiStateInfo info = null;
                showWifiState(info);
            }

            @Override
            public void onNext(Integer intensity) {
                // Intensity values: -1 is shown as query failed, and -2 as a disabled link with
                // the warning icon. Any other value is taken as a linked intensity, e.g. 4 shows
                // the good icon.
                if (intensity == -1)
                {
                    WifiStateInfo info = null;
                    showWifiState(info);
                } else {
                    WifiStateInfo info = new WifiStateInfo();
                    info.setLinkEnable(intensity != -2);
                    info.setIntensity(intensity);
                    showWifiState(info);
                }
            }
        }, observable);
    }

    /**
     * Asks the device-info provider; msg.what of 1 carries a WifiStateInfo in msg.obj, and
     * anything else is drawn as failure.
     */
    private void loadWifiStateFromServer() {
        ProviderManager.getDeviceInfoProvider().queryWifiInfo(deviceSn, new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    WifiStateInfo info = (WifiStateInfo) msg.obj;
                    showWifiState(info);

                    // 不更新数据库wifi强度
                    postRefreshEvent();
                } else {
                    WifiStateInfo info = null;
                    showWifiState(info);
                }
            }
        });
    }

    /**
     * Broadcasts the changed list item under the code "wifiAndElectric" with position, channelId
     * and deviceSn in the bundle; the electric popup posts the same code.
     */
    private void postRefreshEvent()
    {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("channelId", channelId);
        bundle.putString("deviceSn", deviceSn);
        AlarmLocalEvent event = new AlarmLocalEvent(bundle);
        event.setCode("wifiAndElectric");
        EventBus.getDefault().post(event);
    }

}
