/*
 * Lets the user tick cameras whose serials are stored on a gateway as the linkage of one of its
 * accessories. onCreate lists every device DeviceManager knows except the gateway itself. The list
 * starts unticked, since no earlier choice is read back. save() gathers the ticked serials and
 * writes them to the gateway's "Linkage_" + apSN config on a new thread. It then toasts the
 * outcome on the UI thread and closes the screen only on success.
 */
package com.mm.android.easy4ip.devices.setting.view.linkagevideo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceWebConfig;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Links an accessory ("apSN") of a gateway ("devSN") to cameras of the account: the cameras checked
 * record video when the accessory reports. The choice is kept on the gateway, in its config
 * "Linkage_" + apSN: {"Cameras": [serial numbers]}.
 */
public class LinkageCameraActivity extends Activity {

    private String apSN;

    private String devSN;

    /**
     * Kept in the same order as the adapter's names, so list position i is cameras.get(i); save()
     * relies on this.
     */
    private final List<Device> cameras = new ArrayList<>();

    private ListView cameraList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apSN = getIntent().getStringExtra("apSN");
        devSN = getIntent().getStringExtra("devSN");
        List<String> names = new ArrayList<>();
        for (Device device : DeviceManager.instance().getAllDevice()) {
            // When devSN is null no device is skipped, since equals(null) is false.
            if (!device.getSN().equals(devSN)) {
                cameras.add(device);
                names.add(device.getDeviceName());
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        cameraList = new ListView(this);
        cameraList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        cameraList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        layout.addView(cameraList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setId(R.id.linkage_camera_save);
        save.setText(R.string.common_save);
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    private void save() {
        final JSONArray checked = new JSONArray();
        for (int i = 0; i < cameras.size(); i++) {
            if (cameraList.isItemChecked(i)) {
                checked.put(cameras.get(i).getSN());
            }
        }
        // Looked up before the thread starts; a null gateway makes saved false without any write.
        final Device gateway = DeviceManager.instance().getDeviceBySN(devSN);
        new Thread(() -> {
            boolean saved;
            try {
                saved = gateway != null && DeviceWebConfig.set(gateway, "Linkage_" + apSN, new JSONObject().put("Cameras", checked));
            } catch (Exception e) {
                saved = false;
            }
            // saved is reassigned, so a final copy is needed for the UI-thread lambda.
            final boolean done = saved;
            runOnUiThread(() -> {
                Toast.makeText(this, done ? R.string.common_msg_save_cfg_success : R.string.common_msg_save_cfg_failed,
                        Toast.LENGTH_SHORT).show();
                if (done) {
                    finish();
                }
            });
        }, "linkage-" + apSN).start();
    }
}
