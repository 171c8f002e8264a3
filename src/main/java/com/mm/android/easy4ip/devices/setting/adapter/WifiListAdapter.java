/*
 * Fills each row of a Wi-Fi list from one WlanInfo entry, reusing the row view when the list hands
 * one back. The row layout comes from the constructor, so any layout used must contain the SSID
 * text, lock and signal image ids this adapter looks up.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.WlanInfo;

import java.util.List;

/** The Wi-Fi networks: name, a lock on secured ones, and the signal as the connected row shows it. */
public class WifiListAdapter extends BaseAdapter {
    private final int layout;
    /**
     * Held as given rather than copied, so changes to this list show once the adapter is told its
     * data changed.
     */
    private final List<WlanInfo> networks;
    private final Context context;

    public WifiListAdapter(int layout, List<WlanInfo> networks, Context context) {
        this.layout = layout;
        this.networks = networks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return networks.size();
    }

    @Override
    public WlanInfo getItem(int position) {
        return networks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids move when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching to the parent, since the list view attaches the rows
            // itself.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        WlanInfo wlan = getItem(position);
        ((TextView) convertView.findViewById(R.id.device_wifi_item_ssid)).setText(wlan.getWlanSSID());
        // Treated as open only when both the auth mode and the encryption algorithm are 0; a
        // non-zero value in either shows the lock.
        boolean open = wlan.getWlanAuthMode() == 0 && wlan.getWlanEncrAlgr() == 0;
        convertView.findViewById(R.id.device_wifi_item_lock).setVisibility(open ? View.INVISIBLE : View.VISIBLE);
        // Picks one of three icons: below 35 gives wifi2, 35 to 74 gives wifi1, 75 and up gives
        // wifi; for example a quality of 50 gives wifi1.
        int quality = wlan.getWlanQuality();
        ((ImageView) convertView.findViewById(R.id.device_wifi_item_signal)).setImageResource(quality < 35
                ? R.drawable.device_body_wifi_list_wifi2_n
                : quality < 75 ? R.drawable.device_body_wifi_list_wifi1_n : R.drawable.device_body_wifi_list_wifi_n);
        return convertView;
    }
}
