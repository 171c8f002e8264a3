package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.ITimeZoneConfigView;

/**
 * Asks, on leaving a settings screen with changes, whether to save them. Save asks the time zone
 * screen (argument "Flag" "TimeZone") to save; discard closes the screen.
 */
public class ExitConfirmDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.device_settings_save_changes)
                .setNegativeButton(R.string.device_settings_discard, (dialog, which) -> getActivity().finish())
                .setPositiveButton(R.string.common_save, (dialog, which) -> {
                    if ("TimeZone".equals(getArguments().getString("Flag"))) {
                        ((ITimeZoneConfigView) getActivity()).saveSettings();
                    }
                })
                .create();
    }
}
