/*
 * Fills one search-result row for either favourite groups or devices; the type string given to the
 * constructor decides which. With type "collect" each item is cast to Group and only its name is
 * shown. Any other type casts items to Device and shows the name and, when getIsShared() is 1, a
 * bracketed line naming the account it came from. mMode then picks the icons: 1 shows the history
 * icon, any other value shows a left icon drawn for the row type.
 */
package com.mm.android.easy4ip.settings.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Device;
import com.mm.db.Group;

import java.util.List;

public class CommonSearchAdapter<T> extends CommonAdapter<T> {
    /**
     * Starts at 1, so rows show the history icon until setMode stores another value.
     */
    private int mMode = 1;
    private String mType = "device";
    
    public CommonSearchAdapter(int layoutId, List<T> data, String type, Context context) {
        super(layoutId, data, context);
        this.mType = type;
    }

    @Override
    public void convert(ViewHolder helper, T item, int position, ViewGroup parent) {
        TextView name = (TextView)helper.findViewById(R.id.device_search_list_item_name);
        ImageView leftIcon = (ImageView)helper.findViewById(R.id.device_search_list_item_left_icon);
        ImageView historyIcon = (ImageView)helper.findViewById(R.id.device_search_list_item_history_icon);
        TextView sharedFrom = (TextView)helper.findViewById(R.id.device_search_list_item_from_share);
        // The list's element type must match mType; a "collect" adapter given Device items, or the
        // reverse, throws ClassCastException at the cast.
        if (mType.equals("collect")) {
            name.setText(((Group)item).getGroupName());
            sharedFrom.setVisibility(View.GONE);
        } else {
            Device device = ((Device)item);
            name.setText(device.getDeviceName());
            if (device.getIsShared() == 1) {
                sharedFrom.setVisibility(View.VISIBLE);
                // For account A this builds "(" + preview_share_from text + A +
                // settings_device_share text + ")", with no spaces added between the parts.
                String sharedStr = "(" + mContext.getResources().getString(R.string.preview_share_from) + device.getFromAccount() + mContext.getResources().getString(R.string.settings_device_share) + ")";
                sharedFrom.setText(sharedStr);
            } else {
                sharedFrom.setVisibility(View.GONE);
            }
        }
        if (mMode == 1) {
            leftIcon.setVisibility(View.GONE);
            historyIcon.setVisibility(View.VISIBLE);
        } else {
            if (mType.equals("collect")) {
                leftIcon.setVisibility(View.VISIBLE);
                historyIcon.setVisibility(View.GONE);
                leftIcon.setBackgroundResource(R.drawable.preview_list_collect_n);
            } else {
                leftIcon.setVisibility(View.VISIBLE);
                historyIcon.setVisibility(View.GONE);
                leftIcon.setBackgroundResource(R.drawable.preview_list_device_n);
            }
           
        }
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        // Only rows bound after this call use the new mode; rows already shown keep their icons
        // until they are bound again.
        this.mMode = mMode;
    }

}
