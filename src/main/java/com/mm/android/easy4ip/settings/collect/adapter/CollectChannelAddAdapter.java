/*
 * Two-level list adapter for picking channels to add: each group row is a Device from mGroups, and
 * its children are the Channels at the same index in mChilds. Each Channel's own selected flag is
 * the source of truth. addingChild is a parallel grid of Booleans with the same shape, synced from
 * those flags whenever a group or child view is drawn, and exposed through getAddingChild. Tapping
 * a device's select-all area toggles every channel under it, then calls notifyDataSetChanged so
 * the visible rows redraw with the new check icons.
 */
package com.mm.android.easy4ip.settings.collect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.common.adapter.ViewHolder;
import com.mm.db.Channel;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

//ExpandableListView:显示项为2级视图（显示两级目录）
public class CollectChannelAddAdapter extends BaseExpandableListAdapter {
	private Context mContext;
    private int mGroupLayout;
    private int mChildLayout;
    private List<Device> mGroups;
    private List<List<Channel>> mChilds;
    /**
     * One Boolean list per device and one entry per channel, all false when built.
     */
    private List<ArrayList<Boolean>> addingChild;
    
    public CollectChannelAddAdapter(Context context, int groupId, int childId, List<Device> mGroups, 
            List<List<Channel>> mChilds) {
		mContext = context;
        mGroupLayout = groupId;
        mChildLayout = childId;
        this.mGroups = mGroups;
        this.mChilds = mChilds;
        
        addingChild = new ArrayList<ArrayList<Boolean>>();
        // Iterates mChilds directly, so mChilds must not be null here even though getChildrenCount
        // tolerates null.
        for (List<Channel> channels : mChilds)
        {
        	ArrayList<Boolean> addingFlags = new ArrayList<Boolean> ();
        	addingChild.add(addingFlags);
            for (Channel channel : channels)
            {
            	addingFlags.add(false);
            }
        }
    }
    public List<ArrayList<Boolean>> getAddingChild()
    {
        return addingChild;
    }
    
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mChilds.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Every child and group id is 0; since hasStableIds returns false, the list view does not
		// rely on them.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = ViewHolder.getViewHolder(mChildLayout, convertView, mContext, parent);
        TextView textView = (TextView)viewHolder.findViewById(R.id.item_title);
        Channel chanl = (Channel)getChild(groupPosition, childPosition);
        textView.setText(chanl.getName()); 
        ImageView imgLeft = (ImageView)viewHolder.findViewById(R.id.item_left_icon);
        imgLeft.setBackgroundResource(R.drawable.preview_list_ipc_n);
        ImageView imgRight = (ImageView)viewHolder.findViewById(R.id.item_right_icon);
        // The check icon follows the channel's flag, and the same value is mirrored into
        // addingChild at this position.
        if (mChilds.get(groupPosition).get(childPosition).getSelected()) {// 如果当前位置条目是被选中的，就显示选中图标
        	imgRight.setBackgroundResource(R.drawable.me_body_list_check_h);
        	addingChild.get(groupPosition).set(childPosition, true);
		} else {
			imgRight.setBackgroundResource(R.drawable.me_body_list_check_n);
			addingChild.get(groupPosition).set(childPosition, false);

		}
		
        return  viewHolder.getView();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Returns 0 when mChilds is null, too short or holds null for this group, so such a device
		// shows no children and select-all loops do nothing.
		return (mChilds == null || mChilds.size()<=groupPosition || mChilds.get(groupPosition) == null) ? 0 : mChilds.get(groupPosition).size();
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	@Override
	public Object getGroup(int groupPosition)
	{
		return mGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = ViewHolder.getViewHolder(mGroupLayout, convertView, mContext, parent);
		
        TextView textView = (TextView)viewHolder.findViewById(R.id.item_title);
        Device device = (Device)getGroup(groupPosition);
        textView.setText(device.getDeviceName());
        
//    	点击展开或收缩的按钮
        final ImageView imgLeft = (ImageView)viewHolder.findViewById(R.id.item_left_icon);
        final ImageView selectAllCx = (ImageView) viewHolder.findViewById(R.id.item_select_all);
        // Reset to unchecked first because a recycled convertView may still show another device's
        // checked state.
        selectAllCx.setBackgroundResource(R.drawable.me_body_list_check_n);		
		selectAllCx.setVisibility(View.VISIBLE);
		RelativeLayout  layout = (RelativeLayout) viewHolder.findViewById(R.id.select_all_content);
        // Starts true and any unselected channel clears it; with zero channels it would stay true,
        // which is why the icon is only set when count is above 0.
        boolean isSelctAll = true;
      //初始化是否选中该设备下全部View
        final int count = getChildrenCount(groupPosition);
		for (int i = 0; i < count; i++) {
			if(!mChilds.get(groupPosition).get(i).getSelected()){
				isSelctAll = false;
				addingChild.get(groupPosition).set(i, false);
			}else{
				addingChild.get(groupPosition).set(i, true);
			} 
		}
		if(count > 0){
			selectAllCx.setBackgroundResource(isSelctAll == true? R.drawable.me_body_list_check_h : R.drawable.me_body_list_check_n);
		}
        layout.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				boolean isSelectedAll = true;
				// Selection is re-scanned at click time because child clicks can change flags
				// after this view was built. With three channels and two selected it selects all
				// three; with all three selected it clears all three.
				for (int i = 0; i < getChildrenCount(groupPosition); i++) {
					if (!mChilds.get(groupPosition).get(i).getSelected()) {
						isSelectedAll = false;
						break;
					}
				}
				
				//判断刚点击是否选择
				if (isSelectedAll){
					 // These loops use count as it was when the view was built.
					 for (int i=0;i<count;i++){
				        	mChilds.get(groupPosition).get(i).setSelected(false);
				        	addingChild.get(groupPosition).set(i, false);
					 }
					 
					 selectAllCx.setBackgroundResource(R.drawable.me_body_list_check_n);
					 
				} else {
					for (int i=0;i<count;i++){
						mChilds.get(groupPosition).get(i).setSelected(true);
						addingChild.get(groupPosition).set(i, true);
					}
			        selectAllCx.setBackgroundResource(R.drawable.me_body_list_check_h);
				}				
				CollectChannelAddAdapter.this.notifyDataSetChanged();			
			}				
		});
        
        // The arrow icon reflects whether this device is expanded.
        if(isExpanded)
        {
    		imgLeft.setBackgroundResource(R.drawable.add_collect_list_down_n);
        }
        else
        {
    		imgLeft.setBackgroundResource(R.drawable.playback_body_list_unfold_n);
        }
        
		return viewHolder.getView();
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}
}
