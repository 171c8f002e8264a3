/*
 * Shows a waiting message and, on each show, asks DeviceWakeupManager to wake the device with the
 * given serial, passing a Handler on the main looper for the answer. A message with what 1
 * dismisses the dialog and then calls the listener; any other message cancels the dialog.
 */
package com.mm.android.easy4ip.share.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.easy4ip.R;
import com.mm.android.manager.DeviceWakeupManager;

/**
 * Shown while a dormant device is woken. When the device answers the dialog closes and the
 * listener is told; when it does not, the dialog is cancelled.
 */
public class WakeupDialog extends ProgressDialog {

    public interface OnCountdownFinishListener {
        void onCountdownFinish();
    }

    private final String deviceSn;
    private OnCountdownFinishListener countdownFinishListener;

    public WakeupDialog(Context context, String deviceSn) {
        super(context);
        this.deviceSn = deviceSn;
        setMessage(context.getString(R.string.device_settings_waking_device));
    }

    public void setOnCountdownFinishListener(OnCountdownFinishListener listener) {
        this.countdownFinishListener = listener;
    }

    @Override
    public void show() {
        super.show();
        DeviceWakeupManager.getInstance().wakeUpDevice(deviceSn, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Answers that come after the dialog was closed are dropped, so the listener is
                // not called for a dialog that is already gone.
                if (!isShowing()) {
                    return;
                }
                if (msg.what == 1) {
                    dismiss();
                    if (countdownFinishListener != null) {
                        countdownFinishListener.onCountdownFinish();
                    }
                } else {
                    cancel();
                }
            }
        });
    }
}
