package com.mm.android.devicemodule.devicemainpage.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.popwindow.BasePopWindow;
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
     * (the state pop-ups are not in this version).
     */
    public BasePopWindow createPopWindow(Activity activity, PopWindowType type, DHDevice device, DHChannel channel, View anchor) {
        if (activity == null || type != PopWindowType.DEVOPTIONS) {
            return null;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.device_option_pop_window, null);
        DeviceOptionPopWindow window = new DeviceOptionPopWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, device, channel);
        // The four state buttons share the screen's width.
        window.setButtonWidth(activity.getResources().getDisplayMetrics().widthPixels / 4);
        window.bindContent(activity);
        if (anchor != null) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        return window;
    }
}
