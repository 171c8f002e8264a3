/*
 * Activity base, built on the common BaseActivity, that adds optional broadcast reception, a
 * progress dialog, toast and keyboard helpers, and confirmation dialogs. onCreate registers a
 * receiver only when createIntentFilter returns a filter with actions, then creates the
 * ProgressDialog on the inherited context field. onDestroy hides the keyboard, unregisters the
 * receiver, dismisses the dialog and clears it. Both loading methods pass the shared layout id to
 * showProgressDialog, which uses that int as the content view. Broadcasts reach subclasses through
 * an inner receiver that forwards to onReceiveBroadcast.
 */
package com.mm.android.olddevicemodule.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.olddevicemodule.ResIds;
import com.mm.android.olddevicemodule.share.views.CommonDialog;
import com.mm.android.olddevicemodule.share.views.CommonDialog.OnDialogButtonListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiverBaseActivity extends com.mm.android.mobilecommon.base.BaseActivity {
    private CommonDialog dialog;
    /**
     * Non-null only between a successful registerReceiver3 and unregisterReceiver3.
     */
    private BroadcastReceiver receiver = null;
    private ProgressDialog progressDialog;

    public ReceiverBaseActivity() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first, so a subclass filter is in place before the dialog is built.
        this.registerReceiver3();
        // Built on the inherited context field rather than on this, so that field must already be
        // non-null here.
        this.progressDialog = new ProgressDialog(this.context, ResIds.style.old_device_common_custom_dialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.hideSoftInput();
        // The receiver is unregistered after the keyboard is hidden and before the dialog is
        // dismissed; clearing the dialog last makes any later show or dismiss call a no-op.
        this.unregisterReceiver3();
        this.dismissProgressDialog();
        this.progressDialog = null;
    }

    public void showToastResId(int stingResId) {
        this.toast(stingResId);
    }

    public void showToast(String msg) {
        this.toast(msg);
    }

    public void showToastPair(int msg, int duration) {
        this.toast(msg, duration);
    }

    public void showToastWithResId(String msg, int duration) {
        this.toast(msg);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() || this.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    public void showLoading(String message, boolean cancelable) {
        // Both arguments are unused; every loading call shows the same layout and is
        // non-cancelable.
        this.showProgressDialog(ResIds.layout.mobile_common_progressdialog_layout);
    }

    public void showLoadingResId(int messageId, boolean cancelable) {
        this.showProgressDialog(ResIds.layout.mobile_common_progressdialog_layout);
    }

    public void dismissLoading() {
        this.dismissProgressDialog();
    }

    /**
     * Null activity shows nothing. confirmText becomes the message, messageId the positive button
     * label with onConfirmListener, and title the negative button label with no listener.
     */
    public void showMessageDialog(Activity activity, String title, String messageId, String confirmText, OnDialogButtonListener onConfirmListener) {
        if (activity != null) {
            this.dialog = new CommonDialog(activity, ResIds.style.myDialog);
            this.dialog.setMessage(confirmText).setOutsideCancelable(true).setPositiveButton(messageId, onConfirmListener).setNegativeButton(title, null).show();
        }

    }

    public void showMessageDialogWithButtonRes(Activity activity, String title, String messageId, String confirmText, int confirmTextId, OnDialogButtonListener onConfirmListener) {
        if (activity != null) {
            this.dialog = new CommonDialog(activity, ResIds.style.myDialog);
            // confirmTextId goes into the second slot of setPositiveButton, the slot that takes
            // the button color in BaseActivity.showMessageDialogWithButtonRes.
            this.dialog.setMessage(confirmText).setOutsideCancelable(true).setPositiveButton(messageId, confirmTextId, onConfirmListener).setNegativeButton(title, null).show();
        }

    }

    private void registerReceiver3() {
        IntentFilter intentFilter = this.createIntentFilter();
        // A null filter or one with zero actions registers nothing, so with the default
        // createIntentFilter no receiver exists.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            this.receiver = new ReceiverBaseActivity.ReceiverDelegate();
            this.registerReceiver(this.receiver, intentFilter);
        }

    }

    private void unregisterReceiver3() {
        if (this.receiver != null) {
            // The field is cleared right after unregistering, so a repeat call skips
            // unregisterReceiver, which would throw for a receiver that is no longer registered.
            this.unregisterReceiver(this.receiver);
            this.receiver = null;
        }

    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Default of no filter; subclasses override this to receive broadcasts.
        return null;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    @Override
    protected void showProgressDialog(int message) {
        // Shows the dialog only if it is not already showing; the int is set as the content layout
        // after show(), and the dialog is made non-cancelable each time it appears.
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(message);
            this.progressDialog.setCancelable(false);
        }

    }

    @Override
    protected void dismissProgressDialog() {
        // Does nothing once onDestroy has cleared the dialog or when it is not showing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * An inner class holding the enclosing activity; it forwards each broadcast to that activity's
     * onReceiveBroadcast.
     */
    private class ReceiverDelegate extends BroadcastReceiver {
        private ReceiverDelegate() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ReceiverBaseActivity.this.onReceiveBroadcast(context, intent);
        }
    }
}
