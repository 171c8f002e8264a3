/*
 * Lists cities with their time zone text and marks one selected row. The selection is a position
 * that the screen sets and reads back.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.utility.ArrayTextJoiner;
import com.mm.android.logic.utility.CityHelper;

import java.util.List;

/** The cities with their time zone, "(GMT+01:00)Berlin"; the selected one is marked. */
public class TimeZoneAdapter extends BaseAdapter {
    private final Context context;
    private final List<CityHelper.City> cities;
    /**
     * -1 means no city is selected.
     */
    private int selected = -1;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Does not redraw; the mark moves on the next notifyDataSetChanged.
     */
    public void setSelected(int position) {
        this.selected = position;
    }

    public CityHelper.City getSelectedCity() {
        // Returns null for -1 or for any position outside the list, such as 5 in a list of five
        // cities.
        return selected >= 0 && selected < cities.size() ? cities.get(selected) : null;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityHelper.City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the city's own id rather than the row's position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item, parent, false);
        }
        CityHelper.City city = getItem(position);
        ((TextView) convertView.findViewById(R.id.timezone_item_name))
                .setText(ArrayTextJoiner.join("(", city.getTimeZone(), ")", city.getName()));
        // INVISIBLE keeps the mark's space, so names line up whether or not a row is selected.
        convertView.findViewById(R.id.timezone_item_selected).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
