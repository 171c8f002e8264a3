/*
 * Lists the device's local alarm inputs, each row showing the input's number plus one and a switch
 * whose state the screen stores through setChecked. A tap does not flip the switch itself; it
 * posts an event, and the screen decides what changes.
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

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The device's local alarm inputs with their push switch. A tap on a switch posts the
 * "alarmLocal" event with the input's index ("channelNum") and whether its push is to be
 * cancelled ("isCancelPush": it is on now) for the screen to change it.
 */
public class AlarmLocalAdapter extends BaseAdapter {
    private final Context context;
    private List<Integer> inputs;
    /**
     * Keys with no entry read as false, so an input that was never set shows its switch off.
     */
    private final SparseBooleanArray checked = new SparseBooleanArray();

    public AlarmLocalAdapter(Context context, List<Integer> inputs) {
        this.context = context;
        this.inputs = inputs;
    }

    /**
     * Replaces the list and redraws at once, unlike setChecked, which waits for a later redraw.
     */
    public void setData(List<Integer> inputs) {
        this.inputs = inputs;
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean isChecked) {
        checked.put(position, isChecked);
    }

    public boolean isChecked(int position) {
        return checked.get(position);
    }

    @Override
    public int getCount() {
        return inputs.size();
    }

    @Override
    public Integer getItem(int position) {
        return inputs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none can be reused; a reused row gets its label, state
            // and listener set again below.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_alarm_local_item, parent, false);
        }
        // The label shows the input plus one: input 0 fills the string's placeholder as 1.
        final int input = getItem(position);
        ((TextView) convertView.findViewById(R.id.alarm_local_item_name))
                .setText(context.getString(R.string.alarm_message_alarm_local_input, input + 1));
        View toggle = convertView.findViewById(R.id.alarm_local_item_switch);
        // The state is looked up by the input's number, not by the row's position.
        toggle.setSelected(isChecked(input));
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("channelNum", input);
                // Read when tapped, not when drawn: a switch that is on now sends true, asking the
                // screen to cancel that input's push.
                bundle.putBoolean("isCancelPush", isChecked(input));
                AlarmLocalEvent event = new AlarmLocalEvent(bundle);
                event.setCode("alarmLocal");
                EventBus.getDefault().post(event);
            }
        });
        return convertView;
    }
}
