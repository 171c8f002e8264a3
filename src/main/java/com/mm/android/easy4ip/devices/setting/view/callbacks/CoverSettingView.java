package com.mm.android.easy4ip.devices.setting.view.callbacks;

import android.content.Context;

import com.mm.android.logic.db.Device;

/** The cover picture screen as its presenter drives it. */
public interface CoverSettingView {
    /** One of CoverSettingActivity.OPTION_*: the row the user picked. */
    void onCoverOptionSelected(Context context, int option);

    void refreshCoverView(Device device);

    void showMessage(int message, int duration);

    void showToast(String message);

    void showLoading(String msg, boolean canCancel);

    void closeView();

    void dismissLoading();
}
