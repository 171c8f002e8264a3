/*
 * Shows each doorbell's name and ring, and passes a tap to the presenter with the row's position
 * and its current ring type. updateRing then writes the new type into the same list and redraws.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.RingConfigPresenter;
import com.mm.android.logic.db.RingsInfo;

import java.util.List;

/** The chime's doorbells with their ring; a tap on a row lets the presenter pick its ring. */
public class RingListAdapter extends BaseAdapter {
    private final int layout;
    /**
     * The caller's list is kept and changed in place by updateRing.
     */
    private final List<RingsInfo> rings;
    private final Context context;
    private final RingConfigPresenter presenter;

    public RingListAdapter(int layout, List<RingsInfo> rings, Context context, RingConfigPresenter presenter) {
        this.layout = layout;
        this.rings = rings;
        this.context = context;
        this.presenter = presenter;
    }

    /** The row's bell now rings with ringType. */
    public void updateRing(int position, Integer ringType) {
        // This changes the shared RingsInfo object, so the caller's list sees the new type as
        // well.
        rings.get(position).setRingType(ringType);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rings.size();
    }

    @Override
    public RingsInfo getItem(int position) {
        return rings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Ring types count from 1: type 1 shows the first entry of R.array.doorbell_rings, and a
        // type below 1 or past the array's length throws.
        RingsInfo ring = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_settings_rings_item_name)).setText(ring.getBellName());
        ((TextView) convertView.findViewById(R.id.device_settings_rings_item_ring))
                .setText(context.getResources().getStringArray(R.array.doorbell_rings)[ring.getRingType() - 1]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ring type is read when tapped, so a type set by updateRing after the row was
                // drawn is the one passed.
                presenter.pickRing(context, position, getItem(position).getRingType());
            }
        });
        return convertView;
    }
}
