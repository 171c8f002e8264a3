/*
 * List adapter with one row per cloud video, showing that video's begin time as the row text. The
 * caller supplies and owns the video list and the channel. When setItemWidth is given a nonzero
 * width, every row bound afterwards is resized to that width and two thirds of it in height; with
 * the default of zero, rows keep their inflated size.
 */
package com.mm.android.easy4ip.plaback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.db.Channel;
import com.mm.logic.utility.CloudVideo;

import java.util.ArrayList;

public class PlaybackCloudListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<CloudVideo> mCloudVideoData;
	private Context mContext;
	private Channel mChannel;
	
	public PlaybackCloudListAdapter(Context context, ArrayList<CloudVideo> cloudVideo, Channel channel) {
		this.mContext = context;
		this.mCloudVideoData = cloudVideo;
		this.mInflater = LayoutInflater.from(context);
		this.mChannel = channel;
	}
	
	@Override
	public int getCount() {
		return mCloudVideoData.size();
	}

	@Override
	public Object getItem(int index) {
		return mCloudVideoData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Zero means no override; a width set later affects only rows bound after the call.
	 */
	int mWidth;
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching gives the row
			// AbsListView.LayoutParams, which the cast below depends on.
			convertView = mInflater.inflate(R.layout.playback_cloud_item, viewGroup, false);
			holder.cloudItemImage = (ImageView) convertView.findViewById(R.id.cloud_item_thumb);
			holder.cloudItemText = (TextView) convertView.findViewById(R.id.cloud_item_text);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(0 != mWidth){
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams(); 
			lp.width = mWidth;
			// Example: a width of 300 gives a height of 300*2/3 = 200; integer division rounds
			// down, so a width of 100 gives 66.
			lp.height = mWidth * 2 / 3;
			convertView.setLayoutParams(lp);
		}
		holder.cloudItemText.setText(mCloudVideoData.get(position).getmBeginTime());
		return convertView;
	}

	public void setItemWidth(int width){
		mWidth = width;
	}
	
	class ViewHolder {
		ImageView cloudItemImage;
		TextView cloudItemText;
	}
}
