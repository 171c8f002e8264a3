/*
 * Confirmation for leaving without saving. The positive button finishes the hosting activity; the
 * negative button has no listener and only dismisses the dialog.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.mm.android.easy4ip.R;

/** Asks whether to leave without saving; yes closes the screen that shows it. */
public class CancelConfirmDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.common_is_abandon_change)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> getActivity().finish())
                .create();
    }
}
