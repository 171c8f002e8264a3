package com.mm.android.lc.ipDevice.reset;

import android.text.TextUtils;

import com.mm.android.mobilecommon.base.MessageHandler;
import com.mm.android.mobilecommon.base.ThreadPool;

/**
 * Prepares the reset request for display: the device's request is shown as a QR code that the
 * user scans to have the reset code sent to the kept phone. A request without content fails
 * with code 12002.
 */
public class DefaultResetRequester implements ResetRequester {

    @Override
    public void queryQrCode(final String qrCode, final String extra, final MessageHandler handler) {
        handler.onStart();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(qrCode)) {
                    handler.obtainMessage(2, 12002, 0).sendToTarget();
                } else {
                    handler.obtainMessage(1, Boolean.TRUE).sendToTarget();
                }
            }
        });
    }
}
