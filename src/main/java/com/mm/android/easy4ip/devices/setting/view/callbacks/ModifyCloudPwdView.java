package com.mm.android.easy4ip.devices.setting.view.callbacks;

/** The cloud-storage password screen as its presenter drives it. */
public interface ModifyCloudPwdView {
    /** 20000 done, 40001 no cloud storage, 40002 wrong old password, else failed. */
    void onModifyResult(int result);

    void showCancelDialog();

    /** Checks the typed passwords and asks the presenter to change them. */
    void submit();
}
