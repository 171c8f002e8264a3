/*
 * Lets the user choose between adding a device by Wi-Fi configuration or by P2P. Either choice
 * starts SettingsAddDeviceActivity with a "type" extra of WIFI_TYPE or P2P_TYPE. Each path uses
 * its own request code, 128 for Wi-Fi and 127 for P2P. onActivityResult closes this selector when
 * either child returns RESULT_OK, or when any child returns result code 101.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

public class SettingsAddDeviceSelectorActivity extends BaseActivity implements TitleClickListener {
    /**
     * Values sent as the "type" extra so the started screen knows which path was chosen.
     */
    public static final int P2P_TYPE = 1;
    public static final int WIFI_TYPE = 2;

    @InjectView(R.id.settings_adddevice_wificonfig_title)
    private CommonTitle mTitle;

    @InjectView(R.id.settings_adddevice_selector_wifi)
    private View mTypeWifi;

    @InjectView(R.id.settings_adddevice_selector_p2p)
    private View mTypeP2P;

    @InjectClickListener(R.id.settings_adddevice_selector_wifi)
    private void addWifiDevice(View v) {
        Intent intent = new Intent();
        intent.putExtra("type", WIFI_TYPE);
        intent.setClass(this, SettingsAddDeviceActivity.class);
        // Request code 128 marks the Wi-Fi path in onActivityResult, and 127 below marks the P2P
        // path.
        startActivityForResult(intent, 128);
    }

    @InjectClickListener(R.id.settings_adddevice_selector_p2p)
    private void addP2PDevice(View v) {
        Intent intent = new Intent();
        intent.putExtra("type", P2P_TYPE);
        intent.setClass(this, SettingsAddDeviceActivity.class);
        startActivityForResult(intent, 127);
    }

    private void initTitle() {
        mTitle.setTitleText(getResources().getString(R.string.settings_mydevice_adddevice));
        // Only the left (back) button is used, so the right one is hidden and given no listener.
        mTitle.setRightVisibility(View.GONE);
        mTitle.setLeftListener(this);
    }

    private void initViewElement() {
        initTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_adddevice_selector);
        super.onCreate(savedInstanceState);
        initViewElement();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK for any request code other than 127 or 128 leaves the selector open.
        if (RESULT_OK == resultCode) {
            if (requestCode == 128
                    || requestCode == 127) {
                finish();
            }
        }
        // 101 is checked whatever the request code is. It is the code SmartConfigActivity returns
        // on Back after a preview was opened.
        if (101 == resultCode) {
            finish();
        }
    }
}
