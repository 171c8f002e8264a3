/*
 * Gives module fragments a shared lifecycle. onCreate subscribes to EventBus and registers the
 * createIntentFilter receiver on the host activity. onViewCreated builds the view through
 * initView, then initData. onDestroyView drops the progress dialog and shows again any title bar
 * this fragment hid, and onDestroy undoes both subscriptions. The destroyed and isDestoryView
 * flags let background work see how far teardown has gone.
 */
package com.mm.android.mobilecommon.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the modules' fragments: builds the view through initView and initData, receives
 * EventBus events and the broadcasts of createIntentFilter while it exists, and shows toasts, a
 * progress dialog and error tips.
 */
public abstract class BaseFragment extends BackHandleFragment {
    /** Set once onDestroy has run. */
    protected volatile boolean destroyed;
    /** Set once the view is destroyed; background runs check it before touching the view. */
    protected volatile boolean isDestoryView;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;
    /**
     * The host activity's title bar that this fragment hid, kept so onDestroyView can make it
     * visible again; null when none is hidden.
     */
    private View hiddenTitleBar;

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a repeated onCreate of the same instance from registering twice, which
        // EventBus rejects; onMessageEvent gives this class a subscriber method, so register does
        // not fail for want of one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = createIntentFilter();
        // The receiver is registered on the host activity, so a fragment created without an
        // activity receives no broadcasts for its whole life.
        if (filter != null && filter.countActions() > 0 && getActivity() != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiveBroadcast(context, intent);
                }
            };
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared again because a fragment whose view is rebuilt passes through onDestroyView and
        // then onViewCreated.
        isDestoryView = false;
        // initView runs first so initData can fill views that already exist.
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        isDestoryView = true;
        dismissProgressDialog();
        if (hiddenTitleBar != null) {
            hiddenTitleBar.setVisibility(View.VISIBLE);
            hiddenTitleBar = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        EventBus.getDefault().unregister(this);
        unregisterReceiver2();
        super.onDestroy();
    }

    /**
     * Called by a background task of this fragment when it begins its work.
     */
    protected void onTaskStart() {
        Log.d(getClass().getSimpleName(), "task started on " + Thread.currentThread().getName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        Log.d(getClass().getSimpleName(), "event " + event.getCode());
    }

    /**
     * The broadcasts this fragment receives while it exists; null for none.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "broadcast " + intent.getAction());
    }

    protected void unregisterReceiver2() {
        // The field is cleared even when there is no activity, so a second call does nothing.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = null;
    }

    /**
     * Hides the host activity's title bar while this fragment's view exists (the fragment shows
     * its own).
     */
    protected void setTitleBarEnabled(boolean enabled) {
        View title = getActivity() == null ? null : getActivity().findViewById(R.id.title);
        // A title found inside the fragment's own view belongs to the fragment, not the activity,
        // and is left alone.
        if (title == null || (getView() != null && title == getView().findViewById(R.id.title))) {
            return;
        }
        title.setVisibility(enabled ? View.VISIBLE : View.GONE);
        // Enabling forgets the saved bar, so onDestroyView restores only a bar that is still
        // hidden.
        hiddenTitleBar = enabled ? null : title;
    }

    public void toast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void toast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showErrorTip(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.mobile_common_loading);
    }

    public void showProgressDialog(int message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // One dialog is made and reused; a call while it is showing only changes its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getString(message));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void cancelProgressDialog() {
        // Unlike dismiss, cancel also runs the listener set through setProgressOnCancelListener.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void setProgressCancelable(boolean cancelable) {
        // Before the first showProgressDialog there is no dialog, so this method and the listener
        // setter have no effect.
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void setProgressOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(listener);
        }
    }
}
