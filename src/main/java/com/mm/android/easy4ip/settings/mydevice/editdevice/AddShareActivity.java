/*
 * Lets the user share one device with another account. The button is enabled only while the input
 * is non-empty. Pressing it hides the keyboard and runs checkAccount, which rejects the user's own
 * account, a seventh share and an account already shared with, all compared case-insensitively.
 * After a confirm dialog, a ShareConfigTask sends the account as JSON and reports to
 * onShareConfigResult. checkAccount stores the trimmed account in mCurToAccount, and the result
 * handler reads it to record the new share locally.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.settings.ShareConfigTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.SharedDevice;
import com.mm.db.SharedDeviceManager;
import com.mm.logic.utility.ParseUtil;
import com.mm.widgets.edittext.ClearEditText;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class AddShareActivity extends BaseActivity implements ShareConfigTask.OnShareConfigResultListener{
	@InjectView(R.id.add_share_search)
	private ClearEditText mSearch;
	@InjectView(R.id.add_share_sure)
	private TextView mSure;
	
	/**
	 * Existing shares passed in the "sharedDevices" extra; may be null, in which case the limit
	 * and duplicate checks are skipped.
	 */
	private List<SharedDevice> mSharedDevices;
	private String mDeviceSN;
	private String mCurToAccount;
	private int mUserID;
	
	@InjectClickListener(R.id.title_left)
	private void back(View v)
	{
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_edit_device_add_share);
		super.onCreate(savedInstanceState);
		
		initViewElement();
	}
	
	/** 
     * 初始化原件值
     */
	private void initViewElement()
	{
		mUserID = SharedPreferAppUtility.getUserID();
		// getExtras() must return a bundle here, since both extras are read from it directly.
		mSharedDevices = (List<SharedDevice>) getIntent().getExtras().getSerializable("sharedDevices");
		mDeviceSN = getIntent().getExtras().getString("deviceSN");
		
		mSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input enables the button too; it is trimmed later, so "  " is
				// checked and sent as "".
				if(mSearch.getText().toString().length()!=0){
					mSure.setEnabled(true);
				}else{
					mSure.setEnabled(false);
				}
			}
		});
		
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the GO action hides the keyboard; returning false leaves the action
				// unconsumed so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager systemService = (InputMethodManager) AddShareActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				      //得到InputMethodManager的实例
				         systemService.hideSoftInputFromWindow(AddShareActivity.this.getCurrentFocus().getWindowToken(), 0);
				}
				return false;
			}
		});
	}
	
	@InjectClickListener(R.id.add_share_sure)
	private void sure(View v)
	{
		// Needs a focused view, because the window token comes from getCurrentFocus().
		InputMethodManager systemService = (InputMethodManager) AddShareActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
	      //得到InputMethodManager的实例
	         systemService.hideSoftInputFromWindow(AddShareActivity.this.getCurrentFocus().getWindowToken(), 0);
		if(checkAccount())
		{
			showConfirmAndCancelDialog(this, R.string.settings_add_share_confirm, new MyAlertDialog.OnClickListener() {
				
				@Override
				public void onClick(MyAlertDialog dialog, int which) {
					showProgressDialog("", false);
					List<SharedDevice> sharedDevices = new ArrayList<SharedDevice>();
					SharedDevice share = new SharedDevice();
					// The account is read again from the field when the dialog is confirmed,
					// trimmed, and sent as the only entry of the share list.
					share.setToAccount(mSearch.getText().toString().trim());
					sharedDevices.add(share);
					String sharedDevicesJSONStr = ParseUtil.parseSharedDeviceToJSON(sharedDevices).toString();
					// This activity is the listener, so the task's result arrives in
					// onShareConfigResult.
					ShareConfigTask shareConfigTask = new ShareConfigTask(true, mUserID, mDeviceSN, sharedDevicesJSONStr, AddShareActivity.this);
					shareConfigTask.execute();
				}
			});
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean checkAccount()
	{
		mCurToAccount = mSearch.getText().toString().trim();
		if(!mCurToAccount.toUpperCase().equals(SharedPreferAppUtility.getUserAddress().toUpperCase()))
		{
			if(mSharedDevices != null)
			{
				// With six or more existing shares the request is refused locally before any call;
				// the server's 40206 reply maps to the same message.
				if(mSharedDevices.size() >= 6)
				{
					Log.i("AddShare", ""+mSharedDevices.size());
					showToast(getResources().getString(R.string.settings_device_share_user_max));
					return false;
				}else{
					// An account already in the list, ignoring case, is refused.
					for(int i = 0; i< mSharedDevices.size(); i++)
					{
						if(mSharedDevices.get(i).getToAccount().toUpperCase().equals(mCurToAccount.toUpperCase()))
						{
							showToast(getResources().getString(R.string.settings_device_shared_account));
							return false;
						}
					}
				}
			}
			
		}else{
			showToast(getResources().getString(R.string.settings_device_no_share_to_me));
			return false;
		}
		return true;
	}
	
	
	@Override
	public void onShareConfigResult(int result) {
		// The progress dialog from the confirm step is closed before the result code is examined.
		hindProgressDialog();
		if(result == 20000)
		{
			showToast(getResources().getString(R.string.settings_device_share_success));
			SharedDevice sharedDevice = new SharedDevice();
			sharedDevice.setDeviceSN(mDeviceSN);
			sharedDevice.setToAccount(mCurToAccount);
			// Logs the new share count, or 0 when no list was passed in.
			Log.i("AddShare", "success "+ (mSharedDevices!= null ? mSharedDevices.size()+1 : 0) + ":" + mCurToAccount);
			SharedDeviceManager.instance().addSharedDevice(sharedDevice);
			Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
			// getDeviceBySN must find the device; it is marked as having shared accounts and saved
			// back whether or not the flag changed.
			if(device.getHasAccounts() == 0)
			{
				device.setHasAccounts(1);
			}
			DeviceManager.instance().updateDevice(device);
			finish();
			return;
		}else if(result == 40207)
		{
			mSearch.requestFocus();
			showToast(getResources().getString(R.string.settings_device_share_no_account));
		}else if(result == 40206)
		{
			mSearch.requestFocus();
			showToast(getResources().getString(R.string.settings_device_share_user_max));
		}else{
			showToast(getResources().getString(R.string.settings_device_share_error));
		}
	}
	
	/**
	 * Finishes with the slide-back animation; the hardware back key comes here, while the title's
	 * back click calls finish() without it.
	 */
	private void exit() {
		this.finish();
		this.overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
	}
	
	//按下手机自带的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = true;
		}else
			result = super.onKeyDown(keyCode, event);
		return result; 
	}
	
}
