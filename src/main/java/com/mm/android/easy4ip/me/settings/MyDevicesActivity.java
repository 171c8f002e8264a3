/*
 * Shows the user's devices in an expandable list whose children are AP serials, with a search mode
 * that swaps in a second, filtered list. A presenter built in init() listens to the title, the
 * search box and both lists. It calls back into the MyDevicesView methods here with group and
 * child positions and the id of the list that was tapped. The shared apListMap (device serial to
 * AP serials) is filled from ApInfoManager in loadApList(), extended by onApListLoaded() after
 * presenter queries, and handed to both adapters. devices is reloaded in onResume(), and the click
 * handlers index into it, so positions must match what the adapter shows.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.CommonAlertDialog;
import com.mm.common.title.CommonTitle;
import com.mm.android.manager.DeviceWakeupManager;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.event.ModifyApNameEvent;
import com.mm.android.easy4ip.devices.setting.view.ApSettingsActivity;
import com.mm.android.easy4ip.devices.setting.view.linkagevideo.LinkageCameraActivity;
import com.mm.android.easy4ip.me.settings.adapter.DeviceListAdapter;
import com.mm.android.easy4ip.me.settings.adapter.SearchDeviceAdapter;
import com.mm.android.easy4ip.me.settings.presenter.MyDevicesPresenter;
import com.mm.android.easy4ip.me.settings.view.MyDevicesView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.PullShowHeaderListViewLikeIOS;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.eventbus.event.common.DeviceListRefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyDevicesActivity extends BaseProgressActivity implements MyDevicesView {

    private MyDevicesPresenter presenter;

    private InputMethodManager inputMethodManager;

    @ViewInject(R.id.me_my_devices_title)
    private CommonTitle titleBar;

    @ViewInject(R.id.me_my_devices_show_layout)
    private View showLayout;

    @ViewInject(R.id.me_my_devices_show_no_device)
    private View noDeviceView;

    @ViewInject(R.id.me_my_devices_show_list)
    private PullShowHeaderListViewLikeIOS showList;

    @ViewInject(R.id.me_my_devices_search_layout)
    private View searchLayout;

    @ViewInject(R.id.me_my_devices_search_cancel)
    private TextView searchCancel;

    @ViewInject(R.id.me_my_devices_search_list)
    private ExpandableListView searchList;

    @ViewInject(R.id.me_my_devices_search_edit)
    private EditText searchEdit;

    private List<Device> devices;

    private DeviceListAdapter deviceAdapter;

    private SearchDeviceAdapter searchAdapter;

    /**
     * Maps a device serial to the serials of its APs; child positions in both lists index into
     * these lists.
     */
    HashMap<String, List<String>> apListMap;

    /**
     * Picks the settings screen by capability: alternate settings when useAlternateSettings says
     * so, otherwise the regular device settings, both keyed by serial.
     */
    private void openDevice(Device device) {
        if (DeviceCapability.useAlternateSettings(device)) {
            DeviceCapability.goToAlternateSettings(this, device.getSN());
        } else {
            DeviceCapability.goToDeviceSettings(this, device.getSN());
        }
    }

    /**
     * Scans the keys with equals, so it answers whether sn already has an entry; it returns false
     * while the map is still null, before setupViews creates it.
     */
    private boolean hasApList(String sn) {
        if (apListMap != null) {
            Iterator iterator = apListMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getKey().equals(sn)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters: the presenter must exist before bindListeners registers it and reads devices,
     * and setupViews needs both.
     */
    private void init() {
        presenter = new MyDevicesPresenter(this, this);
        bindListeners();
        setupViews();
    }

    private void bindListeners() {
        // Read here so the list is ready when setupViews chooses between the list and the empty
        // view.
        devices = presenter.getDevices();

        searchCancel.setOnClickListener(presenter);
        searchEdit.addTextChangedListener(presenter);
        searchList.setOnChildClickListener(presenter);
        searchList.setOnGroupClickListener(presenter);
        showList.setOnGroupClickListener(presenter);
        showList.setOnChildClickListener(presenter);
    }

    private void setupViews() {
        // Obtained before showDeviceList below, which uses it to hide the keyboard.
        inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        setupTitle();
        showDeviceList();
        // Created before loadApList writes into it.
        apListMap = new HashMap<>();

        if (devices != null && devices.size() > 0) {
            noDeviceView.setVisibility(View.GONE);
            deviceAdapter = new DeviceListAdapter(devices, this, showList);
            showList.setHeaderLayout(this, R.layout.me_mydevices_header);
            showList.setAdapter(deviceAdapter);
            showList.setOnItemClickListener(presenter);
            // Seeds the map from stored AP records before the live queries below; their results
            // arrive later through onApListLoaded.
            loadApList();

            // Each owned (isShared not 1), available device that can report APs gets its own query
            // and a non-cancelable wait dialog; if no device qualifies, no query starts.
            for (Device device : devices) {
                if (DeviceCapability.canQueryApList(device)
                        && DeviceCapability.isDeviceAvailable(device)) {
                    if (device.getIsShared() != 1) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        presenter.queryApList(device.getSN());
                    }
                }
            }
            // The map is passed now with the stored entries only; onApListLoaded passes it again
            // as query results come in.
            deviceAdapter.setApListMap(apListMap);
        } else {
            noDeviceView.setVisibility(View.VISIBLE);
        }

        // Removes the default expand arrows from both lists.
        showList.setGroupIndicator(null);
        searchList.setGroupIndicator(null);
    }

    /**
     * Only owned (isShared == 0) gateway devices are read from ApInfoManager, and a null list
     * skips the device. Each AP record contributes its serial. A new device serial is added. An
     * existing entry is replaced only when the counts differ: 3 cached against 4 stored is
     * replaced, while 3 against 3 keeps the cached list.
     */
    private void loadApList() {
        for (Device device : devices) {
            if (device.getIsShared() == 0) {
                if (DeviceCapability.isApGateway(device)) {
                    List<ApInfo> list = ApInfoManager.getInstance().getApList(device.getSN());
                    if (list == null) {
                        continue;
                    }
                    List temp = new ArrayList();
                    for (ApInfo apInfo : list) {
                        temp.add(apInfo.getApSn());
                    }
                    if (!hasApList(device.getSN())) {
                        apListMap.put(device.getSN(), temp);
                    } else {
                        if (list.size() != apListMap.get(device.getSN()).size()) {
                            apListMap.remove(device.getSN());
                            apListMap.put(device.getSN(), temp);
                        }
                    }
                }
            }
        }
    }


    private void setupTitle() {
        titleBar.setRightIcon(R.drawable.common_add_selector);
        titleBar.setRightListener(presenter);
        titleBar.setLeftListener(presenter);
    }

    /**
     * Returns from search mode: shows the device list, hides the search panel and closes the
     * keyboard tied to the search box.
     */
    private void showDeviceList() {
        showLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Enters search mode with an empty query and a fresh adapter over the full device list and
     * current AP map; onSearchTextChanged then narrows it.
     */
    private void showSearch() {
        showLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.setText("");
        searchAdapter = new SearchDeviceAdapter(devices, this, searchList);
        searchList.setAdapter(searchAdapter);
        searchAdapter.setData(devices,apListMap);
        searchList.setOnItemClickListener(presenter);
    }

    private void initHandler() {
        // new Handler() binds to the looper of the thread that calls this.
        DeviceWakeupManager.getInstance().setHandler(new Handler());
    }

    @Override
    public void onApItemClick(int firstPosition, int secondPosition, int resId) {
        if (resId == R.id.me_my_devices_show_list) {
            String apSN = apListMap.get(devices.get(firstPosition).getSN()).get(secondPosition);
            if (DeviceCapability.isApGateway(devices.get(firstPosition))) {
                Bundle bundle = new Bundle();
                bundle.putString("apSN",apSN);
                bundle.putString("devSN",devices.get(firstPosition).getSN());
                DeviceCapability.goToActivity(this, ApSettingsActivity.class, bundle);
            } else {
                DeviceCapability.goToApDetail(this, devices.get(firstPosition).getSN(), apSN);
            }
        } else if (resId == R.id.me_my_devices_search_list) {
            // In search mode positions refer to the adapter's filtered list, so this local hides
            // the field.
            List<Device> devices = searchAdapter.getDevices();
            String apSN = apListMap.get(devices.get(firstPosition).getSN()).get(secondPosition);
            if (DeviceCapability.isApGateway(devices.get(firstPosition))) {
                Bundle bundle = new Bundle();
                bundle.putString("apSN",apSN);
                bundle.putString("devSN",devices.get(firstPosition).getSN());
                DeviceCapability.goToActivity(this, ApSettingsActivity.class, bundle);
            } else {
                DeviceCapability.goToApDetail(this, devices.get(firstPosition).getSN(), apSN);
            }
        }
    }

    @Override
    public void onSearchTextChanged(Editable s) {
        if (searchAdapter != null) {
            // An empty query restores the full list and map. Otherwise the presenter filters
            // devices by the typed text, searchApList is given the filter, the results and the
            // map, and the adapter is refilled. Nothing happens before showSearch has created the
            // adapter.
            if ("".equals(s.toString())) {
                searchAdapter.setData(devices,apListMap);
            } else {
                String filter = searchEdit.getText().toString();
                List<Device> searchResult = presenter.searchDevices(filter);
                if (apListMap != null) {
                    presenter.searchApList(filter,searchResult,apListMap);
                }
                searchAdapter.setData(searchResult,apListMap);
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApListLoaded(HashMap<String, List<String>> apListMap) {
        // Copies at most one entry per call: the first key in iteration order that is not already
        // present, then stops. Keys already in the map keep their lists. With incoming {A, B}
        // where A is present, only B is added.
        Iterator iterator = apListMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!hasApList((String) entry.getKey())) {
                this.apListMap.put((String) entry.getKey(),(List<String>)entry.getValue());
                break;
            }
        }
        deviceAdapter.setApListMap(this.apListMap);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDeviceClick(int firstPosition, int resId) {
        if (resId == R.id.me_my_devices_show_list) {
            // position 0 is the list header, which opens the search view
            if (firstPosition == 0) {
                showSearch();
            } else {
                // The header takes position 0, so position 3 opens devices.get(2).
                DeviceCapability.goToDeviceSettings(this, devices.get(firstPosition - 1).getSN());
            }
        } else if (resId == R.id.me_my_devices_search_list) {
            // The search list has no header offset, so the position indexes the filtered list
            // directly.
            DeviceCapability.goToDeviceSettings(this, searchAdapter.getDevices().get(firstPosition).getSN());
        }
    }

    @Override
    public void onDeviceSettingsClick(int firstPosition, int resId) {
        // Positions index devices directly here, with no header offset.
        if (resId == R.id.me_my_devices_show_list) {
            openDevice(devices.get(firstPosition));
        } else if (resId == R.id.me_my_devices_search_list) {
            openDevice(searchAdapter.getDevices().get(firstPosition));
        }
    }

    @Override
    public void onSearchCancel() {
        showDeviceList();
    }

    @Override
    public void onAddDevice() {
        goToAddDevice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3000 with RESULT_OK triggers a refresh, posted on the default EventBus
        // with an empty string.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new DeviceListRefreshEvent(""));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first and init runs last, after the base onCreate, because init uses
        // the annotated view fields.
        setContentView(R.layout.me_mydevices_layout);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Handles a rename-AP result carried in the event bundle; a missing isSucceedRename counts
        // as failure.
        if (event instanceof ModifyApNameEvent
                && event.getCode().equals(AppConstant.EVENT_MODIFY_AP_NAME)) {
            String apSN = event.getBundle().getString("apSN");
            String gatewaySN = event.getBundle().getString("accessoryGatewaySN");
            final boolean flag = event.getBundle().getBoolean("isSucceedRename",false);
            final ApInfo apInfo = ApInfoManager.getInstance().getApInfo(gatewaySN,apSN);
            // An AP found with ioType 0 gets dialogs: a tip on failure, or on success a choice
            // dialog whose listener opens LinkageCameraActivity with the AP and its parent serial.
            // Every other case, including no stored ApInfo, gets a toast.
            if (apInfo != null && apInfo.getIoType() == 0) {
                if (!flag) {
                    showTipDialog(this,getResources().getString(R.string.settings_device_share_sure_text),
                            getResources().getString(R.string.add_device_modify_ap_name_failed),
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int position) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showChoiceDialog(this,getResources().getString(R.string.ap_pair_succeed_goto_linkage_no),
                            getResources().getString(R.string.ap_pair_succeed_goto_linkage_yes),
                            getResources().getString(R.string.ap_pair_succeed_goto_linkage_tip),
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int position) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("apSN",apInfo.getApSn());
                                    bundle.putString("devSN",apInfo.getParentSn());
                                    DeviceCapability.goToActivity(MyDevicesActivity.this, LinkageCameraActivity.class, bundle);
                                }
                            });
                }
            } else {
                if (!flag) {
                    showToast(getResources().getString(R.string.add_device_modify_ap_name_failed));
                } else {
                    showToast(getResources().getString(R.string.add_device_modify_ap_name_succeed));
                }
            }

            // Rereads stored APs so a rename reaches the list. The adapter is null only if the
            // activity started with no devices and onResume has not yet built it.
            loadApList();
            if (deviceAdapter != null) {
                deviceAdapter.setApListMap(apListMap);
                deviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so click positions use the latest list.
        devices = presenter.getDevices();
        noDeviceView.setVisibility(devices != null && devices.size() > 0 ? View.GONE : View.VISIBLE);
        // Builds the adapter here when setupViews skipped it because the list was empty at
        // creation; loadApList is skipped while devices is null.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceListAdapter(devices, this, showList);
            showList.setHeaderLayout(this, R.layout.me_mydevices_header);
            showList.setAdapter(deviceAdapter);
            showList.setOnItemClickListener(presenter);
            if (devices != null) {
                loadApList();
            }
        }
        // Either way the adapter gets the fresh list.
        deviceAdapter.setDevices(devices);
    }
}
