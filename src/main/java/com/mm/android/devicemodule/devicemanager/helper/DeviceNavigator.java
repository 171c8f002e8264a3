package com.mm.android.devicemodule.devicemanager.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.devicemanager.view.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager.view.DeviceLabelActivity;
import com.mm.android.easy4ip.devices.setting.view.DeviceInfoActivity;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderRouter;

/**
 * Where the device detail screen leads: a channel's own detail, the device's settings, its
 * information page and its label.
 */
public class DeviceNavigator {

    /**
     * The detail screen of the channel (DATA_CHANNEL).
     */
    public static void goToChannelDetail(Fragment fragment, DHChannel channel) {
        if (fragment == null || channel == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DeviceDetailActivity.class);
        intent.putExtra("device_id", channel.getDeviceId());
        intent.putExtra("channel_id", channel.getChannelId());
        intent.putExtra("DATA_TYPE", "DATA_CHANNEL");
        fragment.startActivity(intent);
    }

    /**
     * The settings of the device (or of the channel named by channel_id), opened the way the app
     * provider opens them for a device_id and request_code.
     */
    public static void goToSettings(Activity activity, Bundle extras, int requestCode) {
        Bundle bundle = new Bundle(extras);
        bundle.putInt("request_code", requestCode);
        ProviderRouter.getAppProvider().goToDeviceSettings(activity, bundle);
    }

    /**
     * The device's information page (model, version, storage...).
     */
    public static void goToDeviceInfo(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, DeviceInfoActivity.class);
        intent.putExtra("devSN", deviceId);
        activity.startActivity(intent);
    }

    /**
     * The device's printable label with its QR code.
     */
    public static void goToDeviceLabel(Activity activity, DHDevice device, DeviceLabelInfo labelInfo) {
        Intent intent = new Intent(activity, DeviceLabelActivity.class);
        intent.putExtra("DEVICE_INFO", device);
        intent.putExtra("PARAM", labelInfo);
        activity.startActivity(intent);
    }
}
