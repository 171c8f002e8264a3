/*
 * Base activity for the old-device screens, built on CommonBaseActivity, that adds one progress
 * dialog, toast shortcuts, keyboard hiding and confirmation dialogs. onCreate builds the
 * ProgressDialog, and the loading methods route to showProgressDialog and dismissProgressDialog.
 * onDestroy hides the keyboard, dismisses the dialog and clears the reference, so later show or
 * dismiss calls do nothing. Each message-dialog method builds a new CommonDialog and keeps only
 * the latest one in a field.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.mobilecommon.base.CommonBaseActivity;
import com.mm.android.olddevicemodule.ResIds;
import com.mm.android.olddevicemodule.share.views.CommonDialog;
import com.mm.android.olddevicemodule.share.views.CommonDialog.OnDialogButtonListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends CommonBaseActivity {
    /**
     * Holds only the most recently built CommonDialog; each message-dialog call overwrites it
     * without dismissing the previous one here.
     */
    private CommonDialog dialog = null;
    private ProgressDialog progressDialog;

    public BaseActivity() {
    }

    /**
     * Empty main-thread EventBus subscriber that subclasses can override to react to MessageEvent
     * posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity with the module's dialog style; touches outside the dialog never
        // dismiss it.
        this.progressDialog = new ProgressDialog(this, ResIds.style.old_device_common_custom_dialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and the dialog dismissed before the field is cleared; once it is
        // null, the null checks in showProgressDialog and dismissProgressDialog turn every later
        // call into a no-op.
        this.hideSoftInput();
        this.dismissProgressDialog();
        this.progressDialog = null;
    }

    public void showToastResId(int stingResId) {
        this.toast(stingResId);
    }

    public void showToast(String str) {
        this.toast(str);
    }

    public void showToastPair(int stingResId, int duration) {
        this.toast(stingResId, duration);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard if the input method is active or any view has focus; the content
        // view's window token identifies this window, and flag 0 adds no extra hide conditions.
        if (imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    public void showLoading(String message, boolean cancelable) {
        // Neither message nor cancelable is used: the dialog always shows the shared layout and is
        // always non-cancelable.
        this.showProgressDialog(0);
    }

    public void showLoadingResId(int messageId, boolean cancelable) {
        this.showProgressDialog(0);
    }

    public void dismissLoading() {
        this.dismissProgressDialog();
    }

    /**
     * A null activity shows nothing. The arguments map by position: confirmText becomes the
     * message, messageId the positive button label with onConfirmListener, and title the negative
     * button label with no listener; tapping outside closes the dialog.
     */
    public void showMessageDialog(Activity activity, String title, String messageId, String confirmText, OnDialogButtonListener onConfirmListener) {
        if (activity != null) {
            this.dialog = new CommonDialog(activity, ResIds.style.myDialog);
            this.dialog.setMessage(confirmText).setOutsideCancelable(true).setPositiveButton(messageId, onConfirmListener).setNegativeButton(title, null).show();
        }

    }

    /**
     * Same mapping as showMessageDialog, plus a title loaded from the resource confirmTextId.
     */
    public void showMessageDialogWithTitleRes(Activity activity, String title, String messageId, int confirmTextId, String confirmText, OnDialogButtonListener onConfirmListener) {
        if (activity != null) {
            this.dialog = new CommonDialog(activity, ResIds.style.myDialog);
            this.dialog.setMessage(confirmText).setTitleRes(confirmTextId).setOutsideCancelable(true).setPositiveButton(messageId, onConfirmListener).setNegativeButton(title, null).show();
        }

    }

    public void showMessageDialogWithButtonRes(Activity activity, String title, String messageId, int confirmTextId, String confirmText, int confirmButtonColor, OnDialogButtonListener onConfirmListener) {
        if (activity != null) {
            this.dialog = new CommonDialog(activity, ResIds.style.myDialog);
            this.dialog.setTitleRes(confirmTextId);
            // The positive button additionally receives confirmButtonColor as its second argument.
            this.dialog.setMessage(confirmText).setOutsideCancelable(true).setPositiveButton(messageId, confirmButtonColor, onConfirmListener).setNegativeButton(title, null).show();
        }

    }

    // The argument is ignored; the common progress layout is always used.
    @Override
    protected void showProgressDialog(int message) {
        // The isShowing check keeps a second call from showing it again. The layout is set after
        // show(), replacing the default progress UI, and setCancelable(false) stops the back key
        // from closing it.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(ResIds.layout.mobile_common_progressdialog_layout);
            this.progressDialog.setCancelable(false);
        }

    }

    @Override
    protected void dismissProgressDialog() {
        // Does nothing if the dialog was never built, was cleared in onDestroy, or is not showing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }
}
