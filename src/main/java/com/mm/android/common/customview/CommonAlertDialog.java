/*
 * Wraps AlertDialog so that button clicks reach a listener typed to this dialog. A button set
 * without a listener just dismisses the dialog.
 */
package com.mm.android.common.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog with one or two buttons; the listener receives the dialog and the button
 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class CommonAlertDialog extends AlertDialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int position);
    }

    public CommonAlertDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }

    /**
     * which is the AlertDialog button slot. Setting the same slot again replaces its text and
     * handler.
     */
    public void setListenerButton(int which, String text, final OnClickListener listener) {
        setButton(which, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (listener != null) {
                    // position is the button constant AlertDialog passes, so one listener can
                    // serve both buttons and tell them apart.
                    listener.onClick(CommonAlertDialog.this, position);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
