/*
 * Shows a single-choice list of cities and checks the row matching the device's stored area index.
 * Done writes the chosen city's id and its offset in minutes into the device, then builds the
 * device JSON with AreaIndex and TimeZone and runs BindDeviceTask behind a progress dialog. The
 * task's callback closes the dialog and then either toasts a failure or saves the device locally
 * with its channel count and posts the wizard's finish event. initData fills cityList, so it needs
 * initView to have run first.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.utility.CityHelper;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.buss.settings.BindDeviceTask;
import com.mm.db.Channel;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of adding a device: the city whose time the device keeps. Done adds the device
 * to the account in the cloud with that time zone and keeps it here; the wizard then closes. Its
 * argument is the "device" being added.
 */
public class TimeZoneSettingFragment extends BaseFragment implements View.OnClickListener,
        BindDeviceTask.OnBindDeviceResultListener {
    private ListView cityList;
    /**
     * Row positions in cityList match indexes in this list; onClick relies on that.
     */
    private List<CityHelper.City> cities;
    private Device device;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_device_time_zone, container, false);
    }

    @Override
    protected void initView(View view) {
        cityList = (ListView) view.findViewById(R.id.add_device_time_zone_list);
        view.findViewById(R.id.add_device_time_zone_done).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The "device" argument must be present; every later step reads or writes this object.
        device = (Device) getArguments().getSerializable("device");
        cities = CityHelper.getHelper().getCityList(getActivity());
        List<String> rows = new ArrayList<>();
        for (CityHelper.City city : cities) {
            rows.add("(" + city.getTimeZone() + ") " + city.getName());
        }
        cityList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, rows));
        cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int areaIndex = device.getAreaIndex();
        // The stored area index is used as a row position. Anything outside 0..size-1, such as -1,
        // checks the first row.
        cityList.setItemChecked(areaIndex >= 0 && areaIndex < cities.size() ? areaIndex : 0, true);
        AddDevEvent.postTitle(View.VISIBLE, View.VISIBLE, R.string.add_devices_time_zone_title);
    }

    @Override
    public void onClick(View v) {
        // initData always checks a row, so the checked position is a valid index into cities.
        CityHelper.City city = cities.get(cityList.getCheckedItemPosition());
        // The city's id is stored, not its row position.
        device.setAreaIndex(city.getId());
        device.setTimeZone(timeZoneOffset(city.getTimeZone()));
        JSONObject info = ParseUtil.parseDeviceToJSON(device);
        try {
            // The cloud keeps the device's time zone with it.
            info.put("AreaIndex", device.getAreaIndex()).put("TimeZone", device.getTimeZone());
        } catch (JSONException e) {
            // If building the JSON fails, the user sees the failure text and no task is started.
            toast(R.string.settings_adddevice_bind_failed);
            return;
        }
        // The dialog stays open until onBindDeviceResult dismisses it.
        showProgressDialog();
        new BindDeviceTask(this, info).execute();
    }

    /** "GMT+05:30" as minutes east of UTC: 330; "GMT-03:00": -180. */
    static int timeZoneOffset(String zone) {
        // "GMT+05:30" becomes "+05:30". A bare "GMT" becomes empty and gives 0.
        String offset = zone.replace("GMT", "").replace("UTC", "").trim();
        if (offset.isEmpty()) {
            return 0;
        }
        int sign = offset.startsWith("-") ? -1 : 1;
        // substring(1) drops the sign, so "+05:30" splits into ["05", "30"]. That gives 1 × (5×60
        // + 30) = 330. "-03:00" gives -1 × (3×60) = -180. An hour-only "+8" gives 480.
        String[] hm = offset.substring(1).split(":");
        return sign * (Integer.parseInt(hm[0]) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1]) : 0));
    }

    @Override
    public void onBindDeviceResult(int result, List<Channel> channels) {
        // Once the view is gone, the callback changes nothing: no dialog, toast or save.
        if (isDestoryView) {
            return;
        }
        dismissProgressDialog();
        // Result 1 shows the repeat text, any other nonzero result shows the failure text, and 0
        // is success.
        if (result == 1) {
            toast(R.string.settings_adddevice_bind_repeat);
        } else if (result != 0) {
            toast(R.string.settings_adddevice_bind_failed);
        } else {
            // The channel count is at least 1: a null or empty list gives 1, and four channels
            // give 4.
            device.setChannelCount(Math.max(1, channels == null ? 0 : channels.size()));
            // Only a successful bind saves the device locally.
            DeviceManager.instance().addDevice(device);
            Toast.makeText(getActivity(), R.string.settings_adddevice_bind_success, Toast.LENGTH_SHORT).show();
            // The finish event is posted after the save, so the device is stored before the wizard
            // closes.
            AddDevEvent.post(AddDevEvent.TYPE_FINISH);
        }
    }

    /** Back returns to the step before. */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
