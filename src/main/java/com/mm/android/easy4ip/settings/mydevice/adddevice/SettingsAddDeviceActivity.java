/*
 * Adds a camera device to the user's account from a form of name, serial (SN), user name and
 * password, either saving it at once (type 1) or passing it on to SmartConfigActivity (type 2).
 * Form values are validated, the device password is AES-encrypted with the account password, and
 * the result is sent as JSON by BindDeviceTask for a first bind or by ModifyDeviceInfoTask for a
 * later edit. The two result callbacks run on worker threads. They log in to the device, refresh
 * channel names, store the Device through DeviceManager, and post GOTOPREVIEW to mHandler, which
 * attaches a PreviewFragment on the main thread. mDevice, mEventId, mIsFirstStartPreview and
 * mLastDeviceSN carry state between a request and its callback.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.settings.BindDeviceTask;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.ParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

/**
 * Receives title-bar clicks and the bind and modify results; each result callback reads mEventId
 * and mDevice as they were set when the request was sent.
 */
public class SettingsAddDeviceActivity extends BaseFragmentActivity implements TitleClickListener, BindDeviceTask.OnBindDeviceResultListener, ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener{
	private EditText mNameEdit, mSNEdit, mUsernameEdit, mPasswordEdit;

	private TextView mPreviewRate, mPlaybackRate;

	private ArrayList<CommonSpinnerItem> mPreviewItems;
	private ArrayList<CommonSpinnerItem> mPlaybackItems;
	/**
	 * Holds two rate labels: index 0 is HD and index 1 is SD. Both spinner selections index into
	 * this array.
	 */
	private String[] mDataRateText;

	/**
	 * Each selection is 0 or 1 and starts at 1. It is stored on the Device offset by +2 for
	 * preview and +1 for playback.
	 */
	private int mPreviewSelectNumber, mPlaybackSelectNumber;
	
	/**
	 * Records which action started the pending bind: SAVEEVETN from the title save button,
	 * STARTPREVIEWEVENT from the preview button. A successful bind result resets it to -1.
	 */
	private int mEventId = -1;
	private static final int SAVEEVETN = 0;

	private static final int STARTPREVIEWEVENT = 1;
	/**
	 * Message codes handled by mHandler; worker threads post them so UI work happens on the main
	 * thread.
	 */
	private static final int GOTOPREVIEW = 10;
	private static final int ERROR_PASSWORD = 11;

	/**
	 * Stays true until a bind started from the preview button succeeds; after that, startPreview
	 * updates the device instead of binding when the SN is unchanged.
	 */
	private boolean mIsFirstStartPreview = true;
	
	private String mDeviceName;
	private String mDeviceSN;
	/**
	 * Holds the SN sent by the last preview-button bind; it is compared with the current field to
	 * tell whether the user changed the serial.
	 */
	private String mLastDeviceSN;
	private String mDeviceUsername;
	private String mDevicePassword;
	/**
	 * Holds the device password AES-encrypted with the logged-in user's password; this is what is
	 * stored on the Device and passed to SmartConfigActivity.
	 */
	private String mToken;
	
	/**
	 * Created by bindDevice and then reused by updateDevice and both result callbacks; it is null
	 * until the first bind request.
	 */
	private Device mDevice;
	@InjectView(R.id.settings_adddevice_startpreview)
	private TextView mStartPreview;
	@InjectView(R.id.settings_adddevice_getsn)
	private ImageView mGetSN;
	@InjectView(R.id.settings_adddevice_next)
	private View mNextStep;
	@InjectView(R.id.settings_adddevice_preview)
	private View mPreview;
	@InjectView(R.id.settings_adddevice_playback)
	private View mPlayback;
	@InjectView(R.id.settings_adddevice_title)
	private CommonTitle mTitle;
	/**
	 * Set only when the bind result is 1; for type 1, exit then skips the unsaved-data warning.
	 */
	private boolean mHasBindDevice = false;
	/**
	 * Makes the unsaved-data warning in exit appear at most once; a successful preview bind also
	 * sets it.
	 */
	private boolean mNotifyed = false;
	/**
	 * Read from the "type" extra and defaults to 1; the value 2 selects the smart-config layout
	 * and flow.
	 */
	private int mCurType;
	
