package com.mm.android.common.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.customview.CommonDialog;
import com.mm.common.baseClass.BaseFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Field;

/**
 * Base of the device settings screens. The subclass sets its content view before super.onCreate;
 * the fields marked with ViewInject are then bound to their views. It adds toasts and the error
 * tip that the screens show. While it exists it receives the MessageEvents posted on the EventBus.
 */
public class BaseTitleActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Screens that wait for a device's report override this; the base screen ignores events. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    private void injectViews() {
        for (Class<?> c = getClass(); c != null && c != BaseTitleActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                int id = inject.value() != 0 ? inject.value() : inject.id();
                View view = findViewById(id);
                if (view != null && !TextUtils.isEmpty(inject.tag())) {
                    view.setTag(inject.tag());
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /** Hides the progress dialog and shows the message with the error code after it. */
    public void showErrorTip(int resId, int errorCode) {
        hideProgressDialog();
        showShortToast(getString(resId) + "(" + errorCode + ")");
    }

    public void showError(String text) {
        showShortToast(text);
    }

    /** Shows the text, if any, as a toast; long is for texts that need more time to read. */
    public void showTipText(String text, boolean longTime) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissLoading() {
        hideProgressDialog();
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }

    public void toast(String text) {
        showShortToast(text);
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public void toastResource(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void toastForDuration(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    /** A message with a negative and a positive button; the positive one goes to the listener. */
    public void showConfirmDialog(Activity context, String negative, String positive, String message,
                                  CommonDialog.OnDialogClickListener listener) {
        new CommonDialog(context, negative, positive, message, listener).show();
    }

    /** The message with the error code after it, e.g. "Saving failed(-2147483548)". */
    public void showToastInfo(int resId, int errorCode) {
        showShortToast(getString(resId) + "(" + errorCode + ")");
    }

    public void showProgress(int resId, boolean cancelable) {
        showProgressDialog(resId, cancelable);
    }

    public void showProgress(String text, boolean cancelable) {
        showProgressDialog(text, cancelable);
    }

    public void dismissProgress() {
        hideProgressDialog();
    }

    public void showToastMessage(String text, boolean longTime) {
        showTipText(text, longTime);
    }

    /** The negative button only closes the alert; the positive one goes to the listener. */
    public void showAlertDialog(Activity context, String negative, String positive, String message,
                                DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negative, null)
                .setPositiveButton(positive, listener)
                .show();
    }

    /** Asks whether to save the changes; both buttons go to the listener (which tells them apart). */
    public void showSaveDialog(Activity context, String negative, String positive, String message,
                               DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negative, listener)
                .setPositiveButton(positive, listener)
                .show();
    }

    /** The same as showToastInfo. */
    public void showFailureToast(int resId, int errorCode) {
        showToastInfo(resId, errorCode);
    }

    public void showTipRes(int resId, boolean longTime) {
        showTipText(getString(resId), longTime);
    }
}
