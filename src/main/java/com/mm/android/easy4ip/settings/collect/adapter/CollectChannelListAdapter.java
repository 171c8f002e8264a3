package com.mm.android.easy4ip.settings.collect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.ViewHolder;

import java.util.List;

/**
 * Rows of the channels in one favourite group: the device's name over the channel's name. The two
 * lists are the screen's own, one entry per row at the same index, and are read as they change.
 */
public class CollectChannelListAdapter extends BaseAdapter {

	private List<String> mDeviceNames;
	private List<String> mChannelNames;
	private Context mContext;

	public CollectChannelListAdapter(List<String> deviceNames, List<String> channelNames, Context context) {
		mDeviceNames = deviceNames;
		mChannelNames = channelNames;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mChannelNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannelNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(R.layout.me_collect_channel_item, convertView, mContext, parent);
		((TextView) holder.findViewById(R.id.collect_channel_device_name)).setText(mDeviceNames.get(position));
		((TextView) holder.findViewById(R.id.collect_channel_name)).setText(mChannelNames.get(position));
		return holder.getView();
	}
}
