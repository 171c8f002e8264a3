package com.mm.android.easy4ip.settings.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.logic.utility.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grid of local recordings. The paths are the recordings' cover pictures (the .jpg beside each
 * .dav); each cell shows the cover's thumbnail with the recording's time, and a check mark in edit
 * mode when it is selected.
 */
public class StickyVideoAdapter extends StickyLocalAdapter {

	public StickyVideoAdapter(Context context, ArrayList<String> paths, ArrayList<String> thumbs) {
		super(context, paths, thumbs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.localfile_video_grid_item, parent, false);
		ImageView thumb = (ImageView) view.findViewById(R.id.localfile_item_thumb);
		ImageView check = (ImageView) view.findViewById(R.id.localfile_item_check);
		TextView time = (TextView) view.findViewById(R.id.localfile_item_time);
		ImageLoader.getInstance().displayImage("file://" + mThumbs.get(position), thumb);
		time.setText(TimeUtils.getDateFromPath(getItemPath(position)));
		check.setVisibility(getEditMode() ? View.VISIBLE : View.GONE);
		check.setSelected(isSelected(position));
		return view;
	}
}
