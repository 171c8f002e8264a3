/*
 * Shows each accessory's name in a row layout the caller chooses, and shows its state text only
 * when the adapter was built with showState.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.ApInfo;

import java.util.List;

/** A gateway's accessories by name, with their online state on a protection gateway. */
public class ApListAdapter extends BaseAdapter {
    private final int layout;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private List<ApInfo> aps;
    private final Context context;
    private final boolean showState;

    public ApListAdapter(int layout, List<ApInfo> aps, Context context, boolean showState) {
        this.layout = layout;
        this.aps = aps;
        this.context = context;
        this.showState = showState;
    }

    /**
     * Swaps the list without redrawing; the rows change on the next notifyDataSetChanged.
     */
    public void setData(List<ApInfo> aps) {
        this.aps = aps;
    }

    @Override
    public int getCount() {
        return aps.size();
    }

    @Override
    public ApInfo getItem(int position) {
        return aps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ApInfo ap = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_settings_ap_list_item_name)).setText(ap.getApName());
        TextView state = convertView.findViewById(R.id.device_settings_ap_list_item_state);
        // A hidden state view is GONE, so the name takes its space; the state text is still set in
        // both cases.
        state.setVisibility(showState ? View.VISIBLE : View.GONE);
        state.setText(ap.getApState());
        return convertView;
    }
}
