package com.mm.android.common.baseclass;

import com.mm.android.common.customview.CommonAlertDialog;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A settings screen that shows a wait dialog while a request runs and asks for confirmation in an
 * alert with two buttons.
 */
public class BaseProgressActivity extends BaseTitleActivity {

    /** Told which request a two-button dialog confirmed. */
    public interface OnConfirmListener {
        void onConfirm(int requestCode);
    }

    private BroadcastReceiver receiver;

    /** The broadcasts the screen wants in onCameraCloseReceived while it exists; null for none. */
    protected IntentFilter createReceiverFilter() {
        return null;
    }

    /** A broadcast of createReceiverFilter arrived (named for the camera-closed broadcast). */
    protected void onCameraCloseReceived(Context context, Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = createReceiverFilter();
        if (filter != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onCameraCloseReceived(context, intent);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /** Shows the message, or the text of resId when there is none. */
    public void showToast(String message, int resId) {
        showShortToast(TextUtils.isEmpty(message) ? getString(resId) : message);
    }

    /** Confirm passes requestCode to the listener; cancel only closes the dialog. */
    public void showTwoButtonDialog(Activity context, String negative, String positive, String message,
                                    final int requestCode, final OnConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(requestCode);
                    }
                })
                .show();
    }

    public void dismissWaitDialog() {
        hideProgressDialog();
    }

    /** Hides the wait dialog and shows the message with the error code after it. */
    public void showErrorById(int resId, int errorCode) {
        showErrorTip(resId, errorCode);
    }

    /** A message with one button that closes it. */
    public void showCommonDialog(int resId) {
        new AlertDialog.Builder(this)
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Hides the wait dialog and shows the message, or the error code when there is none. */
    public void showErrorText(String message, int errorCode) {
        hideProgressDialog();
        showShortToast(TextUtils.isEmpty(message) ? String.valueOf(errorCode) : message);
    }

    public void showTip(String message) {
        showTipText(message, false);
    }

    /** Shows the message, if any; long is for texts that need more time to read. */
    public void showToast(String message, boolean longTime) {
        showTipText(message, longTime);
    }

    /** A message with one button; the listener gets the click. */
    public void showTipDialog(Activity context, String title, String message, CommonAlertDialog.OnClickListener listener) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, title, message);
        dialog.setListenerButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), listener);
        dialog.show();
    }

    /** A question with two buttons: the negative one closes it, the positive one goes to the listener. */
    public void showChoiceDialog(Activity context, String negative, String positive, String message,
            CommonAlertDialog.OnClickListener listener) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, null, message);
        dialog.setListenerButton(DialogInterface.BUTTON_NEGATIVE, negative, null);
        dialog.setListenerButton(DialogInterface.BUTTON_POSITIVE, positive, listener);
        dialog.show();
    }

    /** Opens the adding of a device; a device added answers RESULT_OK to request 3000. */
    public void goToAddDevice() {
        startActivityForResult(new Intent(this, SettingsAddDeviceSelectorActivity.class), 3000);
    }
}
