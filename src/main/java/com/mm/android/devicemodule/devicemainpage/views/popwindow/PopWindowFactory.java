package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.popwindow.BasePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.ElectricPopWindow;
import com.mm.android.easy4ip.share.views.popwindow.WifiStatePopWindow;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Makes and shows the pop-ups of the device list home's rows.
 */
public class PopWindowFactory {

    /**
     * DEVOPTIONS is a channel's options; the others are the state pop-ups of a row's status icons
     * (battery, network by access type, mobile signal, door lock).
     */
    public enum PopWindowType {
        DEVOPTIONS, POWER, WIFI, LAN, SIMCARD, SIGNAL, LOCK
    }

    /**
     * Shows the pop-up of the type for the device and channel, below anchor, or at the bottom of
     * the activity when anchor is null, and returns it; null for a type that has no pop-up here
     * (LAN, SIMCARD, SIGNAL and LOCK are not in this version). WIFI and POWER ask the state of a
     * device the SaaS device server serves (PaaS access) of that server, else of the cloud: a
     * channel of a hub (a device with several channels) or a battery as the channel's, the Wi-Fi
     * of a single device as the device's.
     */
    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, DHDevice device, DHChannel channel, View anchor) {
        if (activity == null) {
            return null;
        }
        BasePopWindow window;
        boolean saas = DHDevice.AccessType.PaaS.name().equalsIgnoreCase(device.getAccessType());
        int channelId = channel == null ? 0 : Integer.parseInt(channel.getChannelId());
        // The caller gives no list position: the refresh event these pop-ups post carries -1.
        if (type == PopWindowType.DEVOPTIONS) {
            View content = LayoutInflater.from(activity).inflate(R.layout.device_option_pop_window, null);
            DeviceOptionPopWindow options = new DeviceOptionPopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, device, channel);
            // The four state buttons share the screen's width.
            options.setButtonWidth(activity.getResources().getDisplayMetrics().widthPixels / 4);
            window = options;
        } else if (type == PopWindowType.WIFI) {
            WifiStatePopWindow.WifiSource source = saas ? WifiStatePopWindow.WifiSource.SAAS_DEVICE_SERVER
                    : channel != null && device.isMultiDevice() ? WifiStatePopWindow.WifiSource.CLOUD_CLIENT_CHANNEL
                    : WifiStatePopWindow.WifiSource.CLOUD_CLIENT_DEVICE;
            window = new WifiStatePopWindow(LayoutInflater.from(activity).inflate(R.layout.device_wifi_state_pop_window, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, source, device.getDeviceId(), channelId);
        } else if (type == PopWindowType.POWER) {
            ElectricPopWindow.ElectricSource source = saas ? ElectricPopWindow.ElectricSource.SAAS_DEVICE_SERVER
                    : ElectricPopWindow.ElectricSource.CLOUD_CLIENT_CHANNEL;
            window = new ElectricPopWindow(LayoutInflater.from(activity).inflate(R.layout.device_electric_pop_window, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1, source, device.getDeviceId(), channelId);
        } else {
            return null;
        }
        window.bindContent(activity);
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return window;
    }
}
