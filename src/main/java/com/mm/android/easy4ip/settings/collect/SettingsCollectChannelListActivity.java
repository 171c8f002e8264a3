/*
 * Shows the channels saved in one favorites group, chosen by the "groupname" intent extra, and
 * lets the user add channels or delete one. initViewElement loads the group's channels into three
 * parallel lists (device SN, device name and channel name) that back the list adapter, and
 * onActivityResult reloads them when the add screen returns RESULT_OK. A long press asks for
 * confirmation, builds the group's channel JSON array without the pressed index and uploads it
 * with UploadFavoriteTask. onUploadFavorite then writes that array into the stored group and drops
 * the same index from the lists. The pending array and position are held in fields between the
 * confirm click and the upload callback.
 */
package com.mm.android.easy4ip.settings.collect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.adapter.CollectChannelListAdapter;
import com.mm.buss.settings.UploadFavoriteTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCollectChannelListActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemLongClickListener,
		UploadFavoriteTask.OnUploadFavoriteListener {

    private  String group_name;
	private  Group mCurGroup;
	/**
	 * Row index confirmed for deletion, kept so onUploadFavorite removes the same entry from all
	 * three lists.
	 */
	private int mselectedPosition;
	/**
	 * The group's channel map array without the deleted entry; it is stored in the group only
	 * after a successful upload.
	 */
	private JSONArray jsArrayTmp;
	/**
	 * mDeviceSN, mDeviceName and mChannelNum stay index-aligned, one entry per channel row;
	 * mChannelNum actually holds the channel name looked up by device SN and number.
	 */
	private List<String> mDeviceSN = new ArrayList<String>();
	private List<String> mChannelNum = new ArrayList<String>();
	private TextView mTitle;
	private ImageView mTitleBack, mAdd, mNoItemImageView;
	private ListView mListView;
	private List<String> mDeviceName = new ArrayList<String>();
	private CollectChannelListAdapter mAdapter;

	private void initViewElement() {
	    mNoItemImageView = (ImageView) findViewById(R.id.settings_channels_no_item);
		mTitleBack = (ImageView)findViewById(R.id.title_left);
		mTitleBack.setOnClickListener(this);
		mAdd = (ImageView)findViewById(R.id.channel_title_add);
		mAdd.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.favorites_list);
		mListView.setOnItemLongClickListener(this);

		Intent intent = getIntent();
		group_name = intent.getStringExtra("groupname");
		mTitle = (TextView)findViewById(R.id.title_center);
		mTitle.setText(group_name);

		mCurGroup = GroupManager.instance().getGroupByName(group_name);
		List<Channel> mChannelList = GroupManager.instance().getChannelsByGroupName(group_name);
		// Each channel adds exactly one entry to each list, so index i in every list describes row
		// i.
		for(Channel mChannel:mChannelList){
			String SN = mChannel.getDeviceSN();
			String DeviceName = DeviceManager.instance().getDeviceBySN(SN).getDeviceName();
			mDeviceSN.add(SN);
			mDeviceName.add(DeviceName);
			mChannelNum.add(ChannelManager.instance().getChannelNameByDeviceSNAndNum(SN, mChannel.getNum()));
		}
		mAdapter = new CollectChannelListAdapter(mDeviceName,mChannelNum,this);
		mListView.setAdapter(mAdapter);
		setNOItemImageView();
	}
	
	/**
	 * The empty-state image is driven by mDeviceSN's size, so it shows when the group has no
	 * channels.
	 */
	private void setNOItemImageView(){
	    if(mDeviceSN.size()<= 0){
            mNoItemImageView.setVisibility(View.VISIBLE);
	    } else {
            mNoItemImageView.setVisibility(View.GONE);
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; the lists are cleared and refilled in place before notifying the
		// adapter, so entries are not duplicated.
		if (resultCode == RESULT_OK) {
			mDeviceSN.clear();
			mChannelNum.clear();
			mDeviceName.clear();	
			List<Channel> mChannelList = GroupManager.instance().getChannelsByGroupName(group_name);
			for(Channel mChannel:mChannelList){
				String SN = mChannel.getDeviceSN();
				String DeviceName = DeviceManager.instance().getDeviceBySN(SN).getDeviceName();
				mDeviceSN.add(SN);
				mDeviceName.add(DeviceName);
				mChannelNum.add(ChannelManager.instance().getChannelNameByDeviceSNAndNum(SN, mChannel.getNum()));
			}
			mAdapter.notifyDataSetChanged();
			setNOItemImageView();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.channel_title_add:
			Intent intent = new Intent();
			intent.setClass(this, SettingsChannelAddActivity.class);
			intent.putExtra("groupname", group_name);
			// onActivityResult checks only the result code, not this request code 150.
			startActivityForResult(intent, 150);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_collect_channel_list);
		initViewElement();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		showDeleteAndCancelDialog(this, R.string.common_msg_del_confirm,
				new MyAlertDialog.OnClickListener() {
					@Override
					public void onClick(MyAlertDialog dialog, int which) {
						dialog.cancel();
						// Stored for the upload callback, which runs later and needs to know which
						// row to drop.
						mselectedPosition = position;

						// The group is re-read here so the edit starts from its current channel
						// map string.
						mCurGroup = GroupManager.instance().getGroupByName(
								group_name);
						String curGroup = mCurGroup.getChannelMaps();
						JSONObject jsobjectUpdate = null;
						try {
							jsArrayTmp = new JSONArray(curGroup);
							JSONArray jsArray_temp = new JSONArray();
							// Every element except the one at the row position is copied; for
							// example, with three entries and position 1, entries 0 and 2 remain.
							for (int i = 0; i < jsArrayTmp.length(); i++) {
								if (i != position) {
									jsArray_temp.put(jsArrayTmp.get(i));
								}
							}
							jsArrayTmp = jsArray_temp;
							jsobjectUpdate = new JSONObject();
							// The upload body wraps the reduced array under the "Content" key.
							jsobjectUpdate.put("Content", jsArray_temp);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						UploadFavoriteTask mTask = new UploadFavoriteTask(
								SettingsCollectChannelListActivity.this, group_name,
								jsobjectUpdate.toString());
						mTask.execute();
						// The progress dialog is hidden again in onUploadFavorite.
						showProgressDialog(getResources().getString(
								R.string.common_msg_isdelete), false);

					}
				});
		// Returning true consumes the long press so no ordinary item click follows.
		return true;
	}

	@Override
	public void onUploadFavorite(int result) {
		hindProgressDialog();
		// A result of 0 counts as success; only then are the stored group and the on-screen lists
		// changed, otherwise both stay as they were and a toast is shown.
		if (result == 0) {
			
			// 数据库Group删除对应的Channel
			mCurGroup.setChannelMaps(jsArrayTmp.toString());
			GroupManager.instance().updateGroup(mCurGroup);

			mDeviceSN.remove(mselectedPosition);
			mDeviceName.remove(mselectedPosition);
			mChannelNum.remove(mselectedPosition);
			mAdapter.notifyDataSetChanged();
			setNOItemImageView();	
		} else {
			showToast(R.string.me_collect_del_chanl_failed);
		}

	}

}
