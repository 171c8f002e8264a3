/*
 * Base list screen that injects annotated views and click handlers on creation and shows one
 * progress dialog and one toast shared by every instance. When Flurry is switched on in shared
 * preferences, each visit is timed as an event from onStart to onStop.
 */
package com.mm.common.baseClass;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.common.inject.InjectManager;
import com.mm.common.utility.SharedPreferUtility;
import com.mm.common.utility.UIUtility;

public class BaseListActivity extends ListActivity {

	private static final String PAGE_PRE = "page_";
	/**
	 * Static, so one dialog is shared by every instance of this class and its subclasses.
	 */
	private static ProgressDialog mProgressDialog = null;
	/**
	 * Static and reused, so a new message replaces the text of the toast already made instead of
	 * creating another one.
	 */
	private static Toast mToast = null;
	/**
	 * 页面名： 默认是page_ + 类名
	 */
	private String mPageName = null;

	@Override
	public Resources getResources() {
		Resources resources = super.getResources();
		// Every call resets the configuration to its defaults, so settings such as a user font
		// scale are replaced by fontScale 1 for this activity's resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		return resources;
	}

	protected void hindProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Cleared only after dismissing a showing dialog; a hidden one is replaced by
			// showProgressDialog.
			mProgressDialog = null;
		}
	}

	protected void hindSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard with the content view's window token, so it works even when no view
		// has focus.
		if (imm.isActive() || this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
					.getWindowToken(), 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectManager.inject(this,UIUtility.getRootView(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hindSoftKeyboard();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (SharedPreferUtility.enableFlurry(this)) {
			// Below API 14 the Flurry session is opened here and closed in onStop by hand.
			if (Build.VERSION.SDK_INT < 14) {
				FlurryAgent.onStartSession(this);
			}
			// Computed once as "page_" plus the local class name, so onStop ends the same timed
			// event that was started here.
			if(mPageName == null){
				mPageName = PAGE_PRE + getLocalClassName();
			}
			
			FlurryAgent.logEvent(mPageName,true);
			LogHelper.d("flurry", mPageName + "-------start", null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (SharedPreferUtility.enableFlurry(this)) {
			if (Build.VERSION.SDK_INT < 14) {
				FlurryAgent.onEndSession(this);
			}

			// Ends the timed event started in onStart under the same page name.
			FlurryAgent.endTimedEvent(mPageName);
			LogHelper.d("flurry", mPageName + "-------stop", null);
		}
	}
	protected void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the application context's input method service and forces the keyboard open for the
		// focused view.
		if (!imm.isActive() || this.getCurrentFocus() != null) {
			imm.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	protected void showProgressDialog(int msgId, boolean flag) {
		showProgressDialog(getString(msgId), flag);
	}

	protected void showProgressDialog(String msg, boolean flag) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(msg);
			mProgressDialog.setCancelable(flag);
		} else {
			// A dialog that is already showing wins: the call returns and the new message and
			// cancel flag are ignored, while a hidden dialog is replaced by a new one.
			if (mProgressDialog.isShowing()) {
				return;
			} else {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(msg);
				mProgressDialog.setCancelable(flag);
			}
		}
		mProgressDialog.show();
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	protected void showToast(final String text) {
		// Posted to the UI thread, so callers on worker threads can use it too.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The first call ties the shared toast to the activity that made it, and later
				// calls only change its text.
				if (mToast == null) {
					mToast = Toast.makeText(BaseListActivity.this, text,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(text);
				}
				mToast.show();
			}
		});
	}

}
