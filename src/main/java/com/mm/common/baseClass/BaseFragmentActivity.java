/*
 * Gives FragmentActivity subclasses two-button dialogs, a per-instance progress dialog, a shared
 * toast, keyboard control, analytics timing and a receiver that finishes the activity on a "kill"
 * broadcast. The static dialog is paired with a weak reference to the activity that showed it, so
 * onDestroy dismisses only a dialog opened by its own instance. isFront tracks whether the
 * activity is between onResume and onStop. The detach flag lets this class and hosted
 * BaseFragments skip dismissing a progress dialog whose window is gone.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.mm.common.R;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.FlurryUtility;
import com.mm.common.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.common.widget.dialog.MyProgressDialog;

public class BaseFragmentActivity extends FragmentActivity
{

    private static final String PAGE_PRE = "page_";

    /**
     * Shared by every instance and built from the application context on first use; later calls
     * only replace its text.
     */
    private static Toast mToast = null;

    public static MyAlertDialog mMyaAlertDialog = null;

    /**
     * Records which activity showed mMyaAlertDialog. Being weak, it does not keep that activity
     * from being garbage-collected, and onDestroy compares it with this.
     */
    private static WeakReference<Activity> mDialogOwner = null;

    /**
     * 生成一个自定义dialog并显示
     * 
     * @param context
     *            应用上下文
     * @param resId
     *            提示文本id
     */
    public static void showConfirmAndCancelDialog(Activity context, int resId,
            MyAlertDialog.OnClickListener listener)
    {
        if (context != null)
        {

            // Each call replaces both the dialog and its owner, so only the latest caller's
            // onDestroy dismisses it. A dialog shown earlier is not dismissed here.
            mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
            mDialogOwner = new WeakReference<Activity>(context);
            // 设置弹出窗口文本信息
            mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
                    .setAlertButtonBackground(R.drawable.common_confirm_background_selector)
                    .setPositiveButton(R.string.common_confirm, listener)
                    .setNegativeButton(R.string.common_cancel, null).show();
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
            MyAlertDialog.OnClickListener listener)
    {
        if (context != null)
        {
            mMyaAlertDialog = new MyAlertDialog(context, R.style.myDialog);
            mDialogOwner = new WeakReference<Activity>(context);
            // 设置弹出窗口文本信息
            mMyaAlertDialog.setMessage(resId).setCancelableEx(true)
                    .setAlertButtonBackground(R.drawable.common_delete_background_selector)
                    .setPositiveButton(R.string.common_delete, listener)
                    .setNegativeButton(R.string.common_cancel, null).show();
        }
    }

    @Override
    public Resources getResources()
    {
        // Every call resets the configuration to defaults, for example a font scale of 1, before
        // the resources are returned.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 关闭进度条
     */
    public void hideProgressDialog()
    {
        // After the window detaches, only the reference is dropped.
        // BaseFragment.hindProgressDialog reads the same flag through isDetachedFromWindow.
        if (onDetachedFromWindow)
        {
            mProgressDialog = null;
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 隐藏输入法键盘
     */
    public void hindSoftKeyboard()
    {
        // Uses the content view's window token, which is available even when nothing has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() || getCurrentFocus() != null)
        {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    public boolean isDetachedFromWindow()
    {
        return onDetachedFromWindow;
    }

    /**
     * 是否是活动窗口
     * 
     * @return
     */
    public boolean isFront()
    {
        // True from onResume until onStop, so it stays true while the activity is paused but still
        // visible.
        return isFront;
    }

    private MyProgressDialog mProgressDialog = null;

    private String mPageName = null;

    private MyBroadcastReceiver mReceiver = null;

    /**
     * The receiver registered here is unregistered and registered again in every onStart.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // IOC
        InjectManager.inject(this, UIUtility.getRootView(this));
        registerBroadcast();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        hindSoftKeyboard();
        // Only a receiver that registerBroadcast assigned is unregistered.
        if (mReceiver != null)
        {
            unregisterReceiver(mReceiver);
        }
        // Dismisses and drops the stored dialog only when this instance showed it.
        if (mMyaAlertDialog != null && mDialogOwner != null && mDialogOwner.get() == this)
        {
            mMyaAlertDialog.dismiss();
            mMyaAlertDialog = null;
            mDialogOwner = null;
        }
    }

    /**
     * Set when the window detaches and never reset for this instance.
     */
    private boolean onDetachedFromWindow;

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        onDetachedFromWindow = true;
    }

    protected void onResume()
    {
        super.onResume();
        isFront = true;
    }

    private boolean isFront;

    protected void onStart()
    {
        super.onStart();
        // The same receiver is unregistered and registered again on each start, so it keeps one
        // filter. The single unregisterReceiver in onDestroy removes it.
        unregisterReceiver(mReceiver);
        IntentFilter filter = new IntentFilter();
        filter.addAction("kill");
        registerReceiver(mReceiver, filter, "com.mm.android.easy4ip.permission.KILL", null);

        // Computed once per instance. For example, com.app.ui.HomeActivity in package com.app
        // gives page_ui.HomeActivity.
        if (null == mPageName)
            mPageName = PAGE_PRE + getLocalClassName();

        // Ended in onStop under the same name, so each started period is timed as one event.
        FlurryUtility.startTimeEvent(this, mPageName);
    }

    protected void onStop()
    {
        super.onStop();
        FlurryUtility.endTimedEvent(this, mPageName);
        // Cleared here rather than in onPause, which keeps a paused but visible activity counted
        // as front.
        isFront = false;
    }

    /**
     * Must run before onStart, which calls unregisterReceiver on mReceiver without checking it.
     */
    protected void registerBroadcast()
    {
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("kill");
        registerReceiver(mReceiver, filter, "com.mm.android.easy4ip.permission.KILL", null);
    }

    /**
     * 显示输入法键盘
     */
    public void showInputMethod()
    {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        if (!imm.isActive() || getCurrentFocus() != null)
        {
            // Shows the keyboard for the focused view with SHOW_FORCED, which keeps it open until
            // it is hidden explicitly.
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
    public void showProgressDialog(final int resId, boolean cancelable)
    {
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
    public void showProgressDialog(final String text, boolean cancelable)
    {
        // Reuses one dialog per activity, and text and cancelable are ignored while it is showing.
        // No dismiss listener is set, so a dialog closed by the user stays in the field and is
        // reused with the new text on the next call.
        if (mProgressDialog == null)
        {
            mProgressDialog = new MyProgressDialog(this);
            mProgressDialog.setMessage(text);
            mProgressDialog.setCancelable(cancelable);
        }
        else
        {
            if (mProgressDialog.isShowing())
            {
                return;
            }
            else
            {
                mProgressDialog.setMessage(text);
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
    public void showToast(int resID)
    {
        showToast(getString(resID));
    }

    /**
     * 显示吐司,内容为message
     * 
     * @param message
     *            :吐司的内容
     */
    public void showToast(final String message)
    {
        // Posted to the UI thread, so this method can be called from background threads.
        this.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mToast == null)
                    mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                else
                    mToast.setText(message);
                mToast.show();
            }
        });
    }

    /**
     * Finishes this activity on a "kill" broadcast from a sender holding this app's KILL
     * permission. finish is posted to the UI thread.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            System.out.println("baseActivityFinish222------");
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    finish();
                }
            });
        }
    }
}
