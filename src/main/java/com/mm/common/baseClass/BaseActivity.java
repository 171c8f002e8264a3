/*
 * Adds shared dialog, progress, toast and keyboard helpers to plain activities, plus analytics
 * timing and a hook that finishes the activity on a broadcast. onCreate runs view injection and
 * then registers a receiver that finishes the activity when a "kill" broadcast arrives. onDestroy
 * hides the keyboard, unregisters that receiver and dismisses the stored two-button dialog.
 * onStart and onStop open and close a timed analytics event named after the activity. The toast
 * and the stored two-button dialog are static and shared by all instances, while each instance has
 * its own progress dialog.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public class BaseActivity extends Activity {

    private static final String PAGE_PRE = "page_";

    /**
     * One toast is shared by every BaseActivity. The instance that first shows a toast creates it,
     * and later calls only replace its text. As a result, quick successive messages overwrite each
     * other rather than queue.
     */
    private static Toast mToast = null;

    /**
     * Only showConfirmAndCancelDialog and showDeleteAndCancelDialog store their dialog here, and
     * each call overwrites the previous one. The onDestroy of any instance dismisses and clears
     * whatever this field holds, whichever activity showed it.
     */
    public static MyAlertDialog mMyaAlertDialog = null;

    /**
     * 生成一个自定义dialog并显示
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showConfirmAndCancelDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {

            // Each call builds a new dialog and replaces the stored reference; a dialog stored
            // earlier is not dismissed here.
            mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
                    .setAlertButtonBackground(R.drawable.common_confirm_background_selector)
                    .setPositiveButton(R.string.common_confirm, listener)
                    .setNegativeButton(R.string.common_cancel, null).show();
        }
    }
    
    /**
     * 生成一个自定义dialog并显示
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showConfirmDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            // Unlike the two-button variants, this dialog is not kept in mMyaAlertDialog, so
            // onDestroy never dismisses it.
            MyAlertDialog alertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            alertDialog.setMessage(resId).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm,listener).show();
        }
    }
    
    /**
     * 生成一个自定义确认dialog显示
     * 
     * @param context
     *            应用上下文
     * @param message
     *            提示内容
     */
    public static void showConfirmDialog(Activity context, String message,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            MyAlertDialog alertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            alertDialog.setMessage(message).setCancelableEx(false)
                .setPositiveButton(R.string.common_confirm,listener).show();
        }
    }

    /**
     * 生成删除下dialog并显示
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showDeleteAndCancelDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
                    .setAlertButtonBackground(R.drawable.common_delete_background_selector)
                    .setPositiveButton(R.string.common_delete, listener)
                    .setNegativeButton(R.string.common_cancel, null).show();
        }
    }

    /**
     * 升级提示升级dialog
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showStartUpgradeAndCancelDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener) {
        if (context != null) {
            MyAlertDialog alertDialog = new MyAlertDialog(context, R.style.myDialog);
            // 设置弹出窗口文本信息
            alertDialog.setMessage(resId).setCancelableEx(true)
                    .setAlertButtonBackground(R.drawable.common_confirm_background_selector)
                    .setPositiveButton(R.string.cloud_upgrade_start_upgrade,listener)
                    .setNegativeButton(R.string.common_cancel, null).show();
        }
    }

    private MyProgressDialog mProgressDialog;

    private String mPageName = null;

    private MyBroadcastReceiver mReceiver = null;

    @Override
	public Resources getResources() {
		// Every call replaces the configuration with default values (for example a font scale of
		// 1) before returning the resources. The system font-size setting therefore does not scale
		// text loaded through this activity.
		Resources res = super.getResources();    
	    Configuration config=new Configuration();    
	    config.setToDefaults();    
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;
	}

	/**
     * 关闭进度条
     */
    public void hindProgressDialog() {
        // Once the window has detached, dismiss is not attempted; the reference is only dropped,
        // so the next showProgressDialog builds a new dialog.
        if (onDetachedFromWindow) {
            mProgressDialog = null;
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * 隐藏输入法键盘
     */
    public void hindSoftKeyboard() {
        // Uses the content view's window token, which exists even when no view has focus; flag 0
        // adds no extra hide condition.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public boolean isDetachedFromWindow() {
        return onDetachedFromWindow;
    }

    /**
     * Injection runs right after super.onCreate. The kill receiver is then registered so that
     * onDestroy has one to unregister.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IOC
        InjectManager.inject(this, UIUtility.getRootView(this));
        registerBroadcast();
    }

    /**
     * The receiver is unregistered only if mReceiver was set, so an override of registerBroadcast
     * that does not assign it skips this step.
     */
    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if(mMyaAlertDialog!=null) {
    		mMyaAlertDialog.dismiss();
    		mMyaAlertDialog = null;
        }
    }

    /**
     * Set when the window detaches and never reset afterwards; read by hindProgressDialog and
     * isDetachedFromWindow.
     */
    private boolean onDetachedFromWindow;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetachedFromWindow = true;
    }

    protected void onStart() {
        super.onStart();
        // Computed once per instance from the class name relative to the package. For example,
        // com.app.ui.MainActivity in package com.app gives page_ui.MainActivity.
        if (null == mPageName)
            mPageName = PAGE_PRE + getLocalClassName();

        // Paired with endTimedEvent in onStop under the same name, so each started period is timed
        // as one event.
        FlurryUtility.startTimeEvent(this, mPageName);
    }

    protected void onStop() {
        super.onStop();
        FlurryUtility.endTimedEvent(this, mPageName);
    }

    /**
     * Called once from onCreate; the receiver stored here is the one onDestroy unregisters.
     */
    protected void registerBroadcast() {
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // A broadcast with action "kill" from a sender holding this app's KILL permission finishes
        // every activity that has this receiver registered.
        filter.addAction("kill");
        registerReceiver(mReceiver, filter, "com.mm.android.easy4ip.permission.KILL", null);
    }

    /**
     * 显示输入法键盘
     */
    public void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        // Shows the keyboard for the focused view with SHOW_FORCED, which keeps it open until it
        // is hidden explicitly.
        if (!imm.isActive() || getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 弹出进度条
     * 
     * @param resId
     *            提示文本id
     * @param cancelable
     *            是否可取消
     */
    public void showProgressDialog(final int resId, boolean cancelable) {
        showProgressDialog(getString(resId), cancelable);
    }

    /**
     * 弹出进度条
     * 
     * @param text
     *            textview文本内容
     * @param cancelable
     *            是否可取消
     */
    public void showProgressDialog(final String text, boolean cancelable) {
        // Reuses a single progress dialog per activity, and calls made while it is showing change
        // nothing. The dismiss listener clears the field, so the first call after any dismiss
        // builds a fresh dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mProgressDialog = null;
                }
            });
        } else {
            if (mProgressDialog.isShowing()) {
                return;
            } else {
                mProgressDialog.setCancelable(cancelable);
            }
        }
        mProgressDialog.show();
    }

    /**
     * 显示吐司，内容为redID中的内容
     * 
     * @param resID
     *            :String在资源文件中的id
     */
    public void showToast(int resID) {
        showToast(getString(resID));
    }

    /**
     * 显示吐司,内容为message
     * 
     * @param message
     *            :吐司的内容
     */
    public void showToast(final String message) {
        // Posted to the UI thread, so this method can be called from background threads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast == null)
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                else
                    mToast.setText(message);
                mToast.show();
            }
        });
    }

    /**
     * Ignores the intent's contents: each delivered broadcast prints a line to standard output and
     * then posts finish to the UI thread.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            System.out.println("baseActivityFinish222------");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
