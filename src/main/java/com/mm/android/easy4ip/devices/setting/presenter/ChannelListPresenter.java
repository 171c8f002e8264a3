/*
 * Presenter for a channel list. setChannels and setView must both be called before a tap arrives,
 * because onItemClick reads the list by position and, outside browse mode, writes the chosen
 * channel's id and number to the view before confirming.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.easy4ip.devices.setting.view.callbacks.ChannelListView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Channel;

import java.util.List;

/**
 * Picks a channel of a device. In browse mode (select type 203) a tap opens the channel's rename
 * screen instead of returning the channel.
 */
public class ChannelListPresenter implements AdapterView.OnItemClickListener {
    private static final int TYPE_BROWSE = 203;
    /**
     * Request code for the rename screen started in browse mode.
     */
    private static final int REQUEST_RENAME = 202;

    private final Activity activity;
    private final int selectType;
    private List<Channel> channels;
    private ChannelListView view;

    public ChannelListPresenter(Activity activity, int selectType) {
        this.activity = activity;
        this.selectType = selectType;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setView(ChannelListView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // position indexes the list given to setChannels, so the adapter must show the same list
        // in the same order.
        Channel channel = channels.get(position);
        // Browse mode returns early, so the view's selection is left untouched.
        if (selectType == TYPE_BROWSE) {
            DeviceCapability.startEditChannelName(activity, channel.getDeviceSN(), channel.getNum(), REQUEST_RENAME);
            return;
        }
        view.setChannelId(channel.getId());
        view.setChannelNum(channel.getNum());
        view.onConfirmSelection();
    }
}
