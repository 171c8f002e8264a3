package com.mm.android.easy4ip.devices.setting.view.iview;

/** The device password screen as its presenter drives it. */
public interface IModifyDevPwdView {
    /** Shows the outcome of a check or a save by its code (see ModifyDevPwdActivity). */
    void showResult(int errorCode, String errorStr);

    void showLoading(String msg);

    void showToast(String msg);

    void showConfirmDialog(String msg);

    String getOldPwd();

    String getNewPwd();

    String getConfirmPwd();

    void hideLoading();

    void finishPage();

    void hideKeyboard();
}
