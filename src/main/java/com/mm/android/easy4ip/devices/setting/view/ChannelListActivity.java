/*
 * Shows the channels stored for the device in "devSN". ChannelListPresenter gets the list and the
 * select type and is the list's item click listener. It records a choice through setChannelId and
 * setChannelNum, and onConfirmSelection returns that choice. Type 203 shows the list without
 * selection.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ChannelListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.ChannelListPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.ChannelListView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

import java.util.ArrayList;

/**
 * Lists one device's channels. It returns "channelID" and "channelNum" with RESULT_OK.
 */
public class ChannelListActivity extends BaseTitleActivity
    implements ChannelListView{
    @ViewInject(id=R.id.list)
    private ListView channelList;
    @ViewInject(id=R.id.title_layout)
    private CommonTitle titleBar;
    private ChannelListPresenter channelController;
    private ArrayList<Channel> channels;
    private ChannelListAdapter channelAdapter;
    private String devSN;
    private int selectType;
    private int selectedChannelId;
    private int selectedChannelNum;

    public ChannelListActivity() {
    }

    private void initData() {
        // The default type 3 is used when the caller passes no "selectchanneltype".
        selectType = getIntent().getIntExtra("selectchanneltype", 3);
        devSN = getIntent().getStringExtra("devSN");
        channels = (ArrayList<Channel>) ChannelManager.getInstance().getChannelsByDeviceSN(devSN);
        // Until a choice is made, both ID and number are 0. For example, pressing back right away
        // under a selectable type returns channelID 0 and channelNum 0.
        selectedChannelId = 0;
        channelController = new ChannelListPresenter(this, selectType);
        channelController.setChannels(channels);
        channelController.setView(this);
    }

    private void initViews() {
        titleBar.setTitleText(getResources().getString(R.string.device_setting_choose_channel));
        titleBar.setLeftListener(new TitleClickListener() {

            @Override
            public void onClick(View view) {
                // Type 203 only browses the channels and returns no selection
                if (selectType != 203) {
                    Intent intent = new Intent();
                    intent.putExtra("channelID", selectedChannelId);
                    intent.putExtra("channelNum", selectedChannelNum);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        titleBar.setRightVisibility(false);
        channelAdapter = new ChannelListAdapter(this, channels);
        if (selectType == 203)
            channelAdapter.setSelectable(false);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelController);
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Channels are reloaded for any request or result code. The presenter and adapter each
        // hold the list, so both must get the new one or clicks and rows would disagree.
        channels = (ArrayList<Channel>) ChannelManager.getInstance().getChannelsByDeviceSN(devSN);
        channelController.setChannels(channels);
        channelAdapter.setChannels(channels);
        channelAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.channel_list_layout);
        super.onCreate(bundle);
        initData();
        initViews();
    }

    @Override
    public void onConfirmSelection()
    {
        Intent intent = new Intent();
        intent.putExtra("channelID", selectedChannelId);
        intent.putExtra("channelNum", selectedChannelNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setChannelId(int i)
    {
        selectedChannelId = i;
    }

    @Override
    public void setChannelNum(int i)
    {
        selectedChannelNum = i;
    }
}
