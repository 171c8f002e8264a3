/*
 * Lets the user pick which channels belong to one favorite group, named by the "groupname" extra.
 * Each device gets its own list of channels with repeated channel numbers removed, and channels
 * already in the group start out selected. Tapping a channel toggles it. The confirm button merges
 * the adapter's selections into the stored channel list, caps it below 300 and uploads it as JSON.
 * Only a successful upload callback writes that same JSON into the local group record and closes
 * the screen.
 */
package com.mm.android.easy4ip.settings.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.adapter.CollectChannelAddAdapter;
import com.mm.buss.settings.UploadFavoriteTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsChannelAddActivity extends BaseActivity implements View.OnClickListener,UploadFavoriteTask.OnUploadFavoriteListener {

	//自定义标题。
	private TextView mtitle;
	private ImageView mtitle_back; 
	private ImageView mright_btn;
	
	//用来显示通道列表的自定义组件。
	private ExpandableListView epdListView;

	//适配器。
	private CollectChannelAddAdapter mAdapter;
	//设备组件集合。
	private List<Device> mDevices;
	//通道组件集合。
	private List<List<Channel>> mChannels;
	
	/**
	 * Channels currently in the group; reloaded from GroupManager before each merge so the merge
	 * starts from stored state.
	 */
	private List<Channel> mSavedChannels;
	//分组名称。
	private String group_name;
	
	//临时变量。
	private JSONArray jsArrayTmp;
	
	/**
	 * 函数功能：删除重复的通道。
	 * @param channels 通道集合。
	 */
	private void deleteSameChannel(List<Channel> channels){
		// Keeps the first channel for each number; j walks down from the end so a removal never
		// shifts an index still to be visited. Example nums [1,2,1,3,2]: i=0 removes index 2,
		// giving [1,2,3,2]; i=1 removes index 3, giving [1,2,3]. Lists of size 0 or 1 skip the
		// loop.
		for(int i = 0; i<channels.size()-1 ;i++)  
        {  
            for(int j = channels.size()-1 ; j > i ; j--)  
            {  
                if(channels.get(j).getNum() == channels.get(i).getNum())  
                {  
                	channels.remove(j);  
                }  
            }  
        } 
	}
	
	/**
	 * 按数据库中的组进行初始化通道对象。
	 */
	private void initViewElement(){
		Intent intent = getIntent();
		group_name = intent.getStringExtra("groupname");
		mSavedChannels = GroupManager.instance().getChannelsByGroupName(group_name);

		mtitle_back = (ImageView) findViewById(R.id.title_left);
		mtitle_back.setOnClickListener(this);
		mright_btn = (ImageView) findViewById(R.id.title_right);
		mright_btn.setOnClickListener(this);
		mtitle = (TextView) findViewById(R.id.title_center);
		mtitle.setText(R.string.me_collect_add_chanl);

		epdListView = (ExpandableListView) findViewById(R.id.device_channel_list);
		epdListView.setGroupIndicator(null);
		//通道的监听事件。
		epdListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Flips the flag on the tapped channel; returning false leaves the click
				// unconsumed.
				if(mChannels.get(groupPosition).get(childPosition).getSelected()){
					mChannels.get(groupPosition).get(childPosition).setSelected(false);
				}else{
					mChannels.get(groupPosition).get(childPosition).setSelected(true);
				}
				mAdapter.notifyDataSetChanged();
				return false;
			}
		});
		
		//从设备列表中取数据。
		mDevices = DeviceManager.instance().getAllDevice();
		// Index i of mChannels is the channel list of mDevices index i, the pairing the adapter
		// and the confirm merge rely on.
		mChannels = new ArrayList<List<Channel>>();
		Iterator<Device> iter = mDevices.iterator();
		Device curdevice;
		while(iter.hasNext()){
			curdevice = iter.next();
			List<Channel> channels = ChannelManager.instance().getChannelsByDSN(curdevice.getSN());
			deleteSameChannel(channels);
			List<Boolean> subIsSelected = new ArrayList<Boolean>();
			for(Channel channel:channels){
				// Pre-selection depends on Channel equality through contains, not on channel
				// number.
				if(mSavedChannels.contains(channel))
				{
					channel.setSelected(true);
				}
			}
			mChannels.add(channels);
		}
		
		//绑定自定义适配器。
		mAdapter = new CollectChannelAddAdapter(this,R.layout.list_item,R.layout.channel_add_child_item,mDevices, mChannels);
		epdListView.setAdapter(mAdapter);
	}
	
	/**
	 * 实现接口OnClickListener。
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.title_right:
			showProgressDialog(R.string.me_collect_adding_chanl, false);
			mSavedChannels.clear();
			mSavedChannels = GroupManager.instance().getChannelsByGroupName(group_name);
			// The selection matrix is indexed in parallel with mChannels, so [i][j] refers to
			// mChannels.get(i).get(j).
			List<ArrayList<Boolean>> mIsSelected = mAdapter.getAddingChild();
			int len = mIsSelected.size();
			for(int i = 0; i<len; i++){
				for(int j = 0; j< mIsSelected.get(i).size(); j++ ){
					Channel tmpChannel = mChannels.get(i).get(j);
					// Selected and missing adds the channel, unselected and present removes it, so
					// untouched channels of the group are kept.
					if(mIsSelected.get(i).get(j) && !mSavedChannels.contains(tmpChannel)){
						mSavedChannels.add(tmpChannel);
					}
					if(!mIsSelected.get(i).get(j) && mSavedChannels.contains(tmpChannel)){
						mSavedChannels.remove(tmpChannel);
					}
				}
			}
			
			//限制每组添加的通道个数。
			if(mSavedChannels.size() >= 300){
				mSavedChannels.clear();
				mSavedChannels = GroupManager.instance().getChannelsByGroupName(group_name);
				hindProgressDialog();
				showToast(R.string.preview_add_300channels_to_group);
				break;
			}

			// Builds {"Content":[{"deviceSN":sn,"channelNum":"3"},...]}, with the channel number
			// sent as a string.
			JSONObject channelientContent = new JSONObject();
			// Kept in a field because onUploadFavorite stores this array into the local group
			// after success.
			jsArrayTmp = new JSONArray();
			try{
				for (Channel tmpChannel : mSavedChannels) {
					String deviceSN = tmpChannel.getDeviceSN();
					int channelNum = tmpChannel.getNum();
					JSONObject channelientMapsTmp = new JSONObject();
					channelientMapsTmp.put("deviceSN", deviceSN);
					channelientMapsTmp.put("channelNum", channelNum+"");
					jsArrayTmp.put(channelientMapsTmp);
				}
				channelientContent.put("Content", jsArrayTmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new UploadFavoriteTask(this,group_name,channelientContent.toString()).execute();
			break;
			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_collect_channel_add);
		initViewElement();
	}

	@Override
	public void onUploadFavorite(int state) {
		hindProgressDialog();
		// State 0 is success; any other value shows a toast and leaves the screen open for another
		// try.
		if(state == 0)
		{
			Group tmpgroup = GroupManager.instance().getGroupByName(group_name);
			tmpgroup.setChannelMaps(jsArrayTmp.toString());
			GroupManager.instance().updateGroup(tmpgroup);
			
			setResult(RESULT_OK);
			finish();
		}
		else{
			showToast(R.string.me_collect_add_chanl_failed);
		}
		
	}
}
