/*
 * Builds each grid cell from the paths, thumbnails, edit mode and selection kept in
 * StickyLocalAdapter; only the cell layout is its own.
 */
package com.mm.android.easy4ip.settings.localfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.easy4ip.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The grid of saved snapshots: each cell shows the picture's thumbnail, and a check mark in edit
 * mode when it is selected.
 */
public class StickyPhotoAdapter extends StickyLocalAdapter {

	public StickyPhotoAdapter(Context context, ArrayList<String> paths, ArrayList<String> thumbs) {
		super(context, paths, thumbs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.localfile_grid_item, parent, false);
		ImageView thumb = (ImageView) view.findViewById(R.id.localfile_item_thumb);
		ImageView check = (ImageView) view.findViewById(R.id.localfile_item_check);
		// The count comes from the paths, so the thumbnail list needs an entry at every path's
		// index.
		ImageLoader.getInstance().displayImage("file://" + mThumbs.get(position), thumb);
		// Both check fields are set on every call because a recycled cell still shows the state of
		// its previous position.
		check.setVisibility(getEditMode() ? View.VISIBLE : View.GONE);
		check.setSelected(isSelected(position));
		return view;
	}
}
