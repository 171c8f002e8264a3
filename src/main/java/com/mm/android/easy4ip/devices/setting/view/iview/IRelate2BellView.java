package com.mm.android.easy4ip.devices.setting.view.iview;

import java.util.List;

/** The list of doorbells related to a device as its presenter drives it. */
public interface IRelate2BellView {
    /** The serials of the related doorbells, in the device's order. */
    void onBellsLoaded(List<String> deviceSnList);

    void showError(int titleId, int errCode);

    void showLoading(String msg);

    void onLeftClick();

    void exitPage();
}
