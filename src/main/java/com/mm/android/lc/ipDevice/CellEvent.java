/*
 * Watches for a Wi-Fi connection while this page is open, checking on each resume and on each
 * connectivity broadcast. Once Wi-Fi is up, it reopens IPDeviceSearchActivity with flags that
 * reuse an existing instance, passes on whether this is a password reset, and finishes its own
 * activity. The tip text and the forwarded flag both come from the IS_RESET_DEVICE_PWD argument.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;

/**
 * The Wi-Fi check page of WifiCheckActivity: asks the user to join the device's Wi-Fi, opens the
 * phone's Wi-Fi settings, and once Wi-Fi is connected goes back to the search screen, which then
 * starts the search.
 */
public class CellEvent extends BaseFragment {
    private boolean resetMode;

    public static CellEvent newInstance(Bundle bundle) {
        CellEvent fragment = new CellEvent();
        // A null bundle becomes an empty one, so the fragment always has arguments.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wifi_check, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btn_go_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick()) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Missing arguments or a missing key count as the normal, non-reset mode.
        resetMode = getArguments() != null && getArguments().getBoolean(LCConfiguration.IS_RESET_DEVICE_PWD);
        ((TextView) getView().findViewById(R.id.tv_tips)).setText(resetMode
                ? R.string.device_pwd_reset_wifi_tip : R.string.device_alert_hint_local_network_disconnect);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkWifi();
    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Connectivity changes reach onReceiveBroadcast, which runs the same check as onResume,
        // for example when Wi-Fi comes up while this page stays in front.
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        checkWifi();
    }

    /**
     * With Wi-Fi the search screen is brought back with IP_DEVICE_WIFI_CONNECTED and this page
     * closes.
     */
    private void checkWifi() {
        // After finish(), the activity reports isFinishing, so a broadcast arriving after an
        // earlier check already moved on starts nothing more.
        if (getActivity() == null || getActivity().isFinishing()
                || !NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
            return;
        }
        Intent intent = new Intent(getActivity(), IPDeviceSearchActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a search screen already in the task is brought forward,
        // the activities above it are closed, and it gets these extras through onNewIntent instead
        // of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(LCConfiguration.IS_RESET_DEVICE_PWD, resetMode);
        intent.putExtra("IP_DEVICE_WIFI_CONNECTED", true);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
