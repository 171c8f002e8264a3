package com.mm.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one list of items, each shown in a row of one layout: subclasses bind an item
 * to its row in convert(), through the ViewHolder that caches the row's views.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected int mLayoutId;

	public CommonAdapter(int layoutId, List<T> data, Context context) {
		mLayoutId = layoutId;
		mData = data;
		mContext = context;
	}

	public List<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mLayoutId, convertView, mContext, parent);
		convert(holder, getItem(position), position, parent);
		return holder.getView();
	}

	public abstract void convert(ViewHolder holder, T t, int position, ViewGroup parent);
}
