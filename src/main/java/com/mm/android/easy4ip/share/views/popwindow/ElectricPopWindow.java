/*
 * Shows a popup with the power state of one device or hub channel. bindContent wires the close
 * button and, depending on the source given to the constructor, starts either a hub sub-device
 * query or a device-server query. Both paths end in showElectricInfo, which swaps the progress
 * view for an icon and texts; a null result gives the query-failed state. A non-null result makes
 * postRefreshEvent broadcast the device serial, channel and list position on the EventBus, and
 * only the hub path also writes type and level into the cached channel. bindContent must run
 * first, since it sets the view fields results are drawn into.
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
import com.mm.android.logic.utility.ArrayTextJoiner;
import com.mm.android.logic.utility.HubResponseParser;
import com.mm.android.common.baseclass.ResultSubscriber;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 电量展示
 */
public class ElectricPopWindow extends BasePopWindow {

    /**
     * Chooses which query bindContent runs: the hub sub-device query or the device-server query.
     */
    public enum ElectricSource {
        // 来源于Hub设备子设备列表
        CLOUD_CLIENT_CHANNEL,
        // 来源于 saas 设备列表
        SAAS_DEVICE_SERVER,
    }

    /**
     * Position of the item in the caller's list; it is only passed on in the refresh event bundle.
     */
    private int position;
    private ElectricSource source;
    private String deviceSn;
    /**
     * Hub channel number; the constructor always overwrites the -1 default. Used in the hub
     * request, the cache lookup and the event bundle.
     */
    private int channelId = -1;

    /**
     * Kept from bindContent so showElectricInfo can load the battery label string.
     */
    private Activity hostActivity;
    private ProgressBar progressBar;
    private TextView errorText;
    private LinearLayout electricLayout;
    private ImageView statusImage;
    private TextView typeText;
    private TextView valueText;

    public ElectricPopWindow(View view, int dialogWidth, int dialogHeight, int position, ElectricSource source, String deviceSn, int channelId) {
        super(view, dialogWidth, dialogHeight);
        this.position = position;
        this.source = source;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
    }

    /**
     * Looks up the views in the content view, then starts the query for the chosen source; the
     * view fields must be set here before any result is shown.
     */
    @Override
    public void bindContent(Activity activity) {
        hostActivity = activity;
        View view = getContentView();
        Button closeBtn = (Button) view.findViewById(R.id.device_electricity_close);
        progressBar = (ProgressBar) view.findViewById(R.id.device_electricity_progress);
        errorText = (TextView) view.findViewById(R.id.device_electricity_error);
        electricLayout = (LinearLayout) view.findViewById(R.id.device_electric_layout);
        statusImage = (ImageView) view.findViewById(R.id.device_electricity_status_img);
        typeText = (TextView) view.findViewById(R.id.device_electricity_type);
        valueText = (TextView) view.findViewById(R.id.device_electricity_value);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        switch (source) {
            case CLOUD_CLIENT_CHANNEL:
                loadElectricInfo();
                break;
            case SAAS_DEVICE_SERVER:
                queryElectricFromDeviceServer();
                break;
        }
    }

    public void onWindowChanged(Activity activity, boolean isOpen) {

    }

    /**
     * Asks the hub for the power info of this one channel inside an Observable run through
     * RxTaskRunner. It then draws the result and, when the result is non-null, saves it to the
     * cached channel and posts a refresh event.
     */
    private void loadElectricInfo() {

        Observable<DeviceEletricInfo> observable = Observable.create(new Observable.OnSubscribe<DeviceEletricInfo>() {
            @Override
            public void call(Subscriber<? super DeviceEletricInfo> subscriber) {
                // The request body lists just this channel, e.g. channelId 3 gives
                // {"channels":[3]}.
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

                String info = Easy4IpComponentApi.instance().GetHubAccessDevElectricInfo(deviceSn, object.toString());
                LogUtil.debug("info", " GetHubAccessDevElectricInfo=" + info);
                // Any result code other than 20000 is passed on as null, which showElectricInfo
                // draws as the query-failed state.
                if (HubResponseParser.getResultCode(info) != 20000)
                {
                    subscriber.onNext(null);
                } else {
                    subscriber.onNext(HubResponseParser.parseElectricInfo(channelId, info));
                }
            }
        });

        ResultSubscriber<DeviceEletricInfo> subscriber = new ResultSubscriber<DeviceEletricInfo>() {
            @Override
            public void onResult(DeviceEletricInfo eletricInfo) {
                showElectricInfo(eletricInfo);
                // A failed query stops after drawing: no cache write and no refresh event.
                if (null != eletricInfo)
                {
                    Channel channel = ChannelManager.getInstance().getChannel(deviceSn, channelId);
                    // The channel may be missing from the cache; the refresh event is still posted
                    // then.
                    if (null != channel)
                    {
                        channel.setElectricType(eletricInfo.getType());
                        channel.setElectric(eletricInfo.getDefaultElectric());
                        ChannelManager.getInstance().updateChannelElectric(channel);
                    }
                    postRefreshEvent();
                }
            }
        };
        RxTaskRunner.runObservable(subscriber, observable);
    }

    /**
     * Resets the panel to the result layout, then picks icon and texts; a null info and a level of
     * -1 both count as failure. The percentage line is shown only for the battery case.
     */
    private void showElectricInfo(DeviceEletricInfo eletricInfo)
    {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        electricLayout.setVisibility(View.VISIBLE);
        valueText.setVisibility(View.GONE);
        typeText.setVisibility(View.VISIBLE);
        int electric = -1;
        if (null != eletricInfo)
        {
            electric = eletricInfo.getDefaultElectric();
        }
        if (null != eletricInfo && electric != -1)
        {
            if (eletricInfo.isBattery()) {
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(ArrayTextJoiner.join(new String[]{hostActivity.getString(R.string.device_battery_electric), electric + "", "%"}));
                // Level bands: 80 or more uses the full icon, 21 to 79 the normal icon, and 20 or
                // less the low icon; e.g. 50 shows normal and 20 shows low.
                if (electric >= 80) {
                    statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_more);
                } else if (electric > 20 && electric < 80) {
                    statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_normal);
                }
                if (electric <= 20) {
                    statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_less);
                }
                typeText.setText(R.string.device_battery_using);
            } else if (eletricInfo.isAdapter()) {
                statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_adapter);
                typeText.setText(R.string.device_electric_source);
            } else if (eletricInfo.isBatteryAdapter()) {
                statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_charge);
                typeText.setText(R.string.device_battery_charging);
            } else {
                statusImage.setBackgroundResource(R.drawable.homepage_frame_electric_warning);
                typeText.setText(R.string.device_battery_unknown);
            }
        } else {
            statusImage.setBackgroundResource(R.drawable.homepage_frame_nonetwork);
            typeText.setText(R.string.common_query_failed);
        }
    }

    /**
     * Asks the device-info provider instead of the hub; msg.what of 1 carries the info in msg.obj,
     * and anything else is drawn as failure. Unlike the hub path, nothing is written to the
     * channel cache.
     */
    private void queryElectricFromDeviceServer() {

        ProviderManager.getDeviceInfoProvider().queryElectricInfo(deviceSn, new MessageCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    DeviceEletricInfo info = (DeviceEletricInfo) msg.obj;
                    showElectricInfo(info);
                    postRefreshEvent();
                } else {
                    DeviceEletricInfo info = null;
                    showElectricInfo(info);
                }
            }
        });
    }

    /**
     * Broadcasts which list item changed, under the code "wifiAndElectric", carrying position,
     * channelId and deviceSn in the bundle.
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
