package com.mm.android.easy4ip.devices.setting.view.contract;

import android.content.Context;

import java.util.List;

/** A chime's connected doorbells as its presenter drives them. */
public interface ConnectBellView {
    /** Opens the doorbell picker; bellList: the bells already connected. */
    void startAddBell(Context context, List<String> bellList, int requestCode);

    void setBellList(List<String> bellList);

    void showMessage(int stringID);

    void forwardError(int what, int msg);

    /** Asks whether the chime's light is to go on when the bell rings. */
    void showLinkageDialog(String msg);

    void showWaitingDialog(String txt);

    void refreshBellList();

    void closePage();
}
