package com.mm.android.easy4ip.devices.setting.view.contract;

/** A gateway's accessory list as its presenter drives it. */
public interface ApListView {
    void onItemClick(int position);

    /** The accessory was unpaired from the gateway. */
    void onApRemoved(String apSN);

    void showMessage(String msg, boolean isPlaySuc);

    void closePage();

    /** Asks whether to clear the whole list. */
    void onClearClick();

    void showEmptyState();
}
