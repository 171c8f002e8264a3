/*
 * Caches an inflated item layout and the child views looked up in it, so adapters reuse both
 * across getView calls.
 */
package com.mm.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 优化适配器的缓存系统，避免每次都进行inflate()的操作，加快程序的运行效率
 * 
 */
public class ViewHolder {
	private SparseArray<View> sparseArray;
	private View mContent;

	/**
	 * With no convertView, this inflates resLayout without attaching it and stores the new holder
	 * as the view's tag. Otherwise it returns that tag, so convertView must be a view this method
	 * created.
	 */
	public static ViewHolder getViewHolder(int resLayout, View convertView, Context context, ViewGroup viewGroup) {

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			View contentView = LayoutInflater.from(context).inflate(resLayout, viewGroup, false);
			contentView.setTag(holder);
			holder.mContent = contentView;
			holder.sparseArray = new SparseArray<View>();
			return holder;
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			return holder;
		}

	}

	/**
	 * Searches the content view once per id and then serves later calls from the SparseArray.
	 */
	public View findViewById(int id) {
		View view = sparseArray.get(id);
		if (view == null) {
			view = mContent.findViewById(id);
			sparseArray.put(id, view);
		}
		return view;
	}

	public View getView() {
		return mContent;
	}
	
}
