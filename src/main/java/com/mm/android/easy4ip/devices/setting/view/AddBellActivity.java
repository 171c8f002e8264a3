/*
 * Shows the account's doorbells that can still be linked to a chime and returns the one tapped.
 * onCreate filters the device rows once and builds a name list for the adapter plus a parallel
 * device list. The click handler uses the row position to pick from the device list and returns it
 * under "device" with RESULT_OK. The left title button closes without a result.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a doorbell of the account to connect to the chime "devSN": the account's doorbells that
 * are not in "bellList" yet. The picked one goes back as RESULT_OK with "device", a list of it.
 */
public class AddBellActivity extends BaseTitleActivity {
    @ViewInject(R.id.add_bell_title)
    private CommonTitle title;
    @ViewInject(R.id.add_bell_list)
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_add_bell);
        super.onCreate(savedInstanceState);
        // SN of the chime itself, excluded below so it is never offered as its own bell.
        String devSN = getIntent().getStringExtra("devSN");
        // SNs already linked. When this extra is absent, no bell is excluded for being linked.
        List<String> connected = getIntent().getStringArrayListExtra("bellList");
        final List<Device> bells = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Filtering runs over com.mm.db rows, while the returned objects are the logic.db Device
        // looked up by the same SN.
        for (com.mm.db.Device row : com.mm.db.DeviceManager.instance().getAllDevice()) {
            if (DeviceCapability.isDoorbell(row) && !row.getSN().equals(devSN)
                    && (connected == null || !connected.contains(row.getSN()))) {
                // bells and names are appended together, so row i of the adapter is always
                // bells.get(i).
                bells.add(DeviceManager.getInstance().getDeviceBySN(row.getSN()));
                names.add(row.getDeviceName());
            }
        }
        title.setTitleText(getString(R.string.doorbell_add_bell));
        title.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_related_bell, R.id.item_related_bell_name, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The single picked bell is wrapped in a one-element ArrayList before it is put
                // into the result intent.
                ArrayList<Device> picked = new ArrayList<>();
                picked.add(bells.get(position));
                setResult(RESULT_OK, new Intent().putExtra("device", picked));
                finish();
            }
        });
    }
}
