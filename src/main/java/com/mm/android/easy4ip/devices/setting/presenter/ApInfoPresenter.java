/*
 * Handles the accessory info page's clicks: the name row hands action 201 to the view, the serial
 * icon copies the accessory serial to the clipboard with a short toast, and any other clicked view
 * closes the page.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.ApInfoView;
import com.mm.common.title.TitleClickListener;

/** The accessory page: its name row opens the rename, its serial is copied, back closes. */
public class ApInfoPresenter implements TitleClickListener, View.OnClickListener {
    private final Context context;
    private final ApInfoView view;
    /**
     * Only the accessory serial is kept; it is the text put on the clipboard.
     */
    private final String apSN;

    public ApInfoPresenter(Context context, ApInfoView view, String devSN, String apSN) {
        this.context = context;
        this.view = view;
        this.apSN = apSN;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_settings_ap_info_name_ll) {
            view.onActionSelected(201);
        } else if (id == R.id.device_settings_ap_info_serial_sn_img) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces the clipboard's primary clip with the serial under the label "SN".
            clipboard.setPrimaryClip(ClipData.newPlainText("SN", apSN));
            Toast.makeText(context, R.string.device_settings_sn_copied, Toast.LENGTH_SHORT).show();
        } else {
            view.closePage();
        }
    }
}
