/*
 * Lists every group and then every device as the expandable list's groups, each with its channels
 * as children, and returns the tapped channel to the caller as an activity result. mGroups and
 * mChilds are filled in the same order, so index i of each describes the same row. The title's
 * left button closes the screen without a result.
 */
package com.mm.android.easy4ip.plaback.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.adapter.PlaybackListAdapter;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

public class PlaybackDeviceListActivity extends BaseActivity implements TitleClickListener,ExpandableListView.OnChildClickListener {

    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.playback_list)
    private ExpandableListView mListView;

    private PlaybackListAdapter mAdapter;

    private List<List<Channel>> mChilds;
    private List<String> mGroups;
    private List<Device> mDevicesSize;
    private List<Group> mGroupsSize;

    private void exit(){
        finish();
    }

    private void initData(){
        mGroups = new ArrayList<String>();
        mChilds = new ArrayList<List<Channel>>();

        List<Channel> mChannelsLst;

        // Groups are added first and devices after them, so device rows start at index
        // mGroupsSize.size().
        mGroupsSize = GroupManager.instance().getAllGroups();
        mDevicesSize = DeviceManager.instance().getAllDevice();

        for(Group group:mGroupsSize){
            mGroups.add(group.getGroupName());
            mChannelsLst = GroupManager.instance().getChannelsByGroupName(group.getGroupName());
            mChilds.add(mChannelsLst);
        }

        for(Device device:mDevicesSize){
            mGroups.add(device.getDeviceName());
            // A device's channels are found by its serial number, and a group's channels by its
            // group name.
            mChannelsLst = ChannelManager.instance().getChannelsByDSN(device.getSN());
            mChilds.add(mChannelsLst);
        }

        // The same item layout is used for group rows and child rows.
        mAdapter = new PlaybackListAdapter(this, R.layout.list_item, R.layout.list_item, mGroups, mChilds);
    }

    private void initViewElement(){

        mTitle.setTitleText(getString(R.string.playback_list));
        mTitle.setRightVisibility(View.INVISIBLE);
        mTitle.setLeftListener(this);

        mListView.setAdapter(mAdapter);
        mListView.setGroupIndicator(null);
        mListView.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The "devName" extra is the row's label. For a group row it is the group name, not a
        // device name.
        Channel channel = (Channel) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        String devName = (String) parent.getExpandableListAdapter().getGroup(groupPosition);
        Intent intent = new Intent();
        intent.putExtra("channel", channel);
        intent.putExtra("devName", devName);
        // RESULT_OK and the "channel" and "devName" extras are what the fragment's request 130
        // branch reads.
        this.setResult(Activity.RESULT_OK, intent);
        exit();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishing without setResult returns RESULT_CANCELED, which the fragment ignores.
            case R.id.title_left:
                exit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate. initData runs before initViewElement
        // because the list needs mAdapter.
        setContentView(R.layout.playback_devicelist_layout);
        super.onCreate(savedInstanceState);
        initData();
        initViewElement();
    }
}
