/*
 * Binds each Device to one row of the device list. A row shows the name and, for shared devices, a
 * shortened "shared from" label, plus a fixed icon and a separator line under the last row only.
 */
package com.mm.android.easy4ip.settings.mydevice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Device;

import java.util.List;

public class MyDeviceListAdapter extends CommonAdapter<Device>{
	public MyDeviceListAdapter(int layoutId, List<Device> data, Context context) {
		super(layoutId, data, context);
	}
	
	@Override
	public void convert(ViewHolder holder, Device t, int position,
			ViewGroup parent) {
		TextView name = (TextView) holder.findViewById(R.id.device_list_item_name);
		TextView fromShare = (TextView) holder.findViewById(R.id.device_list_item_from_share);
		ImageView leftIcon = (ImageView) holder.findViewById(R.id.device_list_item_left_icon);
		View lastLine = holder.findViewById(R.id.last_line);
		String nameString = t.getDeviceName();
		// Names of shared devices longer than 15 characters are cut to 14 characters plus "...".
		// For example, a 20-character name becomes 17 characters, while unshared names always
		// appear in full.
		if (1 == t.getIsShared() && nameString.length() > 15) {
			nameString = nameString.substring(0,14) + "...";
		}
		name.setText(nameString);
		if (1 == t.getIsShared()) {
			fromShare.setVisibility(View.VISIBLE);
			String shareString = "(" + mContext.getResources().getString(R.string.preview_share_from) +
					t.getFromAccount() + mContext.getResources().getString(R.string.settings_device_share) + ")";
			// The whole shared label, parentheses included, gets the same rule of more than 15
			// characters cut to 14 plus "...".
			if (shareString.length() > 15) {
				shareString = shareString.substring(0,14) + "...";
			}
			fromShare.setText(shareString);
		} else {
			fromShare.setVisibility(View.GONE);
		}
		leftIcon.setBackgroundResource(R.drawable.preview_list_device_n);
		
		// Rows are recycled, so both branches must set visibility. Otherwise a reused last-row
		// view would keep its line visible.
		if (position == getCount() - 1) {
			lastLine.setVisibility(View.VISIBLE);
		} else {
			lastLine.setVisibility(View.GONE);
		}
	}
}
