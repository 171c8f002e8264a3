/*
 * Binds each SharedDevice row to a layout showing the account it was shared to, plus a cancel
 * button whose clicks go, with the row position, to the OnCancelBtnListener given at construction.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.SharedDevice;

import java.util.List;

public class SharedDeviceListAdapter extends CommonAdapter<SharedDevice> {
	/**
	 * Must be non-null before any cancel button is clicked, because onClick calls it directly.
	 */
	private OnCancelBtnListener mListener;
	
	public SharedDeviceListAdapter(int resLayoutId, List<SharedDevice> datalist,Context context, OnCancelBtnListener listener) {
		super(resLayoutId, datalist, context);
		mListener = listener;
	}

	@Override
	public void convert(ViewHolder holder, SharedDevice item,final int position, ViewGroup parent) {
		TextView toAccount = (TextView) holder.findViewById(R.id.settings_share_to_account);
		TextView cancelBtn = (TextView) holder.findViewById(R.id.settings_share_cancel_btn);
		toAccount.setText(item.getToAccount());
		// A fresh click listener is set on every bind, so a recycled row view reports the position
		// of the row it now shows, not the one it showed before.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelBtnResult(position);
            }
        });
	}
	
	
	
	public interface OnCancelBtnListener{
		public void onCancelBtnResult(int position);
	}
}
