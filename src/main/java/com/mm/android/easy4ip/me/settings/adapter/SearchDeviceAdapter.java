/*
 * Lets the search replace both the found devices and their accessory map in one call, and keeps
 * the base class's drawing and group expansion.
 */
package com.mm.android.easy4ip.me.settings.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

import com.mm.android.logic.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The search results: the devices found, with their accessories.
 */
public class SearchDeviceAdapter extends DeviceListAdapter {

    public SearchDeviceAdapter(List<Device> devices, Context context, ExpandableListView listView) {
        super(devices, context, listView);
    }

    /**
     * Neither change is shown until notifyDataSetChanged runs, which also expands the new groups.
     */
    public void setData(List<Device> devices, HashMap<String, List<String>> apListMap) {
        this.devices = devices != null ? devices : new ArrayList<Device>();
        setApListMap(apListMap);
    }

    public List<Device> getDevices() {
        // Returns the adapter's own list, not a copy.
        return devices;
    }
}
