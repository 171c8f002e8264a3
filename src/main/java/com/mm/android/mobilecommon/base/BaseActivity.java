package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.mm.android.easy4ip.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the module's activities: an activity with @Subscribe methods receives EventBus events
 * while it exists, and the broadcasts of createIntentFilter; it shows toasts and a progress dialog.
 */
public class BaseActivity extends FragmentActivity {
    /** This activity, for the subclasses' dialogs and helpers. */
    protected Context context;
    private BroadcastReceiver receiver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (EventBusException e) {
            // The activity has no @Subscribe method: it takes no events.
        }
        IntentFilter filter = createIntentFilter();
        if (filter != null && filter.countActions() > 0) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onReceiveBroadcast(context, intent);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The broadcasts this activity receives while it exists; null for none.
     */
    protected IntentFilter createIntentFilter() {
        return null;
    }

    protected void onReceiveBroadcast(Context context, Intent intent) {
        Log.d(getClass().getSimpleName(), "broadcast " + intent.getAction());
    }

    public void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void toast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    protected void showProgressDialog(int message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(getString(message));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.mobile_common_loading);
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
