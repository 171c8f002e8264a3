package com.mm.android.common.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A settings screen that shows a wait dialog while a request runs and asks for confirmation in an
 * alert with two buttons.
 */
public class BaseProgressActivity extends BaseTitleActivity {

    public void showProgress(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    public void dismissProgress() {
        hideProgressDialog();
    }

    public void dismissWaitDialog() {
        hideProgressDialog();
    }

    /** The negative button only closes the alert; the positive one goes to the listener. */
    public void showAlertDialog(Activity context, String negative, String positive, String message,
                                DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, listener)
                .show();
    }
}
