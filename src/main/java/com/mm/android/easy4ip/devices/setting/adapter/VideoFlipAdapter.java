/*
 * Lists channels by name, each with an image flip switch whose state is kept by row position
 * through setChecked and isChecked. A tap posts an AlarmLocalEvent coded "videoFlip" that carries
 * only the channel's number, so the screen decides the new state.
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
import com.mm.android.logic.db.Channel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The channels with their image flip switch. A tap on a switch posts the "videoFlip" event with
 * the channel's number (as text, "channelNum") for the screen to change it.
 */
public class VideoFlipAdapter extends BaseAdapter {
    private final Context context;
    private final List<Channel> channels;
    /**
     * Keyed by row position; a row that was never set reads as off.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public VideoFlipAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * Stores the state without redrawing; it shows on the next notifyDataSetChanged.
     */
    public void setChecked(int position, boolean isChecked) {
        checked.put(position, isChecked);
    }

    public boolean isChecked(int position) {
        return checked.get(position);
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Channel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_video_flip_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_flip_item_name)).setText(getItem(position).getName());
        View toggle = convertView.findViewById(R.id.video_flip_item_switch);
        // Set on every call, because a reused row would otherwise keep the switch state of the
        // channel it showed before.
        toggle.setSelected(isChecked(position));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Sends the channel's own number as text, not the row position: a channel whose
                // getNum is 3 sends "3", whatever row it is on.
                bundle.putString("channelNum", String.valueOf(getItem(position).getNum()));
                AlarmLocalEvent event = new AlarmLocalEvent(bundle);
                // The same event class carries the alarm input and smart tracking taps, so this
                // code tells the handler which list sent it.
                event.setCode("videoFlip");
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }
}
