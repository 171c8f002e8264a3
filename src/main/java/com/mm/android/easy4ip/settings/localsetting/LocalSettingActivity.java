/*
 * Account settings screen that opens sub-screens (password, about, and a shared spinner picker for
 * PTZ step, capture mode and push duration), toggles multi-login and alarm push, and logs out.
 * Local picker values are read from and saved to SharedPreferAccountUtility. The two server-side
 * toggles run async tasks whose listener callbacks switch to the UI thread, then update the view's
 * selected state and the cached value. Picker results come back through onActivityResult under
 * request code 118, told apart by event ids 205, 206 and 207.
 */
package com.mm.android.easy4ip.settings.localsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.android.easy4ip.settings.localsetting.about.SettingsAboutActivity;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.userlogin.LoginoutManager;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.c2dm.C2DMessaging;
import com.mm.buss.settings.GetMsgNotifyConfigTask;
import com.mm.buss.settings.GetRepeatLoginAbilityTask;
import com.mm.buss.settings.LoginOutTask;
import com.mm.buss.settings.SetMsgNotifyConfigTask;
import com.mm.buss.settings.SetRepeatLoginAbilityTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.NumberUtilty;
import com.mm.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LocalSettingActivity extends BaseActivity implements
		LoginOutTask.OnLoginOutResultListener,
		GetRepeatLoginAbilityTask.OnGetRepeatLoginAbilityResultListener,
		SetRepeatLoginAbilityTask.OnSetRepeatLoginAbilityResult,
		GetMsgNotifyConfigTask.OnGetMsgNotifyConfigResultListener,
		SetMsgNotifyConfigTask.OnSetMsgNotifyConfigResult
		{
	
	@InjectView(R.id.title)
	private CommonTitle mTitle;
	@InjectView(R.id.settings_msg_right_icon)
	private View mMsgNotify;
	@InjectView(R.id.settings_manylogin_right_icon)
	private View mManylogin;
	@InjectView(R.id.settings_ptz)
	private View mPTZView;
	@InjectView(R.id.settings_capture_mode)
	private View mCaptureModeView;
	@InjectView(R.id.settings_push_time)
	private View mPushTimeView;
	
	/**
	 * Read in initViewElement and sent with both message-notify tasks.
	 */
	private int mUserID;
	
	/**
	 * Push registration id; when it is empty, alarm push cannot be configured and is shown as off.
	 */
	private String mRegisterID;
	
	/**
	 * Picker rows; each item's isChecked mirrors the stored value, and onActivityResult keeps them
	 * in step after a choice.
	 */
	private ArrayList<CommonSpinnerItem> mPTZStepItems = new ArrayList<CommonSpinnerItem>();
	private ArrayList<CommonSpinnerItem> mCaptureItems = new ArrayList<CommonSpinnerItem>();
	private ArrayList<CommonSpinnerItem> mPushDurationItems = new ArrayList<CommonSpinnerItem>();
	
	@InjectClickListener(R.id.password)
	private void password(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SettingsPasswordActivity.class);
		// Request code 1 is not handled in onActivityResult, so the password screen's result is
		// ignored here.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	@InjectClickListener(R.id.about)
	private void about(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SettingsAboutActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		
		
		
		
		
	}
	
	@InjectClickListener(R.id.loginout)
	private void loginout(View v) {
		showConfirmAndCancelDialog(this, R.string.settings_logout_confirm, new MyAlertDialog.OnClickListener() {

            @Override
            public void onClick(MyAlertDialog alertDialog, int whichButton) {
            	showProgressDialog(getResources().getString(R.string.settings_tabfragment_logouting), false);
        		loginOutTask();
            }
        });
		
	}
	
	@InjectClickListener(R.id.settings_manylogin)
	private void manylogin(View v) {
		
		// The view's selected state is the current setting; enabling needs a confirm, disabling
		// does not, and the task receives the opposite of the current state as its target.
		final boolean state = mManylogin.isSelected();
		
		if(!state){
			showConfirmAndCancelDialog(this, R.string.settings_manylogin_confirm, new MyAlertDialog.OnClickListener() {
	            @Override
	            public void onClick(MyAlertDialog alertDialog, int whichButton) {
	            	showProgressDialog(R.string.common_msg_save_cfg, false);
	            	new SetRepeatLoginAbilityTask(LocalSettingActivity.this, !state).execute();
	            }
	        });
		}else{
			showProgressDialog(R.string.common_msg_save_cfg, false);
			new SetRepeatLoginAbilityTask(this, !state).execute();
		}
	}
	
	@InjectClickListener(R.id.settings_msg)
	private void setMsgNotify(View v) {
		// With no registration id nothing is sent, and the save-failed toast is shown instead.
		if (mRegisterID.length() == 0) {
			showToast(R.string.common_msg_save_cfg_failed);
		} else {
			showProgressDialog("", false);
			boolean isEnable = mMsgNotify.isSelected();
			// The value sent is the new state, not the current one: currently on sends
			// ReceiveAlarm 0, currently off sends 1.
			JSONObject mJson = ParseUtil.parseIntToJSON("ReceiveAlarm", isEnable ? 0 : 1);
			// The target state !isEnable travels with the task so the callback can apply it on
			// success.
			new SetMsgNotifyConfigTask(mUserID,mJson.toString(),this,!isEnable).execute();
		}
	}
	
	@InjectClickListener(R.id.settings_ptz)
	private void onPTZClick(View view){
		// The event id goes through the bundle as a string and is parsed back in onActivityResult
		// to choose which list and preference to update.
		gotoSpinner(mPTZStepItems, getString(R.string.me_setting_ptz), 205);
	}
	
	@InjectClickListener(R.id.settings_capture_mode)
	private void onCaptureModeClick(View view){
		gotoSpinner(mCaptureItems, getString(R.string.me_setting_capture_mode), 206);
	}
	
	@InjectClickListener(R.id.settings_push_time)
	private void onPushTimeClick(View view){
		gotoSpinner(mPushDurationItems, getString(R.string.me_setting_push_time), 207);
	}
	
	private void initData(){
		// PTZ step is stored one-based but items are zero-based, so a stored step of 3 checks the
		// item at index 2.
		for(int i = 0; i < 8; i++){
			CommonSpinnerItem item = new CommonSpinnerItem(String.valueOf(i+1), i);
			if(SharedPreferAccountUtility.getPTZStep() == (i+1)){
				item.isChecked = true;
			}
			mPTZStepItems.add(item);
		}
		String[] captures = getResources().getStringArray(R.array.local_cfg_capture_mode);
		for(int i = 0; i < captures.length; i++){
			CommonSpinnerItem item = new CommonSpinnerItem(captures[i], i);
			// Capture mode and push duration are stored as zero-based indexes into their string
			// arrays.
			if(SharedPreferAccountUtility.getCaptureMode() == i){
				item.isChecked = true;
			}
			mCaptureItems.add(item);
		}
		String[] pushTimes = getResources().getStringArray(R.array.local_cfg_push_time);
		for(int i = 0; i < pushTimes.length; i++){
			CommonSpinnerItem item = new CommonSpinnerItem(pushTimes[i], i);
			if(SharedPreferAccountUtility.getPushTime() == i){
				item.isChecked = true;
			}
			mPushDurationItems.add(item);
		}
		
		// Must be set before initViewElement, which reads its length.
		mRegisterID = C2DMessaging.getRegistrationId(this);
	}
	
	private void initViewElement(){
		// Starts as on: a cached value of -1 asks the server, 0 turns it off, and any other cached
		// value leaves it on.
		mMsgNotify.setSelected(true);
		
		mUserID = SharedPreferAppUtility.getUserID();
		
		mTitle.setLeftListener(new TitleClickListener() {
			
			@Override
			public void onClick(View view) {
				exit();
			}
		});
		
		if (mRegisterID.length() != 0) {
			int msgNotify = SharedPreferAccountUtility.getMsgNotify();
			if (msgNotify == -1) {
				new GetMsgNotifyConfigTask(mUserID,this).execute();
			}else if (msgNotify == 0) {
				mMsgNotify.setSelected(false);
			}
		}else {
			mMsgNotify.setSelected(false);
		}
		
		// The server is asked only while the flag says the value is still needed; otherwise the
		// cached setting is shown.
		if(SharedPreferAccountUtility.getNeedGetRepeatLoginInfo()){
			new GetRepeatLoginAbilityTask(this).execute();
		}else{
			boolean repeatLogin = SharedPreferAccountUtility.getRepeatLogin();
			mManylogin.setSelected(repeatLogin);
		}
	}
	
	private void gotoSpinner(ArrayList<CommonSpinnerItem> items,String title, int eventId){
		Bundle bundle = getBundleByParams(items, title, eventId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		// All three pickers share request code 118.
		startActivityForResult(intent, 118);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	
	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> items,String title, int eventId){
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putString("eventId", String.valueOf(eventId));
		bundle.putString("title", title);
		return bundle;
	}
	
	private void exit(){
		finish();
		overridePendingTransition(R.anim.activity_right_back,R.anim.activity_left_back);
	}
	
	private void loginOutTask() {
		LoginOutTask mLogoutTask = null;
		mLogoutTask = new LoginOutTask(this);
		mLogoutTask.execute();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.me_setting_layout);
		super.onCreate(savedInstanceState);
		// initData must come first, because initViewElement reads the mRegisterID it sets.
		initData();
		initViewElement();
	}

	@Override
	public void onLoginOutResult(int result) {
		hindProgressDialog();
		System.out.println("loginout"
				+ Easy4IpComponentApi.instance().GetErrorCode());
		// Auto-login is turned off with an empty third argument, while the stored user address is
		// kept.
		SharedPreferAppUtility.setAutoLoginInfo(false,
				SharedPreferAppUtility.getUserAddress(), "");
		SharedPreferAppUtility.setLoginingAndState(false, false);
		// A registered logout listener is told and then cleared; without one, LoginActivity is
		// started with the "loginout" flag.
		if (LoginoutManager.getLoginListener() != null) {
			LoginoutManager.getLoginListener().onLoginout(true);
			LoginoutManager.setLoginLister(null);
		} else {
			Intent intent = new Intent();
			intent.putExtra("loginout", true);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		// The broadcast lets MainActivity close too, so the login flow starts from a fresh stack.
		sendBroadcast(new Intent(MainActivity.EXIT_ACTION));
		finish();
	}

	@Override
	public void onGetRepeatLoginAbilityResult(final int result) {
		// Task results may arrive off the UI thread, so view and preference updates run on it.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				System.out.println("getRepeat" + result);
				// -1 keeps the fetch flag set so the next visit tries again; 1 means enabled; any
				// other value is cached as disabled.
				if (result == -1) {
					SharedPreferAccountUtility.setNeedGetRepeatLoginInfo(true);
				} else if (result == 1) {
					SharedPreferAccountUtility.setNeedGetRepeatLoginInfo(false);
					SharedPreferAccountUtility.setRepeatLogin(true);
					mManylogin.setSelected(true);
				} else {
					SharedPreferAccountUtility.setNeedGetRepeatLoginInfo(false);
					SharedPreferAccountUtility.setRepeatLogin(false);
					mManylogin.setSelected(false);
				}
			}
		});
	}

	@Override
	public void onSetRepeatLoginAbilityResult(final int result,
			final boolean setState) {
		if(this != null){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hindProgressDialog();
					// Success is 0 here; on failure the toggle keeps its previous state.
					if (result == 0) {
						SharedPreferAccountUtility.setRepeatLogin(setState);
						mManylogin.setSelected(setState);
					}else {
						showToast(R.string.common_msg_save_cfg_failed);
					}
				}
			});
		}
	}
	
	@Override
	public void onGetMsgNotifyConfigResult(final int result) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only 1 counts as enabled; anything else is cached as 0, so the next visit
					// does not query again.
					if (result == 1) {
						mMsgNotify.setSelected(true);
						SharedPreferAccountUtility.setMsgNotify(1);
					}else {
						mMsgNotify.setSelected(false);
						SharedPreferAccountUtility.setMsgNotify(0);
					}
				}
			});
	}
	
	@Override
	public void onSetMsgNotifyConfigResult(final int result,final boolean setState) {
		if(this != null){
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hindProgressDialog();
					// Success for this task is 0x4e20, not 0 as in the repeat-login callback;
					// anything else leaves the toggle unchanged.
					if (result == 0x4e20) {
						mMsgNotify.setSelected(setState);
						if (setState) {				
							SharedPreferAccountUtility.setMsgNotify(1);
						}else {
							SharedPreferAccountUtility.setMsgNotify(0);
						}
					}else {
						showToast(R.string.common_msg_save_cfg_failed);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only picker results are handled, and a cancelled picker changes nothing.
		if(requestCode == 118 && resultCode == RESULT_OK){
			String customAction = data.getStringExtra("eventId");
			if(NumberUtilty.isInteger(customAction)){
				int id = Integer.valueOf(customAction);
				// A missing index defaults to 0, which selects the first item.
				int index = data.getIntExtra("item_selected_ids", 0);
				switch (id) {
				case 205:
					setSelectItem(mPTZStepItems, index);
					// Index 4 is stored as PTZ step 5, matching the one-based check in initData.
					SharedPreferAccountUtility.setPTZStep(index + 1);
					break;
				case 206:
					setSelectItem(mCaptureItems, index);
					SharedPreferAccountUtility.setCaptureMode(index);
					break;
				case 207:
					setSelectItem(mPushDurationItems, index);
					SharedPreferAccountUtility.setPushDuration(index);
					break;
				}
			}
		}
	}
	
	/**
	 * Marks only the item at index as checked; an index outside the list leaves every item
	 * unchecked.
	 */
	private void setSelectItem(List<CommonSpinnerItem> items,int index){
		for(CommonSpinnerItem item : items){
			if(index == items.indexOf(item)){
				item.isChecked = true;
			}else{
				item.isChecked = false;
			}
		}
	}

}
