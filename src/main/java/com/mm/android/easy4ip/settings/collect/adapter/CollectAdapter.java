/*
 * List adapter for favorite groups: convert sets each row's text to the name of the group at that
 * position. It shows the bottom divider line only on the final row.
 */
package com.mm.android.easy4ip.settings.collect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.CommonAdapter;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Group;

import java.util.List;

public class CollectAdapter extends CommonAdapter<Group> {

	public CollectAdapter(int layoutId,List<Group> mGroups,Context context) {
		super(layoutId, mGroups, context);
	}

	@Override
	public void convert(ViewHolder holder, Group Data, int position, ViewGroup parent) {
		Group mGroup = getItem(position);
		TextView group_name = (TextView)holder.findViewById(R.id.groupName);
        View lastLine = holder.findViewById(R.id.last_line);
		group_name.setText(mGroup.getGroupName());
		// Recycled rows need the line hidden explicitly, or a former last row would keep it.
		if (position == getCount() -1) {
		    lastLine.setVisibility(View.VISIBLE);
        } else {
            lastLine.setVisibility(View.GONE);
        }
	}

}
