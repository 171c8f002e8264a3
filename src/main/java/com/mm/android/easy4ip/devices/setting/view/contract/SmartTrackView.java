package com.mm.android.easy4ip.devices.setting.view.contract;

import java.util.List;

/** The per-channel smart tracking screen as its presenter drives it. */
public interface SmartTrackView {
    /** The channels that support smart tracking. */
    void refreshChannels(List<Integer> channels);

    void onChannelToggle(int channelId, boolean enabled);

    void closePage();
}
