/*
 * Label screens only need a finish call on their view. The actions take the opening intent and
 * give the screen each label field, the QR bitmap, and whether SC and registration codes exist.
 */
package com.mm.android.devicemodule.devicemanager.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.mvp.IBaseView;

/**
 * The printable label of a device: its id, type, codes and QR image.
 */
public interface DeviceLabelContract {

    interface DeviceLabelView extends IBaseView {
        void finish();
    }

    interface DeviceLabelActions {
        void handleIntent(Intent intent);

        String getDeviceId();

        String getSerialNumber();

        String getDeviceType();

        String getImeiNumber();

        Bitmap getQrBitmap();

        String getLabelText();

        boolean hasSCCode();

        boolean hasRegCode();

        boolean isPaasDevice();
    }
}
