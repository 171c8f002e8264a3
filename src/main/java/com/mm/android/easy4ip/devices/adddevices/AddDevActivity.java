/*
 * Hosts the multi-step add-device flow and its title bar, while the steps themselves live as
 * fragments in the add_device_setup container. A fresh start asks AddDeviceNavigator to begin,
 * using a "device" extra when one is present. A recreation instead copies the saved AddDeviceCache
 * back into the singleton. Fragments drive the activity by posting AddDevEvent bundles that change
 * the title bar, finish, reopen a step or hide the bar. showTitleBar records the left button's
 * visibility, and onKeyDown reads it to decide whether back is allowed. The cache singleton is
 * written into the saved state and cleared on destroy.
 */
package com.mm.android.easy4ip.devices.adddevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.cache.AddDeviceCache;
import com.mm.android.logic.db.Device;
import com.mm.common.title.CommonTitle;

/**
 * 添加设备页面
 */
public class AddDevActivity extends BaseProgressActivity implements CommonTitle.OnTitleClickListener {
    /**
     * Bound to the add_device_title view through ViewInject rather than a findViewById call.
     */
    @ViewInject(R.id.add_device_title)
    private CommonTitle titleBar;
    /**
     * Starts at 0, which equals View.VISIBLE, so back works until showTitleBar hides the left
     * button.
     */
    private int currentStep;/*!< 标题栏左侧按钮的可见性，为GONE时屏蔽返回键 */

