/*
 * Confirmation for abandoning a password change. The positive button finishes the hosting
 * activity; the negative button has no listener and only dismisses the dialog.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.mm.android.easy4ip.R;

/** Asks whether to stop changing the password; yes closes the password screen. */
public class QuitModifyPwdDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_settings_quit_modify_pwd)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, (dialog, which) -> getActivity().finish())
                .create();
    }
}
