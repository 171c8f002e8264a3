package com.mm.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one layout: each row comes from a ViewHolder of that layout and is filled in
 * by convert. The data methods only change the list; callers call notifyDataSetChanged themselves.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private int mLayoutId;
	private List<T> mData;

	public CommonAdapter(int layoutId, List<T> data, Context context) {
		mLayoutId = layoutId;
		mData = data == null ? new ArrayList<T>() : data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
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

	/** Fills the row of the holder with the item at position. */
	public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

	public List<T> getData() {
		return mData;
	}

	public void addData(List<T> data) {
		mData.addAll(data);
	}

	public void addFirstData(List<T> data) {
		mData.addAll(0, data);
	}

	public void replaceData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
	}

	public void clearData() {
		mData.clear();
	}
}
