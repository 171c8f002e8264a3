/*
 * Shows a device's serial number and type, taken from the fragment arguments, under a title bar
 * whose left button pops the back stack. It also tells the listener when its view is created and
 * when it is destroyed. The listener is handed over through newInstance and kept only in a field,
 * not in the arguments. Both reports carry the class's simple name as the tag.
 */
package com.mm.android.lc.ipDevice.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BackHandleFragment;
import com.mm.common.title.CommonTitle;

/**
 * The settings page of a LAN device opened from its live preview: the device's serial number
 * and type. The preview is told when the page shows and when it goes, so it stops and restarts
 * its windows.
 */
public class IPDeviceSettingFragment extends BackHandleFragment {
    /**
     * Only newInstance sets this, so a fragment built any other way has no listener, and the null
     * checks below skip both reports.
     */
    private IPPlayListener listener;

    public static IPDeviceSettingFragment newInstance(Bundle args, IPPlayListener listener) {
        IPDeviceSettingFragment fragment = new IPDeviceSettingFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ip_device_setting, container, false);
        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        title.initView(R.drawable.play_module_common_title_back, 0, R.string.ip_device_setting_title);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == CommonTitle.POSITION_LEFT) {
                    onBackPressed();
                }
            }
        });
        // With no arguments the empty bundle is read instead, so both text views fall back to "".
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.tv_device_sn)).setText(args.getString("device_id", ""));
        ((TextView) view.findViewById(R.id.tv_device_type)).setText(args.getString("deviceType", ""));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // The tag is "IPDeviceSettingFragment", the same one that onDestroyView sends.
            listener.onFragmentShow(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        if (listener != null) {
            listener.onFragmentHide(getClass().getSimpleName());
            // Clearing the field means the hide is reported at most once, and the fragment stops
            // holding the preview's listener.
            listener = null;
        }
        super.onDestroyView();
    }

    /** Back closes the page. */
    @Override
    public boolean onBackPressed() {
        // When the fragment is detached or has nothing to pop, false reports the back press as not
        // handled.
        if (isAdded() && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
