package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.app.Dialog;

import com.mm.android.common.customview.CommonDialog;

import java.lang.ref.WeakReference;

/**
 * Shows the modules' message dialogs and tells whether one is up on an activity.
 */
public class DialogUtils {
    private static WeakReference<Dialog> shownDialog;

    /**
     * A dialog with a title, a message and one button; the button goes to the listener.
     */
    public static CommonDialog showSingleButtonDialog(Activity activity, CommonDialog.OnDialogClickListener listener,
                                                      String title, String message, String button, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonDialog dialog = new CommonDialog(activity, null, button, message, listener);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.show();
        shownDialog = new WeakReference<Dialog>(dialog);
        return dialog;
    }

    /** @return true while a dialog shown here is up on the activity. */
    public static boolean isDialogShowing(Activity activity) {
        Dialog dialog = shownDialog == null ? null : shownDialog.get();
        return activity != null && dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity;
    }
}
