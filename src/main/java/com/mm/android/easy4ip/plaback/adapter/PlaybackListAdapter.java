package com.mm.android.easy4ip.plaback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Channel;

import java.util.List;

/**
 * Expandable list adapter with titled groups, each expanding to a list of channels shown by name
 * with a fixed channel icon. The two lists are parallel: the channel list at index i belongs to
 * the group title at index i. Row views come from the shared ViewHolder helper using the layout
 * ids given to the constructor, so both layouts need item_title and item_left_icon views. Group
 * rows swap their left icon to match their expanded state.
 */
public class PlaybackListAdapter extends BaseExpandableListAdapter{
	
	private Context mContext;
	
	private int mGroupLayout;
	private int mChildLayout;
	
	private List<String> mGroups;
	
	private List<List<Channel>> mChilds;
	
	public PlaybackListAdapter(Context context, int groupLayout, int childLayout, List<String> groups, List<List<Channel>> childs) {
		
		this.mContext = context;
		
		this.mGroupLayout = groupLayout;
		this.mChildLayout = childLayout;
		
		this.mGroups = groups;
		
		this.mChilds = childs;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Expects a valid index pair; the list widget asks only for positions counted by
		// getChildrenCount.
		return mChilds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupOsition, int childPosition, boolean isLastChild, View view,
			ViewGroup viewGroup) {
		ViewHolder viewHolder = ViewHolder.getViewHolder(mChildLayout, view, mContext, viewGroup);
		Channel channel = (Channel) getChild(groupOsition, childPosition);
		TextView title = (TextView) viewHolder.findViewById(R.id.item_title);
		title.setText(channel.getName());
		ImageView leftIcon = (ImageView) viewHolder.findViewById(R.id.item_left_icon);
		leftIcon.setBackgroundResource(R.drawable.playback_list_channel_n);
		return viewHolder.getView();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// These checks let a missing, null or shorter child list report zero children; for
		// example, three groups with two child lists give group 2 no children.
		if(mChilds != null && groupPosition < mChilds.size() && mChilds.get(groupPosition) != null){
			return mChilds.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null group list is treated as empty, so the widget shows nothing.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		
		ViewHolder viewHolder = ViewHolder.getViewHolder(mGroupLayout, view, mContext, viewGroup);
		
		String title = (String) getGroup(groupPosition);
		
		((TextView)viewHolder.findViewById(R.id.item_title)).setText(title);
		ImageView leftIcon = (ImageView) viewHolder.findViewById(R.id.item_left_icon);
		if(isExpanded) {
			leftIcon.setBackgroundResource(R.drawable.add_collect_list_down_n);
		}else {
			leftIcon.setBackgroundResource(R.drawable.playback_body_list_unfold_n);
		}
		return viewHolder.getView();
	}

	@Override
	public boolean hasStableIds() {
		// Every group and child id is 0, so the ids cannot be stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
