/*
 * Lists the channels by name, each with a switch. The screen supplies the channels and their
 * states, and a tap posts an AlarmLocalEvent coded "smartTrack" asking for the opposite of the
 * stored state; whoever handles the event makes the change.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.logic.db.ChannelManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels that support smart tracking, by name, with their switch. A tap posts the
 * "smartTrack" event with the channel ("channelId") and the state asked for ("enable").
 */
public class SmartTrackAdapter extends BaseAdapter {
    private final Context context;
    private final String devSN;
    /**
     * Holds a copy of the caller's channels, so later edits to the caller's list reach the adapter
     * only through updateChannels.
     */
    private final List<Integer> channels = new ArrayList<>();
    /**
     * Keyed by channel number, not by row; a channel that was never set reads as off.
     */
    private final SparseBooleanArray states = new SparseBooleanArray();

    public SmartTrackAdapter(Context context, String devSN, List<Integer> channels) {
        this.context = context;
        this.devSN = devSN;
        this.channels.addAll(channels);
    }

    /**
     * Stores the state without redrawing; it shows on the next notifyDataSetChanged.
     */
    public void setChannelState(int channel, boolean enabled) {
        states.put(channel, enabled);
    }

    public void updateChannels(List<Integer> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Integer getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The channel number is the row id, so a channel keeps its id when updateChannels reorders
        // the list.
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the image flip row layout, with its name view and switch view.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_video_flip_item, parent, false);
        }
        final int channel = getItem(position);
        // Without a stored name, the row shows the channel number plus one: channel 0 reads "1".
        String name = ChannelManager.getInstance().getChannelName(devSN, channel);
        ((TextView) convertView.findViewById(R.id.video_flip_item_name)).setText(name == null ? String.valueOf(channel + 1) : name);
        View toggle = convertView.findViewById(R.id.video_flip_item_switch);
        toggle.setSelected(states.get(channel));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("channelId", channel);
                // Asks for the opposite of the state stored at tap time: a stored true sends
                // enable false.
                bundle.putBoolean("enable", !states.get(channel));
                AlarmLocalEvent event = new AlarmLocalEvent(bundle);
                event.setCode("smartTrack");
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }
}