    /**
     * A non-null "device" extra starts the flow from that device; no extras or no device starts
     * the generic flow.
     */
    private void startAddDeviceFlow(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            Device device = (Device)bundle.getSerializable("device");
            if(device != null){
                com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator.startWithDevice(this,device);
            }else{
                com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator.start(this);
            }
        }else{
            com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator.start(this);
        }
    }

    /**
     * 设置title
     *
     * @param visibleLeft  title左边图标是否显示
     * @param visibleRight title右边图标是否显示
     * @param titleText    title文字
     */
    public void showTitleBar(int visibleLeft, int visibleRight, int titleText) {
        // Makes the bar visible again in case event type 4 hid it earlier.
        titleBar.setVisibility(View.VISIBLE);
        // Recorded so onKeyDown can block the back key while the left button is hidden.
        currentStep = visibleLeft;
        titleBar.setLeftVisibility(visibleLeft);
        titleBar.setRightVisibility(visibleRight);
        titleBar.setTitleText(getString(titleText));
    }

    @Override
    public void onTitleClick(int direction) {
        // Looked up before the switch so the right button can pick its behaviour from the page
        // currently in add_device_setup.
        Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.add_device_setup);
        switch (direction) {
            // Left steps back one fragment. Right closes, asking for confirmation except on the
            // entry page. Other directions are ignored.
            case CommonTitle.POSITION_LEFT:
                // Pops asynchronously; with an empty back stack it does nothing and the activity
                // stays open.
                getSupportFragmentManager().popBackStack();
                break;
            case CommonTitle.POSITION_RIGHT:
                if(curFragment instanceof AddDeviceEntryFragment){
                    finish();
                }else if(curFragment instanceof TimeZoneSettingFragment){
                    // The time zone page has its own dialog texts and statistics event; its
                    // listener logs the event and then finishes.
                    showConfirmDialog(this, getResources().getString(R.string.common_cancel),
                            getResources().getString(R.string.settings_device_share_sure_text), getResources().getString(R.string.add_devices_time_zone_quit_hint), new com.mm.android.common.customview.CommonDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(com.mm.android.common.customview.CommonDialog dialog, int id) {
                                    com.mm.android.common.utils.StatisticsUtils.onEvent(AddDevActivity.this, "addDeviceCloseTimeZonePage");
                                    finish();
                                }
                            });
                }else{
                    // Every other page offers continue and quit labels; the listener logs
                    // addDeviceCancelAdd and then finishes.
                    showConfirmDialog(this, getResources().getString(R.string.add_devices_setup_continue),
                            getResources().getString(R.string.add_devices_setup_quit), getResources().getString(R.string.add_devices_setup_quit_hint), new com.mm.android.common.customview.CommonDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(com.mm.android.common.customview.CommonDialog dialog, int id) {
                                    com.mm.android.common.utils.StatisticsUtils.onEvent(AddDevActivity.this, "addDeviceCancelAdd");
                                    finish();
                                }
                            });
                }

                break;
        }
    }

	/**
	 * Sets back and close icons with the accessory title as the starting text, and registers this
	 * activity so onTitleClick receives taps.
	 */
	public void initTitleBar(){
		titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_close, R.string.add_device_accessory);
		titleBar.setOnTitleClickListener(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 149 that carries a non-null device is forwarded to
        // the navigator; anything else gets super's handling only.
        if (requestCode == 149 && resultCode == RESULT_OK && data != null) {
            Device device = (Device)data.getSerializableExtra("device");
            if (device != null) {
                com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator.handleDeviceResult(this, device);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.device_add_layout);
        super.onCreate(savedInstanceState);
        // Restarting the flow on recreation would duplicate the fragments the system restores, so
        // it runs only on a fresh start.
        if(savedInstanceState == null) {
            startAddDeviceFlow();
        }else {
            //if the app is killed by system, restore the cache
            AddDeviceCache cache = (AddDeviceCache) savedInstanceState.getSerializable("addDeviceCache");
            if (cache != null) {
                // Three fields of the saved copy are written into the live singleton rather than
                // replacing it.
                AddDeviceCache.instance().setAccessoryGateway(cache.getAccessoryGateway());
                AddDeviceCache.instance().setDeviceInfo(cache.getDeviceInfo());
                AddDeviceCache.instance().setIsWifiOfflineConfiguration(cache.getIsWifiOfflineConfiguration());
            }
        }
		// Runs on both paths so the title bar listener is always registered.
		initTitleBar();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared cache on every destroy; anything that must survive recreation depends
        // on the bundle written in onSaveInstanceState.
        AddDeviceCache.instance().clearCache();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // currentStep holds the last left-button visibility from showTitleBar, so
        // back is swallowed while that button is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentStep == View.GONE) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Type 1 updates the title, 2 finishes, 3 reopens a step and 4 hides the bar. A bundle
        // without addDevEventType reads 0 and is ignored.
        if (event instanceof com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent) {
            Bundle bundle = ((com.mm.android.easy4ip.devices.adddevices.event.AddDevEvent) event).getBundle();
            int eventType = bundle.getInt("addDevEventType");
            if (eventType == 1) {
                // Missing keys fall back to both buttons visible and the enter-code title.
                showTitleBar(bundle.getInt("addDevLeftVisibility", View.VISIBLE),
                        bundle.getInt("addDevRightVisibility", View.VISIBLE),
                        bundle.getInt("addDeviceTitle", R.string.add_devices_enter_code_setup));
            } else if (eventType == 2) {
                finish();
            } else if (eventType == 3) {
                backToWifiSettings();
            }else if(eventType == 4){
                if(titleBar != null)
                    titleBar.setVisibility(View.GONE);
            }
        }
    }

    /** The device's Wi-Fi step opens again for the device of the current step. */
    private void backToWifiSettings() {
        // If there is no fragment, no arguments or no "device" argument, nothing happens.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.add_device_setup);
        Bundle args = current == null ? null : current.getArguments();
        Device device = args == null ? null : (Device) args.getSerializable("device");
        if (device != null) {
            com.mm.android.easy4ip.devices.adddevices.navigation.AddDeviceNavigator.startWithDevice(this, device);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the cache singleton under "addDeviceCache", the key onCreate reads back.
        if(outState != null)
            outState.putSerializable("addDeviceCache",AddDeviceCache.instance());
        super.onSaveInstanceState(outState);
    }
}
