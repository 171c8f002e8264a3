/*
 * Abstract base fragment whose subclasses supply their view through createContentView and may
 * receive broadcasts and show a progress dialog. onCreate registers a receiver only when
 * createIntentFilter returns a filter with at least one action, then builds the ProgressDialog on
 * the host activity. onDestroy unregisters the receiver and dismisses and clears the dialog. Every
 * other dialog call first checks isDialogAvailable, so nothing runs while the fragment is
 * detached, its activity is finishing, or the dialog has been cleared. Broadcasts reach subclasses
 * through an inner receiver that forwards to onReceiveBroadcast.
 */
package com.mm.android.olddevicemodule.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.mm.android.olddevicemodule.ResIds;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends com.mm.android.mobilecommon.base.BaseFragment {
    /**
     * Set when a filter with actions was supplied; unregisterReceiver2 reads it to decide whether
     * to unregister.
     */
    private BroadcastReceiver receiver = null;
    private ProgressDialog progressDialog;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public BaseFragment() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerReceiver2();
        // Built on the host activity, so getActivity() must be non-null at this point.
        this.progressDialog = new ProgressDialog(this.getActivity(), ResIds.style.old_device_common_custom_dialog);
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver2();
        // Dismisses directly rather than through dismissProgressDialog, so it still runs when the
        // activity is finishing, which is a case where isDialogAvailable returns false.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation is left entirely to the subclass, and the view it returns becomes the
        // fragment's root.
        View contentView = this.createContentView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard when the fragment's view is torn down, not when the fragment itself
        // is destroyed.
        this.hideSoftInput();
    }

    public void showToastResId(int stingResId) {
        this.toast(stingResId);
    }

    public void showToastPair(int msg, int duration) {
        this.toast(msg);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || this.getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(this.getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }

    }

    public void showLoadingResId(int messageId, boolean cancelable) {
        // Passes a layout resource, because in this class the int argument of showProgressDialog
        // is the dialog's content layout.
        this.showProgressDialog(ResIds.layout.mobile_common_progressdialog_layout);
    }

    public void dismissLoading() {
        this.dismissProgressDialog();
    }

    private void registerReceiver2() {
        IntentFilter intentFilter = this.createIntentFilter();
        // A null filter or one with zero actions registers nothing and leaves receiver null; the
        // default createIntentFilter returns null, so only a subclass override enables broadcasts.
        if (intentFilter != null && intentFilter.countActions() > 0) {
            this.receiver = new BaseFragment.ReceiverDelegate();
            if (this.getActivity() != null) {
                this.getActivity().registerReceiver(this.receiver, intentFilter);
            }
        }

    }

    @Override
    protected void unregisterReceiver2() {
        if (this.receiver != null) {
            if (this.getActivity() != null) {
                this.getActivity().unregisterReceiver(this.receiver);
            }

            // Clearing the field makes a second call a no-op instead of a second unregister.
            this.receiver = null;
        }

    }

    @Override
    protected IntentFilter createIntentFilter() {
        // Default of no filter, so no receiver is registered.
        return null;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
    }

    @Override
    public void showProgressDialog(int message) {
        // The int is used as the layout given to setContentView after show(). The dialog always
        // starts non-cancelable, and setProgressCancelable can change that afterwards.
        if (this.isDialogAvailable() && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
            this.progressDialog.setContentView(message);
            this.progressDialog.setCancelable(false);
        }

    }

    @Override
    public void dismissProgressDialog() {
        if (this.isDialogAvailable() && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    @Override
    public void cancelProgressDialog() {
        if (this.isDialogAvailable() && this.progressDialog.isShowing()) {
            // Unlike dismiss(), cancel() also notifies the listener set by
            // setProgressOnCancelListener.
            this.progressDialog.cancel();
        }

    }

    @Override
    public void setProgressCancelable(boolean cancelable) {
        if (this.isDialogAvailable()) {
            this.progressDialog.setCancelable(cancelable);
        }

    }

    @Override
    public void setProgressOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (this.isDialogAvailable()) {
            this.progressDialog.setOnCancelListener(listener);
        }

    }

    private boolean isDialogAvailable() {
        // All three conditions must hold: an attached activity, one that is not finishing, and a
        // dialog that onDestroy has not cleared.
        return this.getActivity() != null && !this.getActivity().isFinishing() && this.progressDialog != null;
    }

    /**
     * Being an inner class, it holds the enclosing fragment and forwards each broadcast to that
     * fragment's onReceiveBroadcast.
     */
    private class ReceiverDelegate extends BroadcastReceiver {
        private ReceiverDelegate() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseFragment.this.onReceiveBroadcast(context, intent);
        }
    }
}
