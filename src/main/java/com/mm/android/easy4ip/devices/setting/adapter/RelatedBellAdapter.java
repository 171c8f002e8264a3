/*
 * Lists the names of the related doorbells, one text row each, and shows nothing until data
 * arrives.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

import java.util.ArrayList;
import java.util.List;

/** The names of the doorbells related to a device. */
public class RelatedBellAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts as an empty list, so the adapter shows no rows before setData is called.
     */
    private List<String> names = new ArrayList<>();

    public RelatedBellAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes the caller's list without redrawing; a null list would make getCount throw.
     */
    public void setData(List<String> names) {
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_related_bell, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_related_bell_name)).setText(getItem(position));
        return convertView;
    }
}
