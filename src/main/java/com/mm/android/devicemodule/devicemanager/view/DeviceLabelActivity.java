/*
 * Shows a device's label screen. onCreate builds a DeviceLabelPresenter on this activity, gives it
 * the launch intent, and then copies the presenter's values into the layout's text and image
 * views. If handling the intent leaves the activity finishing, no view is filled. show() hides an
 * optional row when its value is empty and otherwise formats the value into that row's string
 * resource. The code row stays empty unless the presenter reports a PaaS device.
 */
package com.mm.android.devicemodule.devicemanager.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceLabelContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceDataModel;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceLabelPresenter;

/**
 * The device's printable label (from the detail screen): its label text, the QR code with the
 * serial, type and codes, and the same values written out.
 */
public class DeviceLabelActivity extends FragmentActivity implements DeviceLabelContract.DeviceLabelView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.device_label_activity);
        DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, DeviceDataModel> presenter = new DeviceLabelPresenter<>(this);
        presenter.handleIntent(getIntent());
        // If handleIntent has already finished the activity, the presenter's getters are never
        // read and the views keep their layout defaults.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.device_label_text)).setText(presenter.getLabelText());
        ((ImageView) findViewById(R.id.device_label_qr)).setImageBitmap(presenter.getQrBitmap());
        ((TextView) findViewById(R.id.device_label_serial)).setText(getString(R.string.device_label_serial, presenter.getDeviceId()));
        ((TextView) findViewById(R.id.device_label_type)).setText(getString(R.string.device_label_type, presenter.getDeviceType()));
        // Only a device of the PaaS platform carries its safety (or registration) code.
        show((TextView) findViewById(R.id.device_label_code), presenter.isPaasDevice() ? presenter.getSerialNumber() : "",
                presenter.hasSCCode() ? R.string.device_label_sc_code : R.string.device_label_reg_code);
        // An empty IMEI from the presenter hides this row.
        show((TextView) findViewById(R.id.device_label_imei), presenter.getImeiNumber(), R.string.device_label_imei);
    }

    /**
     * A null or empty value hides the row (GONE) and leaves its text unset. Any other value is
     * passed as the argument of the format string resource.
     */
    private void show(TextView view, String value, int format) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(getString(format, value));
        }
    }

    /**
     * The activity itself is the Context that the view contract hands to the presenter.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
