/*
 * Shows a found LAN device's IP and serial with an initialization tip. The device comes in through
 * the arguments set by newInstance, is read back in onCreate, and has its fields turned into text
 * in initData. Back, from the title or the system, pops this page off the fragment back stack.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.common.title.CommonTitle;

/**
 * Shown for a found device that is not initialized yet: it has no password to log in with, so
 * the page names the device and tells the user to initialize it on the device first.
 */
public class IPDeviceInitFragment extends BaseFragment {
    private static final String DEVICE_PARAM = "device_param";
    private DEVICE_NET_INFO_EX device;

    public static IPDeviceInitFragment newInstance(DEVICE_NET_INFO_EX device) {
        IPDeviceInitFragment fragment = new IPDeviceInitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DEVICE_PARAM, device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets.
        device = (DEVICE_NET_INFO_EX) getArguments().getSerializable(DEVICE_PARAM);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ip_device_init, container, false);
    }

    @Override
    protected void initView(View view) {
        CommonTitle title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_lan_preview);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                // Only the left title button acts.
                if (position == CommonTitle.POSITION_LEFT) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // trim() drops leading and trailing characters up to a space, which removes any '\0'
        // padding the field holds.
        String serial = new String(device.szSerialNo).trim();
        ((TextView) getView().findViewById(R.id.tv_device_ip)).setText(new String(device.szIP).trim());
        ((TextView) getView().findViewById(R.id.tv_sn_code)).setText(TextUtils.isEmpty(serial) ? "--" : CellPlayer.formatSnCode(serial));
        ((TextView) getView().findViewById(R.id.tv_tips)).setText(R.string.ip_device_init_tip);
    }

    @Override
    public boolean onBackPressed() {
        // Pops only when there is an entry, and returns true either way, so the back press counts
        // as handled even when there is nothing to pop.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }
}
