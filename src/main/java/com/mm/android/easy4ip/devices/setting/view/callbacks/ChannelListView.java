package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The channel picker as its presenter drives it. */
public interface ChannelListView {
    /** The picked channel is returned to the caller. */
    void onConfirmSelection();

    void setChannelId(int id);

    void setChannelNum(int num);
}
