package com.mm.android.easy4ip.me.settings.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.view.MyDevicesView;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.TitleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads the account's devices from the database and the accessories of gateways from the ApInfo
 * table, filters them for the search, and passes the clicks of the title, the search box and the
 * lists on to the view.
 */
public class MyDevicesPresenter implements View.OnClickListener, TitleClickListener, TextWatcher,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
        AdapterView.OnItemClickListener {

    private final Activity activity;

    private final MyDevicesView view;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private List<Device> devices = new ArrayList<>();

    public MyDevicesPresenter(Activity activity, MyDevicesView view) {
        this.activity = activity;
        this.view = view;
    }

    /** The devices stored for the signed-in account. */
    public List<Device> getDevices() {
        devices = new ArrayList<>();
        for (com.mm.db.Device row : com.mm.db.DeviceManager.instance().getAllDevice()) {
            Device device = DeviceManager.getInstance().getDeviceBySN(row.getSN());
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /** Reads the gateway's accessories in the background; the view gets them as a one-entry map. */
    public void queryApList(final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, List<String>> result = new HashMap<>();
                List<String> aps = new ArrayList<>();
                List<ApInfo> list = ApInfoManager.getInstance().getApList(sn);
                if (list != null) {
                    for (ApInfo apInfo : list) {
                        aps.add(apInfo.getApSn());
                    }
                }
                result.put(sn, aps);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof BaseProgressActivity) {
                            ((BaseProgressActivity) activity).dismissWaitDialog();
                        }
                        view.onApListLoaded(result);
                    }
                });
            }
        }, "ap-list-" + sn).start();
    }

    /** The devices whose name or serial number contains the filter, ignoring case. */
    public List<Device> searchDevices(String filter) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            if (matches(device.getDeviceName(), filter) || matches(device.getSN(), filter)) {
                result.add(device);
            }
        }
        return result;
    }

    /** Adds to the result the gateways not in it yet that have an accessory matching the filter. */
    public void searchApList(String filter, List<Device> searchResult, HashMap<String, List<String>> apListMap) {
        for (Device device : devices) {
            List<String> aps = apListMap.get(device.getSN());
            if (aps == null || searchResult.contains(device)) {
                continue;
            }
            for (String apSn : aps) {
                ApInfo apInfo = ApInfoManager.getInstance().getApInfo(device.getSN(), apSn);
                if (matches(apSn, filter) || (apInfo != null && matches(apInfo.getApName(), filter))) {
                    searchResult.add(device);
                    break;
                }
            }
        }
    }

    private static boolean matches(String text, String filter) {
        return text != null && text.toLowerCase(Locale.US).contains(filter.toLowerCase(Locale.US));
    }

    /** The title's back and add buttons, and the search's cancel. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            activity.finish();
        } else if (id == R.id.title_right) {
            view.onAddDevice();
        } else if (id == R.id.me_my_devices_search_cancel) {
            view.onSearchCancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.onSearchTextChanged(s);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        view.onApItemClick(groupPosition, childPosition, parent.getId());
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        view.onDeviceSettingsClick(groupPosition, parent.getId());
        return true;
    }

    /** The list's header row (position 0), which the expandable list passes here. */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        view.onDeviceClick(position, parent.getId());
    }
}
