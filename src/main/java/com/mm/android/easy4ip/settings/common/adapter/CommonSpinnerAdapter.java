/*
 * List adapter over CommonSpinnerItem rows that shows each title and, for items with isChecked
 * set, a check mark; the icon view is always hidden. The list is kept by reference, so changes
 * made through getItems show up when rows are next bound. onSaveInstanceState stores the list in a
 * Bundle under "data", and the Bundle constructor reads it back from a Bundle written that way.
 */
package com.mm.android.easy4ip.settings.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

import java.io.Serializable;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter{
	
	private static final String DATE = "data";
	private List<CommonSpinnerItem> mDate;
	private LayoutInflater mInflater;
	
	
	public CommonSpinnerAdapter(Bundle instanceState, Context context) {
		// Unchecked cast; expects a Bundle filled by onSaveInstanceState under the same DATA key.
		mDate = (List<CommonSpinnerItem>) instanceState.getSerializable(DATE);
		mInflater = LayoutInflater.from(context);
	}
	
	
	public CommonSpinnerAdapter(List<CommonSpinnerItem> mData,Context context) {
		this.mDate = mData;
		mInflater = LayoutInflater.from(context);
	}
		
	public List<CommonSpinnerItem> getItems() {
		return mDate;
	}

	@Override
	public int getCount() {
		return mDate.size();
	}

	@Override
	public Object getItem(int position) {
		return mDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id value, not its position.
		return mDate.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		//1.判断，没有加载过布局文件就加载下面的代码，否则继续复用convertView（只加载循环的一屏幕的item）
		if (convertView == null) {
			//性能优化点1，加载布局文件转化为view树的过程是比较耗时的，所以一般创建好后是标记
			convertView = mInflater.inflate(R.layout.common_device_item, null);
			//性能优化，数据转化器（ViewHolder就是类似于数据转化器，减少内存使用，减少loadView,findViewById）
			viewholder = new ViewHolder();
			//找到孩子节点对象
			viewholder.icon = (ImageView) convertView.findViewById(R.id.common_device_icon);
			viewholder.name = (TextView) convertView.findViewById(R.id.common_device_item_desc);
			viewholder.checkIcon = (ImageView) convertView.findViewById(R.id.common_device_arrow);
			//把数据对象存在convertView中
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		CommonSpinnerItem item = mDate.get(position);
		// Both views are reset on every bind because convertView may come from a checked row;
		// without this, a recycled row would keep its check mark.
		viewholder.checkIcon.setVisibility(View.GONE);
		viewholder.icon.setVisibility(View.GONE);
		if (item.isChecked) {
			viewholder.checkIcon.setVisibility(View.VISIBLE);
			viewholder.checkIcon.setBackgroundResource(R.drawable.me_body_list_choose_n);
		}
		viewholder.name.setText(item.title.toString());
		return convertView;
	}

	class ViewHolder {
		ImageView checkIcon;
		ImageView icon;
		TextView name;
	}
	
	
	public void onSaveInstanceState(Bundle outState) {
		// The cast needs a list class that implements Serializable, such as ArrayList; the items
		// themselves are Serializable.
		outState.putSerializable(DATE, (Serializable) mDate);
	}

}
