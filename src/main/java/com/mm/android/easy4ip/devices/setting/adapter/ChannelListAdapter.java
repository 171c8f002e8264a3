/*
 * Lists channel names in a fixed row layout, and one flag shows or hides the pick arrow on every
 * row together.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;

import java.util.List;

/** The channels of a device by name; in a selectable list each row shows a pick arrow. */
public class ChannelListAdapter extends BaseAdapter {
    private final Context context;
    private List<Channel> channels;
    /**
     * Starts true, so the arrows show until setSelectable(false) is called.
     */
    private boolean selectable = true;

    public ChannelListAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * Replaces the list without redrawing; the caller must trigger notifyDataSetChanged.
     */
    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception; getItem is only reached for
        // rows that were counted.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.channel_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.channel_list_item_name)).setText(getItem(position).getName());
        // GONE removes the arrow's space from the row, unlike INVISIBLE.
        convertView.findViewById(R.id.channel_list_item_arrow).setVisibility(selectable ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
