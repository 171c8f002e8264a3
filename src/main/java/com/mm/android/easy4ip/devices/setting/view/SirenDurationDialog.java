/*
 * Single-choice dialog over the device's siren durations. onCreateDialog walks the TreeMap from
 * "sirenDurationInfo" in key order, building "Ns" labels and a parallel list of keys. It
 * preselects the row whose seconds equal "sirenDurationCurrentValue". Taps update selected, and
 * confirm calls the listener, which reads getSelectedIndex to get the key of the picked row.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.mm.android.easy4ip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Picks the siren's duration among those the device offers ("sirenDurationInfo", index to
 * seconds), starting at the current one ("sirenDurationCurrentValue", in seconds). Confirm goes to
 * the listener, which reads the picked duration's index.
 */
public class SirenDurationDialog extends DialogFragment {
    private View.OnClickListener confirmListener;
    /**
     * Map keys in label order, so a row position maps back to the device's index.
     */
    private final List<Integer> indexes = new ArrayList<>();
    /**
     * Row position in the labels, not a device index. It keeps its previous value, 0 at first,
     * when no duration matches the current one.
     */
    private int selected;

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /** The index (in the device's list) of the picked duration. */
    public int getSelectedIndex() {
        // Translates the row into its key: with {1:10, 3:30, 5:60} and row 1 picked it returns 3.
        // With no durations it returns -1.
        return indexes.isEmpty() ? -1 : indexes.get(selected);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TreeMap<Integer, Integer> durations = (TreeMap<Integer, Integer>) getArguments().getSerializable("sirenDurationInfo");
        int current = getArguments().getInt("sirenDurationCurrentValue");
        List<String> labels = new ArrayList<>();
        // Cleared because onCreateDialog can run again for the same fragment, and the keys must
        // not be appended twice.
        indexes.clear();
        for (Map.Entry<Integer, Integer> e : durations.entrySet()) {
            // Preselection is by seconds: with current 30 and {1:10, 3:30, 5:60}, selected becomes
            // 1 and the labels are "10s", "30s", "60s".
            if (e.getValue() == current) {
                selected = indexes.size();
            }
            indexes.add(e.getKey());
            labels.add(e.getValue() + "s");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.device_settings_siren_setting)
                .setSingleChoiceItems(labels.toArray(new String[0]), selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null) {
                            // The listener receives null instead of a view, so it must not rely on
                            // its argument.
                            confirmListener.onClick(null);
                        }
                    }
                })
                .create();
    }
}
