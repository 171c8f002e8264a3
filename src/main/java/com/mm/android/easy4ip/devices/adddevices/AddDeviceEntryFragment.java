package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * The first step of adding a device: its serial number, as printed on its label. A serial of
 * letters and digits that is not in the account yet leads to the next step, the device's time zone.
 */
public class AddDeviceEntryFragment extends BaseFragment implements View.OnClickListener {
    private EditText serialEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_device_entry, container, false);
    }

    @Override
    protected void initView(View view) {
        serialEdit = (EditText) view.findViewById(R.id.add_device_entry_sn);
        view.findViewById(R.id.add_device_entry_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The first step has nothing to go back to: only the close button is shown.
        AddDevEvent.postTitle(View.INVISIBLE, View.VISIBLE, R.string.add_devices_enter_code_setup);
    }

    @Override
    public void onClick(View v) {
        String serial = serialEdit.getText().toString().trim().toUpperCase();
        int error = checkSerial(serial);
        if (error != 0) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        Device device = new Device();
        device.setSN(serial);
        device.setDeviceName(serial);
        // Alarm messages are subscribed later, from the device's settings.
        device.setAlarmSunscription(String.valueOf(false));
        AddDeviceNavigator.showTimeZoneSetting(getActivity(), device);
    }

    /** 0 for a serial that can be added, else the text that says why not. */
    static int checkSerial(String serial) {
        if (serial.isEmpty()) {
            return R.string.add_devices_sn_empty;
        }
        if (!serial.matches("[A-Z0-9]{6,32}")) {
            return R.string.add_devices_sn_invalid;
        }
        if (DeviceManager.getInstance().getDeviceBySN(serial) != null) {
            return R.string.add_devices_sn_added_already;
        }
        return 0;
    }

    /** Back leaves the wizard from its first step. */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
