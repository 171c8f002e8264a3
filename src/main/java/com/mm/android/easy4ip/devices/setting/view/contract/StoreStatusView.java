package com.mm.android.easy4ip.devices.setting.view.contract;

/** The storage screen as its presenter drives it: disk usage, format and the cloud record switch. */
public interface StoreStatusView {
    /** Free and used space of the device's disk, in bytes. */
    void showDiskUsage(long free, long used);

    void toggleDetail(boolean show);

    void onFormatResult(boolean succeed, String errInfo);

    void showCloudError(String strRes);

    void setCloudSelected(boolean selected);

    void showStatusTip(String strRes);

    void setStorageEnabled(boolean storageEnabled);

    void closePage();

    boolean isDetailShown();

    void showDefaultTip();

    void hideProgress();

    void onFormatStart();

    boolean isCloudSelected();
}
