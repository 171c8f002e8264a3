/*
 * Builds an AlertDialog inside a DialogFragment from resource ids that the Builder writes straight
 * into one new CommonDialog, which create then hands back ready to show. onCreateDialog adds only
 * the parts whose id is not 0. Both buttons' clicks go through tell, which reads the check box at
 * the moment of the click and passes that state on.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;

/**
 * A message dialog of the modules, shown as a fragment: a title, a message, an optional "don't
 * remind me" check box and up to two buttons, each telling its listener (if any) whether the box
 * was ticked. Made with the Builder.
 */
public class CommonDialog extends DialogFragment {
    /**
     * These equal the AlertDialog's own button codes, so a listener can compare the whichButton it
     * gets against them.
     */
    public static final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
    public static final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog, int whichButton, boolean isChecked);
    }

    /**
     * Resource ids; 0, the int default, means the part is left out.
     */
    private int title;
    private int message;
    private int checkBoxText;
    private int negativeText;
    private int positiveText;
    private OnButtonClickListener negativeListener;
    private OnButtonClickListener positiveListener;
    /**
     * Created only when checkBoxText is set; while null, tell reports the box as not ticked.
     */
    private CheckBox checkBox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Each part is added only when its id was set, so a dialog built with no setters shows an
        // empty alert.
        if (title != 0) {
            builder.setTitle(title);
        }
        if (message != 0) {
            builder.setMessage(message);
        }
        if (checkBoxText != 0) {
            checkBox = new CheckBox(getActivity());
            checkBox.setText(checkBoxText);
            builder.setView(checkBox);
        }
        // A button appears only when its text id is not 0, so setNegativeButton(0, listener) adds
        // no button and the listener is never called.
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tell(negativeListener, which);
                }
            });
        }
        if (positiveText != 0) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tell(positiveListener, which);
                }
            });
        }
        return builder.create();
    }

    /**
     * A null listener makes the click do nothing here; the AlertDialog still closes itself as it
     * does for any of its set buttons.
     */
    private void tell(OnButtonClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which, checkBox != null && checkBox.isChecked());
        }
    }

    public static class Builder {
        /**
         * Each Builder fills exactly this one instance: create returns it every time, and setters
         * called after create still change it.
         */
        private final CommonDialog dialog = new CommonDialog();

        /** The dialog is shown in the activity of the fragment manager given to show. */
        public Builder(Context context) {
        }

        public Builder setTitle(int title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            dialog.message = message;
            return this;
        }

        /**
         * Sets the DialogFragment's own flag rather than the AlertDialog's.
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCheckBoxText(int text) {
            dialog.checkBoxText = text;
            return this;
        }

        public Builder setNegativeButton(int text, OnButtonClickListener listener) {
            dialog.negativeText = text;
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, OnButtonClickListener listener) {
            dialog.positiveText = text;
            dialog.positiveListener = listener;
            return this;
        }

        public CommonDialog create() {
            return dialog;
        }
    }
}
