/*
 * Feeds an ExpandableListView from two sources: a device list for the groups, and a map from a
 * gateway's serial number to its accessory serial numbers for the children. Children are looked up
 * by the group's serial number on every call, so a device with no map entry simply has no
 * children. Each refresh through notifyDataSetChanged expands every group again, which is why the
 * adapter holds the list view. Ids are positions, not stable ones, so they change when the list
 * changes.
 */
package com.mm.android.easy4ip.me.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The account's devices as groups (name and serial number), each gateway's accessories (APs) as its
 * children. The groups stay expanded.
 */
public class DeviceListAdapter extends BaseExpandableListAdapter {

    /**
     * Never null: the constructor and setDevices both put an empty list in place of null.
     */
    protected List<Device> devices;

    /**
     * Keyed by device serial number; each value lists accessory serial numbers in display order.
     */
    protected HashMap<String, List<String>> apListMap = new HashMap<>();

    private final Context context;

    private final ExpandableListView listView;

    public DeviceListAdapter(List<Device> devices, Context context, ExpandableListView listView) {
        this.devices = devices != null ? devices : new ArrayList<Device>();
        this.context = context;
        this.listView = listView;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices != null ? devices : new ArrayList<Device>();
        notifyDataSetChanged();
    }

    public void setApListMap(HashMap<String, List<String>> apListMap) {
        // Does not refresh the list; the new children appear on the next notifyDataSetChanged.
        this.apListMap = apListMap != null ? apListMap : new HashMap<String, List<String>>();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the refresh, so it uses the new group count and a group added by setDevices
        // also comes up expanded.
        for (int i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private List<String> aps(int groupPosition) {
        // A device without an entry gets a fresh empty list, so counts and lookups need no null
        // check.
        List<String> aps = apListMap.get(devices.get(groupPosition).getSN());
        return aps != null ? aps : new ArrayList<String>();
    }

    @Override
    public int getGroupCount() {
        return devices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return aps(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return devices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return aps(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and sets both texts again, so no old value is
        // left over.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        Device device = devices.get(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(device.getDeviceName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getSN());
        return view;
    }

    /** An accessory shows its name, or its serial number while it has none. */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        String apSn = aps(groupPosition).get(childPosition);
        // The name is looked up for each row by gateway serial and accessory serial; the map holds
        // serials only.
        ApInfo apInfo = ApInfoManager.getInstance().getApInfo(devices.get(groupPosition).getSN(), apSn);
        String name = apInfo != null ? apInfo.getApName() : null;
        ((TextView) view.findViewById(android.R.id.text1)).setText(name == null || name.isEmpty() ? apSn : name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
