package com.mm.android.easy4ip.me.settings.view;

import android.text.Editable;

import java.util.HashMap;
import java.util.List;

/**
 * The "my devices" screen as its presenter sees it. resId is the id of the list clicked (the
 * device list or the search results).
 */
public interface MyDevicesView {

    void onApItemClick(int firstPosition, int secondPosition, int resId);

    void onSearchTextChanged(Editable s);

    /** The accessory serial numbers read for a gateway, keyed by the gateway's serial number. */
    void onApListLoaded(HashMap<String, List<String>> apListMap);

    void onDeviceClick(int firstPosition, int resId);

    void onDeviceSettingsClick(int firstPosition, int resId);

    void onSearchCancel();

    void onAddDevice();
}
