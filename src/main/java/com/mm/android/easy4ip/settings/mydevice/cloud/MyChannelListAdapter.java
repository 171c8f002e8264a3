/*
 * Adapter that renders each Channel as a row with its name and a cloud-storage label picked from
 * its state: 1 is not opened, 2 is normal and 3 is expired. CloudStorageActivity sets these state
 * values and reuses the same list object when it refreshes.
 */
package com.mm.android.easy4ip.settings.mydevice.cloud;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Channel;

import java.util.List;

public class MyChannelListAdapter extends CommonAdapter<Channel>{

	/**
	 * Kept from the constructor's context so convert can look up the label strings.
	 */
	private Resources mResources;
	public MyChannelListAdapter(int layoutId, List<Channel> datas,
			Context context) {
		super(layoutId, datas, context);
		mResources = context.getResources();
	}
	
	@Override
	public void convert(ViewHolder holder, Channel data, int position,ViewGroup parent) {
		TextView deviceName = (TextView) holder.findViewById(R.id.device_list_item_name);
		TextView deviceIsOnline = (TextView) holder.findViewById(R.id.device_list_item_state);
		
		deviceName.setText(data.getName());
		
		// Any state other than 1, 2 or 3 sets empty text, so the row shows only the name.
		switch (data.getState()) {
		case 1://un open service
			deviceIsOnline.setText(mResources.getString(R.string.playback_cloud_unopen));
			break;
		case 2: //normal
			deviceIsOnline.setText(mResources.getString(R.string.playback_cloud_normal));
			break;
		case 3: // expired
			deviceIsOnline.setText(mResources.getString(R.string.playback_cloud_expired));
			break;
		default:
			deviceIsOnline.setText("");
			break;
		}
		
		
	}

	

}
