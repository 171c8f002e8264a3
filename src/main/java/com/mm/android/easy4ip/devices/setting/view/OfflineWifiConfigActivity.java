/*
 * Reconfigures Wi-Fi for an existing device by running the add-device setup flow inside this page,
 * sharing its state through AddDeviceCache. Doorbells and DS11 devices go straight to soft-AP
 * setup; the others first query the device family, and onDeviceFamilyLoaded then starts the
 * regular setup. Both paths add a host fragment through addSetupFragment, which tags the cache
 * with this device's SN and the offline-configuration flag. The setup steps report back through
 * AddDevEvent messages that retitle the page, close it or hide the keyboard. The shared cache is
 * cleared in onDestroy.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.CommonAlertDialog;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent;
import com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.business.adddevice.DeviceFamilyManager;
import com.mm.android.logic.business.adddevice.QueryDeviceFamilyTask;
import com.mm.android.logic.db.AddDeviceInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

public class OfflineWifiConfigActivity extends BaseProgressActivity
        implements QueryDeviceFamilyTask.Callback, CommonTitle.OnTitleClickListener {
    private String devSN;
    private Device device;

    private CommonTitle titleBar;
    /**
     * Holds the left button visibility last passed to setupTitle, and onKeyDown compares it.
     */
    private int wizardStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_wifi_config);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared add-device state that this page wrote into the cache.
        AddDeviceCache.instance().clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back key is ignored while the title's left button is hidden
        if (keyCode == KeyEvent.KEYCODE_BACK && wizardStep == 8) {
            // Returns without calling super, so the activity's own back handling never starts.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        devSN = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDeviceBySN(devSN);
        // For an unknown SN nothing is started and the title listener is never attached.
        if(device == null) {
            return;
        }

        titleBar = (CommonTitle) this.findViewById(R.id.offline_wifi_config_title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_close, R.string.device_setting_wifi_config);
        titleBar.setOnTitleClickListener(this);

        // These devices skip the family query and use soft-AP setup immediately.
        if (DeviceCapability.isDoorbell(device) || DeviceCapability.isDS11Device(device)) {
            startSoftApConfig();
        } else {
            queryDeviceInfo();
        }
    }

    private void queryDeviceInfo() {
        showWait(R.string.common_msg_wait, false);
        // The result arrives in onDeviceFamilyLoaded, which also hides this wait dialog.
        DeviceFamilyManager.getInstance().queryDeviceFamily(this, device.getSN());
    }

    private void startSoftApConfig() {
        AddDeviceCache.instance().setIsSoftAPConfig(true);
        AddDeviceInfo addDeviceInfo = AddDeviceCache.instance().getDeviceInfo();
        // A serial is filled in only when the cache has none, using the device's model check; a
        // doorbell matching none of the three checks keeps an empty serial.
        if(TextUtils.isEmpty(addDeviceInfo.getDeviceSerial())){
            if(DeviceCapability.isDB10Device(device)) {
                addDeviceInfo.setDeviceSerial("DB10");
            } else if(DeviceCapability.isDB11Device(device)) {
                addDeviceInfo.setDeviceSerial("DB11");
            } else if (DeviceCapability.isDS11Device(device)) {
                addDeviceInfo.setDeviceSerial("DS11");
            }
            AddDeviceCache.instance().setDeviceInfo(addDeviceInfo);
        }
        // addSetupFragment runs before the navigator starts, so the cache already holds this
        // device's SN and offline flag.
        AddDeviceNavigator.startSoftApSetup(addSetupFragment(), 0, devSN);

    }

    private void showQuitDialog() {
        showChoiceDialog(this,
                getResources().getString(R.string.add_devices_setup_continue),
                getResources().getString(R.string.add_devices_setup_quit),
                getResources().getString(R.string.wifi_setup_quit_hint),
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog,
                                                          int which) {
                        // The listener ignores which button was pressed and finishes the page.
                        OfflineWifiConfigActivity.this.finish();
                    }
                });
    }

    public void setupTitle(int left, int right, int title) {
        titleBar.setVisibility(View.VISIBLE);
        // Records the left button visibility so onKeyDown can tell whether back is allowed.
        wizardStep = left;
        titleBar.setLeftVisibility(left);
        titleBar.setRightVisibility(right);
        titleBar.setTitleText(getString(title));
    }

    @Override
    public void onTitleClick(int whichButton) {
        switch (whichButton) {
            case CommonTitle.POSITION_LEFT:
                onBackPressed();
                break;

            case CommonTitle.POSITION_RIGHT:
                this.showQuitDialog();
                break;

            default:
                break;
        }
    }

    public void showWait(int resId, boolean isCanCancel) {
        showProgressDialog(resId, isCanCancel);
    }

    public void showToast(String msg) {
        showShortToast(msg);
    }

    public void hideWaitDialog() {
        dismissWaitDialog();
    }

    /**
     * Marks the cache for offline reconfiguration of this SN, then adds an empty fragment to the
     * back stack as the setup host.
     */
    public Fragment addSetupFragment() {
        AddDeviceCache.instance().getDeviceInfo().setDeviceSN(device.getSN());
        AddDeviceCache.instance().setIsWifiOfflineConfiguration(true);

        Fragment fragment = new Fragment();
        FragmentManager fragmentMgr = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        transaction.add(R.id.add_device_setup, fragment);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss avoids an exception if this runs after the state is saved, as
        // can happen when it is reached from the asynchronous family callback.
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // After super pops one step, a count of 1 means only the host fragment from
        // addSetupFragment is left, so it is popped and the page finishes instead of showing an
        // empty container.
        super.onBackPressed();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 1) {
            fragmentManager.popBackStack();
            finish();
        }
    }

    @Override
    public void onDeviceFamilyLoaded(int error, String deviceFamily, int wifiIsBand) {
        hideWaitDialog();
        // Only error 20000 keeps the returned family; any other result stores an empty family,
        // while the Wi-Fi band is stored in both cases.
        if (error == 20000) {
            AddDeviceCache.instance().getDeviceInfo().setDeviceFamily(deviceFamily);
        } else {
            AddDeviceCache.instance().getDeviceInfo().setDeviceFamily("");
        }
        AddDeviceCache.instance().getDeviceInfo().setWifiBand(wifiIsBand);
        AddDeviceNavigator.startSetup(OfflineWifiConfigActivity.this, addSetupFragment(), true, false);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDevEvent) {
            Bundle bundle = ((AddDevEvent) event).getBundle();
            // Type 1 updates the title, with visibilities defaulting to View.VISIBLE. Type 2
            // closes the page, and type 3 hides the keyboard.
            int eventType = bundle.getInt("addDevEventType");
            // Unknown event types are ignored.
            if (eventType == 1) {
                int left = bundle.getInt("addDevLeftVisibility", View.VISIBLE);
                int right = bundle.getInt("addDevRightVisibility", View.VISIBLE);
                int title = bundle.getInt("addDeviceTitle", R.string.add_devices_enter_code_setup);
                setupTitle(left, right, title);
            } else if (eventType == 2) {
                finish();
            } else if (eventType == 3) {
                hindSoftKeyboard();
            }
        }
    }
}
