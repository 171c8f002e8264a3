/*
 * Sets up an AlertDialog entirely in its constructor: the negative button has no handler, and the
 * positive button is forwarded to an optional listener.
 */
package com.mm.android.common.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message with two buttons; the positive one goes to the listener. */
public class CommonDialog extends AlertDialog {

    public interface OnDialogClickListener {
        /** which is DialogInterface.BUTTON_POSITIVE. */
        void onClick(CommonDialog dialog, int which);
    }

    public CommonDialog(Context context, String negative, String positive, String message,
                        final OnDialogClickListener listener) {
        super(context);
        setMessage(message);
        // The cast selects the setButton overload that takes a click listener; a bare null would
        // be ambiguous with the overload that takes a Message.
        setButton(DialogInterface.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener the positive button only closes the dialog, as AlertDialog
                // does after a button click.
                if (listener != null) {
                    listener.onClick(CommonDialog.this, which);
                }
            }
        });
    }
}
