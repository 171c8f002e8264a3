/*
 * Shows one row per doorbell connected to the chime, with its name, in the row layout the caller
 * passes.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ConnectBellPresenter;
import com.mm.android.logic.db.ConnectBellInfo;

import java.util.List;

/** The names of the doorbells connected to a chime. */
public class ConnectBellAdapter extends BaseAdapter {
    private final int layout;
    /**
     * The caller's list is kept as given, so edits to it show after notifyDataSetChanged; it must
     * not be null, because getCount reads its size.
     */
    private final List<ConnectBellInfo> bells;
    private final Context context;

    public ConnectBellAdapter(int layout, List<ConnectBellInfo> bells, Context context, ConnectBellPresenter presenter) {
        this.layout = layout;
        this.bells = bells;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bells.size();
    }

    @Override
    public ConnectBellInfo getItem(int position) {
        return bells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none can be reused; a reused row has its name set again
            // on each call.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.connect_bell_list_item_name)).setText(getItem(position).getBellName());
        return convertView;
    }
}