	/**
	 * Holds the SN returned by SmartConfigActivity (request 126); while it stays empty, a type 2
	 * exit with a filled form warns first.
	 */
	private String mDeviceIsSaved = "";
	/**
	 * True once a PreviewFragment has been added; while true, the back key closes the screen with
	 * result 101 instead of calling exit.
	 */
	private boolean mHasOpenPreview = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.settings_adddevice);
		super.onCreate(savedInstanceState);

		// initData must run first, because initViewElement reads mCurType to choose the title,
		// buttons and labels.
		initData();
		initViewElement();
	}
	/**
	 * Created during construction on the main thread, so it handles messages there; the result
	 * callbacks use it from their worker threads.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTOPREVIEW:
				// msg.obj holds the channel list chosen by a result callback; each channel passed
				// here is shown in the preview.
				List<Channel> channels=(List<Channel>) msg.obj;
				PreviewFragment fragment = PreviewFragment.getInstance(channels, false);
				fragment.setOpenWay(1);
				mHasOpenPreview = true;
				FragmentTransaction transcation = getSupportFragmentManager().beginTransaction();
				transcation.add(R.id.settings_adddevice_previewcontent, fragment);
				transcation.addToBackStack(null);
				// The message arrives after a 100 ms delay, possibly after the activity saved its
				// state; commitAllowingStateLoss avoids the exception a plain commit would throw
				// then.
				transcation.commitAllowingStateLoss();
				break;
			// Greys out and disables the start-preview button; GenericTextWatcher re-enables it on
			// the next edit of any field.
			case ERROR_PASSWORD:
				mStartPreview.setBackgroundResource(R.drawable.me_softkey_cancel_h);
				mStartPreview.setClickable(false);

			default:
				break;
			}
		}
	};
	
	private void initData() {
		mCurType = getIntent().getIntExtra("type", 1);
		mDataRateText = new String[] { this.getResources().getString(R.string.settings_mydevice_hd),
				this.getResources().getString(R.string.settings_mydevice_sd)};
		mPreviewSelectNumber = 1;
		mPlaybackSelectNumber = 1;
		// Separate lists keep each spinner's checked state apart.
		mPreviewItems = transferSpinnerItems();
		mPlaybackItems = transferSpinnerItems();

	}

	/**
	 * Builds one item per rate label, using the index as the item id, and checks item 1 (SD) to
	 * match the default selection of 1. It needs at least two labels.
	 */
	private ArrayList<CommonSpinnerItem> transferSpinnerItems() {
		ArrayList<CommonSpinnerItem> items = new ArrayList<CommonSpinnerItem>();
		for (int i = 0; i < mDataRateText.length; i++) {
			items.add(new CommonSpinnerItem(mDataRateText[i], i));
		}
		items.get(1).isChecked=true;
		return items;
	}

	private void initViewElement() {
		mTitle.setTitleText(getResources().getString(R.string.settings_adddevice_dev_type_p2p));
		mTitle.setLeftListener(this);
		// Type 2 hides the save icon and shows Next, which leads to smart config. Other types save
		// through the title's right button and hide Next.
		if (mCurType==2) {
			mTitle.setRightVisibility(View.GONE);
			mTitle.setTitleText(getResources().getString(R.string.settings_adddevice_dev_type_smart_config));
			mNextStep.setVisibility(View.VISIBLE);
			mStartPreview.setText(getResources().getString(
					R.string.settings_adddevice_configed_preview));
		}else {
			mTitle.setRightVisibility(View.VISIBLE);
			mTitle.setRightIcon(R.drawable.common_title_save);
			mTitle.setRightListener(this);
			mTitle.setTitleText(getResources().getString(R.string.settings_adddevice_dev_type_p2p));
			mNextStep.setVisibility(View.GONE);
			mStartPreview.setText(getResources().getString(
					R.string.settings_mydevice_startpreview));
		}
		mNameEdit = (EditText) findViewById(R.id.settings_adddevice_nameedit);
		mSNEdit = (EditText) findViewById(R.id.settings_adddevice_snedit);
		mUsernameEdit = (EditText) findViewById(R.id.settings_adddevice_usernameedit);
		mPasswordEdit = (EditText) findViewById(R.id.settings_adddevice_passwordedit);

		mPreviewRate = (TextView) findViewById(R.id.settings_adddevice_preview_text);
		mPlaybackRate = (TextView) findViewById(R.id.settings_adddevice_playback_text);

		// All four fields share the same filtering watcher.
		mNameEdit.addTextChangedListener(new GenericTextWatcher(mNameEdit));
		mSNEdit.addTextChangedListener(new GenericTextWatcher(mSNEdit));
		mUsernameEdit.addTextChangedListener(new GenericTextWatcher(mUsernameEdit));
		mPasswordEdit.addTextChangedListener(new GenericTextWatcher(mPasswordEdit));
		// This callback returns false from onCreateActionMode, so no copy/paste toolbar opens on
		// the password field.
		mPasswordEdit.setCustomSelectionActionModeCallback(new GenericCopyPatse());
		// IME_FLAG_NO_EXTRACT_UI keeps the keyboard from using its full-screen extract editor, for
		// example in landscape.
		mPasswordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		mNameEdit.requestFocus();

	}
	private void queryChannels(){
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any child that returns result 101 closes this screen with the same code. This check runs
		// before the RESULT_OK branches.
		if (resultCode == 101) {
			setResult(101);
			finish();
		}
		if (resultCode == RESULT_OK) {
			// Request codes: 101 is the SN capture screen, 118 is the rate spinner, and 126 is
			// SmartConfigActivity.
			if (requestCode == 101) {
				String content = data.getExtras().getString("ResultString");
                mSNEdit.setText(content);
			} else if (requestCode == 118) {
				Bundle bundle = data.getExtras();
				String eventId = bundle.getString("eventId");
                // The eventId sent by gotoSpinnerActivity comes back to show which spinner
                // answered; the returned index updates the label, the select number and the
                // checked flag.
                if (eventId.equals("PreviewRate")) {
                	mPreviewSelectNumber = bundle.getInt("item_selected_ids");
                	mPreviewRate.setText(mDataRateText[mPreviewSelectNumber]);

                	clearAndSetItem(mPreviewItems, mPreviewSelectNumber);

				} else if (eventId.equals("PlaybackRate")) {
					mPlaybackSelectNumber = bundle.getInt("item_selected_ids");
					mPlaybackRate.setText(mDataRateText[mPlaybackSelectNumber]);
					
					clearAndSetItem(mPlaybackItems, mPlaybackSelectNumber);
				}
			}else if (requestCode == 126) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey("deviceSN")) {
					mDeviceIsSaved = data.getStringExtra("deviceSN");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@InjectClickListener(R.id.settings_adddevice_getsn)
	private void getSN(View v) {
		Intent intent = new Intent(this, SettingsCaptureActivity.class);
		startActivityForResult(intent, 101);
	}

	/**
	 * Unchecks the first mDataRateText.length items and checks only selectedIndex. The index must
	 * be 0 or 1, or get throws.
	 */
	private void clearAndSetItem(ArrayList<CommonSpinnerItem> items, int selectedIndex){
		for (int i = 0; i < mDataRateText.length; i++) {
			items.get(i).isChecked = false;
		}
		items.get(selectedIndex).isChecked = true;
	}
	@InjectClickListener(R.id.settings_adddevice_preview)
	private void changePreviewRage(View v) {
		gotoSpinnerActivity(mPreviewItems, getResources()
				.getString(R.string.settings_adddevice_rate_select),
				"PreviewRate");
	}

	@InjectClickListener(R.id.settings_adddevice_playback)
	private void changePlaybackRage(View v) {
		gotoSpinnerActivity(mPlaybackItems, getResources()
				.getString(R.string.settings_adddevice_rate_select),
				"PlaybackRate");
	}

	/**
	 * Passes the items, title and eventId to CommonSpinnerActivity under request 118.
	 */
	private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> items,
			String title, String eventId) {
		Bundle bundle = getBundleByParams(items, title, eventId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(SettingsAddDeviceActivity.this,
				CommonSpinnerActivity.class);
		startActivityForResult(intent,
				118);
	}

	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> items,
			String title, String eventId) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putString("eventId", eventId);
		bundle.putString("title", title);
		return bundle;
	}

	/**
	 * A first back or left-title press with all four fields filled and nothing saved only shows a
	 * warning; the next press finishes with RESULT_CANCELED.
	 */
	private void exit() {
		if ((mCurType==1 && !mHasBindDevice) || (mCurType==2 && mDeviceIsSaved == "")) {
			boolean name=mNameEdit.getText().toString().length()>0?true:false;
			boolean sn = mSNEdit.getText().toString().length() > 0 ? true : false;
			boolean username = mUsernameEdit.getText().toString().length() > 0 ? true : false;
			boolean password = mPasswordEdit.getText().toString().length() > 0 ? true : false;
			
			// If any field is empty, nothing would be lost, so the code finishes at once.
			if (name && sn && username && password) {
				if (!mNotifyed) {
					mNotifyed = true;
					showToast(R.string.settings_adddevice_smartconfig_dev_msg_no_save);
					return;
				}
			}
		}
		this.setResult(RESULT_CANCELED);
		finish();
		SettingsAddDeviceActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);

	}
	
	/**
	 * Returns true when Wi-Fi or mobile data is connected; otherwise it shows a toast. The mobile
	 * NetworkInfo is null-checked because getNetworkInfo returns null on devices without that
	 * network type.
	 */
	private boolean checkWifiAndFlow(){
		boolean isWifiConnected = false;
		boolean isFlowConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo!=null) {
			NetworkInfo.State state3G = networkInfo.getState();
			isFlowConnected = state3G == NetworkInfo.State.CONNECTED;
		}
		isWifiConnected = state == NetworkInfo.State.CONNECTED;
		if (!isWifiConnected && !isFlowConnected) {
			showToast(R.string.settings_adddevice_smartconfig_msg_no_wifi);
			return false;
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without an open preview, back goes through exit and the key is consumed by returning
		// false. With a preview open, the screen finishes with result 101, which closes the
		// calling screen as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!mHasOpenPreview) {
				exit();
				return false;
			}
			mHasOpenPreview = false;
			setResult(101);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@InjectClickListener(R.id.settings_adddevice_next)
	private void nextStep(View view) {
		hideProgressDialog();
		
		mDeviceName = mNameEdit.getText().toString().trim();
		mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
		mDeviceUsername = mUsernameEdit.getText().toString().trim();
		mDevicePassword = mPasswordEdit.getText().toString().trim();

		if (!validate() || !checkWifiAndFlow()) {
			return;
		}
		
		mToken = Easy4IpComponentApi.instance().AesEncrypt(
				Logic.instance().getUserPwd(), mDevicePassword);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("devName", mDeviceName);
		bundle.putString("devSN", mDeviceSN);
		bundle.putString("devUsername", mDeviceUsername);
		bundle.putString("devPassword", mToken);
		// For example, HD (index 0) gives preview type 2 and playback type 1, while SD (index 1)
		// gives 3 and 2.
		bundle.putInt("devPreviewType", mPreviewSelectNumber+2);//从界面取值，0表示高清，1表示标清
		bundle.putInt("devPlaybackType", mPlaybackSelectNumber+1);
		intent.putExtras(bundle);
		intent.setClass(this, SmartConfigActivity.class);
		startActivityForResult(intent,126);
		overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
	}
	@InjectClickListener(R.id.settings_adddevice_startpreview)
	private void startPreview(View v) {
	    if (!checkWifiAndFlow()) {
	    	return;
	    }
	    // The dialog is hidden either on a validation failure or in the result callback.
	    showProgressDialog(R.string.common_msg_wait, false);
	    mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
		mEventId = STARTPREVIEWEVENT;
		if (mIsFirstStartPreview) {
			bindDevice();
			mLastDeviceSN = mDeviceSN;
		}else {
			if (mDeviceSN.equals(mLastDeviceSN)) {//设备SN不改变
				updateDevice();
			}else {
				mLastDeviceSN = mDeviceSN;
				bindDevice();
			}
		}
	}
	
	/**
	 * Re-reads every field, because startPreview and onClick only read the SN or nothing. It
	 * builds a fresh Device and sends it; the result comes back in onBindDeviceResult, which reads
	 * mEventId.
	 */
	private void bindDevice(){
		mDeviceName = mNameEdit.getText().toString().trim();
		mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
		mDeviceUsername = mUsernameEdit.getText().toString().trim();
		mDevicePassword = mPasswordEdit.getText().toString().trim();
		
		if (!validate()) {
			hideProgressDialog();
			return;
		}
		mToken = Easy4IpComponentApi.instance().AesEncrypt(
				Logic.instance().getUserPwd(), mDevicePassword);

		mDevice = new Device();
		mDevice.setSN(mDeviceSN);
		mDevice.setDeviceName(mDeviceName);
		mDevice.setUserName(mDeviceUsername);
		mDevice.setPassWord(mToken);
		mDevice.setPreviewType(mPreviewSelectNumber+2);//从界面取值，0表示高清，1表示标清
		mDevice.setPlaybackType(mPlaybackSelectNumber+1);
		// The alarm subscription is stored as the string "false".
		mDevice.setAlarmSunscription(String.valueOf(false));
		
        JSONObject params = ParseUtil.parseDeviceToJSON(mDevice);
        System.out.println("AddDevice-add");
        new BindDeviceTask(this, params).execute();
		
	}
	/**
	 * Applies the current form values to the Device from the earlier bind and sends them as a
	 * modification; OnModifyDeviceInfoResult handles the answer.
	 */
	private void updateDevice(){
		mDeviceName = mNameEdit.getText().toString().trim();
		mDeviceSN = mSNEdit.getText().toString().trim().toUpperCase();
		mDeviceUsername = mUsernameEdit.getText().toString().trim();
		mDevicePassword = mPasswordEdit.getText().toString().trim();
		if (!validate()) {
			hideProgressDialog();
			return;
		}
		
		if (mDevice!=null) {
			mToken = Easy4IpComponentApi.instance().AesEncrypt(
					Logic.instance().getUserPwd(), mDevicePassword);
				mDevice.setSN(mDeviceSN);
			mDevice.setDeviceName(mDeviceName);
			mDevice.setUserName(mDeviceUsername);
			mDevice.setPassWord(mToken);
			mDevice.setPreviewType(mPreviewSelectNumber+2);//从界面取值，0表示高清，1表示标清
			mDevice.setPlaybackType(mPlaybackSelectNumber+1);
			mDevice.setAlarmSunscription(String.valueOf(false));
			
	        JSONObject params = ParseUtil.parseDeviceToJSON(mDevice);
	        System.out.println("AddDevice-update");
	        new ModifyDeviceInfoTask(this, params).execute();
		}
	}

	/**
	 * Checks name, then SN, then user name, and stops at the first empty one to show its toast and
	 * focus its field. The password may be empty.
	 */
	private boolean validate() {
		boolean isSuccess = false;
		if (mDeviceName.length() == 0) {
			showToast(R.string.settings_adddevice_msg_devicename_null);
			mNameEdit.requestFocus();
		} else if (mDeviceSN.length() == 0) {
			showToast(R.string.settings_adddevice_msg_sn_null);
			mSNEdit.requestFocus();
		} else if (mDeviceUsername.length() == 0) {
			showToast(R.string.settings_adddevice_msg_username_null);
			mUsernameEdit.requestFocus();
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Strips the characters matched by stringFilter from whichever field it watches, and
	 * re-enables the preview button after an ERROR_PASSWORD lock.
	 */
	private class GenericTextWatcher implements TextWatcher {
		private EditText mEditText;
		private int cou = 0;
        private int selectionEnd = 0;
		
		private GenericTextWatcher(EditText editText) {
			mEditText = editText;
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			if (!mStartPreview.isClickable()) {
				mStartPreview.setClickable(true);
				mStartPreview.setBackgroundResource(R.drawable.common_confirm_background_selector);
			}
			cou = before + count;
			String editable = mEditText.getText().toString();
			String str = stringFilter(editable);
			// setText fires onTextChanged again, but the filtered text then passes through
			// unchanged, so the recursion stops after one extra call.
			if (!editable.equals(str)) {
				mEditText.setText(str);
				showToast(R.string.common_msg_illeagl_unicode);
			}
			// Moves the cursor to the end, because setText would otherwise reset it.
			mEditText.setSelection(mEditText.length());
            cou = mEditText.length();
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}
	/**
	 * Returning false from onCreateActionMode cancels the selection action mode, so text in the
	 * password field cannot be copied, cut or pasted through the toolbar.
	 */
	private class GenericCopyPatse implements ActionMode.Callback{

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			
		}
		
	}

	/**
	 * Removes every character in the class from str; an empty result is possible when all
	 * characters match.
	 */
	private static String stringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!#$%^&*+=|{}()':;'@,\\[\\]<>/?~\ufffd\ufffd#\ufffd\ufffd%??&*\ufffd\ufffd\ufffd\ufffd\\-\\-+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			exit();
			break;
		case R.id.title_right:
			if (!checkWifiAndFlow()) {
		    	return;
		    }
			showProgressDialog(R.string.common_msg_wait, false);
			mEventId = SAVEEVETN;
			bindDevice();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBindDeviceResult(final int result,final List<Channel> channels) {
		if (isFinishing()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (result == 1) {
					showToast(R.string.settings_adddevice_bind_repeat);
					mHasBindDevice = true;
				} else if (result == 0) {
					// Drops any existing login for this SN so the next login uses the new
					// credentials.
					LoginModule.instance().logOut(mDevice.getSN());
					if (mEventId ==SAVEEVETN) {
						///////////////////////////////////////获取通道名称////////////////////////
						List<String> channelNames = new ArrayList<String>();
						int count = channels.size();
						if (count <= 0) {
							channelNames.add(OEMMoudle.instance().getDefaultChnName()+"-"+1);
						}else {
							for (int i = 0; i < count; i++) {
								channelNames.add(channels.get(i).getName());
							}
						}
						///////////////////////////////////////获取通道名称////////////////////////
						
						////////////////////////////更新通道名称/////////////////////////////
						mDevice.setPort("37777");
						// A handle of 0 means the login failed; on this save path, channel refresh
						// is then skipped and the device is still stored.
						LoginHandle handle = LoginModule.instance().getLoginHandle(mDevice);
						if (handle.handle != 0) {
							List<String> cNames = new ArrayList<String>();
							int ret = ChannelNameModule.instance().getChannelNames(handle, -1, cNames);
							// Fetched names are stored only when there are no more of them than
							// the device reports channels.
							if (ret == 0 && cNames.size() <= handle.channelNumber) {
								ChannelManager.instance().updateChannelNames(mDevice.getSN(), cNames.toArray(new String[cNames.size()]));
							}
							
							JSONObject params = ParseUtil.parseDeviceToJSON(mDevice);
							// Sends the updated device info again with no listener passed.
							ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(null, params);
				    		task.execute();
				    		
							List<Channel> channels2 = ChannelManager.instance().getChannelsByDSN(mDevice.getSN());
							// The channel count comes from channels stored locally for this SN,
							// else from the bind result, else from the fallback name list (1).
							int count2 = channels2.size();
							if (count2 > 0) {
								mDevice.setChannelCount(count2);
							} else if (channels.size() > 0) {
								mDevice.setChannelCount(channels.size());
							} else {
								mDevice.setChannelCount(channelNames.size());
							}
							
							mDevice.setChannelNames(channelNames);
						}
			    		////////////////////////////////更新通道名称/////////////////////////////
			    		
			    		////////////////////////////////更新数据库/////////////////////////////
						if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
							DeviceManager.instance().updateDevice(mDevice);
						}else {
							DeviceManager.instance().addDevice(mDevice);
						}
				            
				        showToast(R.string.settings_adddevice_bind_success);
						
						setResult(RESULT_OK);
						finish();
					}else if (mEventId == STARTPREVIEWEVENT) {
						// Later preview taps with the same SN now update instead of binding, and
						// exit no longer warns.
						mIsFirstStartPreview = false;
						mNotifyed = true;
						
						///////////////////////////////////////获取通道名称////////////////////////
						List<String> channelNames = new ArrayList<String>();
						int count = channels.size();
						if (count <= 0) {
							channelNames.add(OEMMoudle.instance().getDefaultChnName()+"-"+1);
						}else {
							for (int i = 0; i < count; i++) {
								channelNames.add(channels.get(i).getName());
							}
						}
						///////////////////////////////////////获取通道名称////////////////////////
						
						////////////////////////////更新通道名称/////////////////////////////
						mDevice.setPort("37777");
						LoginHandle handle = LoginModule.instance().getLoginHandle(mDevice);
						// On a failed login the device is still saved and the dialog hidden. One
						// specific error code also locks the preview button through
						// ERROR_PASSWORD.
						if (handle.handle == 0) {
							showToast(ErrorHelper.getError(handle.errorCode, SettingsAddDeviceActivity.this));
							if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
								DeviceManager.instance().updateDevice(mDevice);
							}else {
								DeviceManager.instance().addDevice(mDevice);
							}
							hideProgressDialog();
							if (handle.errorCode == -2147483548) {
								Message message = new Message();
								message.what = ERROR_PASSWORD;
								mHandler.sendMessage(message);
							}
							return;
						}
						List<String> cNames = new ArrayList<String>();
						int ret = ChannelNameModule.instance().getChannelNames(handle, -1, cNames);
						if (ret == 0) {
							// More names than the device reports channels is treated as a config
							// failure. The device is still saved locally and the progress dialog
							// hidden before the thread returns.
							if (cNames.size() > handle.channelNumber) {
								showToast(R.string.common_msg_get_cfg_failed);
								if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
									DeviceManager.instance().updateDevice(mDevice);
								}else {
									DeviceManager.instance().addDevice(mDevice);
								}
								hideProgressDialog();
								return;
							}else {
								ChannelManager.instance().updateChannelNames(mDevice.getSN(), cNames.toArray(new String[cNames.size()]));
							}
						}
						
						JSONObject params = ParseUtil.parseDeviceToJSON(mDevice);
						ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(null, params);
			    		task.execute();
			    		////////////////////////////////更新通道名称/////////////////////////////
			    		
			    		////////////////////////////////更新数据库/////////////////////////////
			            List<Channel> channels2 = ChannelManager.instance().getChannelsByDSN(mDevice.getSN());
						int count2 = channels2.size();
						if (count2 > 0) {
							mDevice.setChannelCount(count2);
						} else if (channels.size() > 0) {
							mDevice.setChannelCount(channels.size());
						} else {
							mDevice.setChannelCount(channelNames.size());
						}
						
						mDevice.setChannelNames(channelNames);
						
						if (DeviceManager.instance().isDevExist(mDevice.getSN())) {
							DeviceManager.instance().updateDevice(mDevice);
						}else {
							DeviceManager.instance().addDevice(mDevice);
						}
			            
			            Intent intent = new Intent();
						intent.putExtra("intentCode", 199);
						
						// An empty bind result previews the locally stored channels (channels2); a
						// non-empty one previews the bind result itself. Either way the message is
						// delayed 100 ms to the main thread.
						if (channels != null && channels.size() <= 0) {
							Message message = new Message();
							message.what = GOTOPREVIEW;
							message.obj = channels2;
							mHandler.sendMessageDelayed(message, 100);
						} else if (channels != null && channels.size() > 0) {
							Message message = new Message();
							message.what = GOTOPREVIEW;
							message.obj = channels;
							mHandler.sendMessageDelayed(message, 100);
						}else {
							showToast(getResources().getString(R.string.settings_adddevice_bind_success) + ","
									+ getResources().getString(R.string.common_msg_channel_not_exist));
						}
					}
					// Cleared so that a later result with no pending action matches neither
					// branch.
					mEventId = -1;//置空
				} else {
					showToast(R.string.settings_adddevice_bind_failed);
				}
				hideProgressDialog();
				System.out.println(Easy4IpComponentApi.instance().GetErrorCode());
			}
		}).start();
	}

	@Override
	public void OnModifyDeviceInfoResult(final int result) {
		if (isFinishing()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (result == 1) {
					DeviceManager.instance().updateDevice(mDevice);
					LoginModule.instance().logOut(mDevice.getSN());
					
					/////////////////////////////////////////////////
					mDevice.setPort("37777");
					LoginHandle handle = LoginModule.instance().getLoginHandle(mDevice);
					// On login failure the method returns before the preview is started; the error
					// code is handled as in onBindDeviceResult.
					if (handle.handle == 0) {
						showToast(ErrorHelper.getError(handle.errorCode, SettingsAddDeviceActivity.this));
						hideProgressDialog();
						if (handle.errorCode == -2147483548) {
							Message message = new Message();
							message.what = ERROR_PASSWORD;
							mHandler.sendMessage(message);
						}
						return;
					}
					List<String> cNames = new ArrayList<String>();
					int ret = ChannelNameModule.instance().getChannelNames(handle, -1, cNames);
					if (ret == 0) {
						if (cNames.size() > handle.channelNumber) {
							showToast(R.string.common_msg_get_cfg_failed);
							hideProgressDialog();
							return;
						}else {
							ChannelManager.instance().updateChannelNames(mDevice.getSN(), cNames.toArray(new String[cNames.size()]));
						}
					}
					
					JSONObject params = ParseUtil.parseDeviceToJSON(mDevice);
					ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(null, params);
		    		task.execute();
		    		/////////////////////////////////////////////////
					
					Intent intent = new Intent();
					intent.putExtra("intentCode", 199);
					
					// Builds one stub channel per stored name, carrying only the SN and the index,
					// numbered from 0; for example, three names give channels 0, 1 and 2.
					List<Channel> channels = new ArrayList<Channel>();
					int count = ChannelManager.instance().getAllChannelNamesByDid(mDevice.getSN()).size();
					for(int i = 0;i<count;i++){
						Channel channel = new Channel();
						channel.setDeviceSN(mDevice.getSN());
						channel.setNum(i);
						channels.add(channel);
					}
					
					
					if (channels != null && channels.size() > 0) {
						Message message = new Message();
						message.what = GOTOPREVIEW;
						message.obj = channels;
						mHandler.sendMessageDelayed(message, 100);
					}else {
						showToast(R.string.common_msg_channel_not_exist);
					}
				} else {
					showToast(R.string.settings_editdevice_modify_failed);
				}
				hideProgressDialog();
				System.out.println(Easy4IpComponentApi.instance().GetErrorCode());
			}
		}).start();
	}

}
