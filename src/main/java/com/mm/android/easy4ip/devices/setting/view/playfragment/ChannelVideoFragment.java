package com.mm.android.easy4ip.devices.setting.view.playfragment;

import com.mm.android.playmodule.fragment.PlayFragment;

/**
 * The video of the channel linked to an accessory, under the linked device's name
 * ("link_device_name").
 */
public class ChannelVideoFragment extends PlayFragment {

    @Override
    protected String getPlayTitle() {
        String name = getArguments() == null ? null : getArguments().getString("link_device_name");
        return name == null ? "" : name;
    }
}
