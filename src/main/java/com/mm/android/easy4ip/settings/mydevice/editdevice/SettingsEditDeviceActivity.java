/*
 * Shows one stored device, chosen by the serial number in the launching intent, and lets the user
 * edit its name, credentials and preview and playback stream quality, sending the edited record to
 * a modify task when the title's save icon is tapped. Every resume reloads the device from
 * DeviceManager and starts a disk query, plus an upgrade-status query when the capacity string
 * contains "CloudUpdate"; their listener callbacks then fill in the disk and upgrade rows. Stream
 * choices round-trip through CommonSpinnerActivity, and the subscription screen returns its state,
 * both through onActivityResult. Deleting runs on a worker thread: a shared device is unshared
 * through ShareConfigTask, while an owned one goes through UnBindDeviceTask, first passing through
 * push-alarm calls and a config upload when it is subscribed. Either success removes the device,
 * its channels and its events locally and posts a fresh unread count to the main activity.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.android.easy4ip.settings.mydevice.cloud.CloudStorageActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.subscript.SettingsSubscriptionActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.buss.settings.QueryDiskInfoTask;
import com.mm.buss.settings.ShareConfigTask;
import com.mm.buss.settings.UnBindDeviceTask;
import com.mm.buss.upgrade.QueryDeviceStatusTask;
import com.mm.buss.upgrade.UpGradeModule;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.EventManager;
import com.mm.db.Events;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.MD5Utility;
import com.mm.logic.utility.ParseUtil;
import com.mm.params.DeviceVersion;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备编辑界面
 */
@SuppressLint({"HandlerLeak", "DefaultLocale", "UseValueOf"})
public class SettingsEditDeviceActivity extends BaseFragmentActivity implements TitleClickListener, ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener, QueryDeviceStatusTask.QueryDeviceStatueListener, QueryDiskInfoTask.OnQueryDiskListener, UnBindDeviceTask.OnUnBindDeviceResultListener, ShareConfigTask.OnShareConfigResultListener {
    
    // Request codes that let onActivityResult tell a stream-quality reply from a
    // subscription-screen reply.
    private static final int REQUEST_SPINNER = 118;
    private static final int REQUEST_SUBSCRIPTION = 133;
    
    @InjectView(R.id.settings_editdevice_title)  
    private CommonTitle mTitle;
    
    @InjectView(R.id.settings_editdevice_snedit)
    private EditText mSNEdit;
    
    @InjectView(R.id.settings_editdevice_nameedit)
    private EditText mNameEdit;
    
    @InjectView(R.id.settings_editdevice_usernameedit)
    private EditText mUsernameEdit;
    
    @InjectView(R.id.settings_editdevice_passwordedit)
    private EditText mPasswordEdit;
    
    @InjectView(R.id.settings_editdevice_getsn)
    private ImageView mGetSNIcon;
    
    @InjectView(R.id.settings_editdevice_preview_text)
    private TextView mPreviewRate;
    
     @InjectView(R.id.settings_editdevice_previewselect)
     private ImageView mPreviewSelectIcon;
    
     @InjectView(R.id.settings_editdevice_preview)
     private View mPreview;
     
     // Bound to the same view as mPreview, typed as RelativeLayout so setUnEditUI can disable the
     // row.
     @InjectView(R.id.settings_editdevice_preview)
     private RelativeLayout mPreviewArea;
     
    @InjectView(R.id.settings_editdevice_playback_text)
    private TextView mPlaybackRate;
    
     @InjectView(R.id.settings_editdevice_playbackselect)
     private ImageView mPlaybackSelectIcon;
    
     @InjectView(R.id.settings_editdevice_playback)
     private View mPlayback;
     
     @InjectView(R.id.settings_editdevice_playback)
     private RelativeLayout mPlaybackArea;
     
     @InjectView(R.id.settings_editdevice_subcription_text)
     private TextView mSubState;
     
     @InjectView(R.id.settings_editdevice_subcriptionselect)
     private ImageView mSubcriptionSelectIcon;
     
     @InjectView(R.id.settings_editdevice_subcription)
     private RelativeLayout mSubcriptionArea;
     
     @InjectView(R.id.settings_editdevice_cloud_storageselect)
     private ImageView mCloudStorageSelectIcon;
     
     @InjectView(R.id.settings_editdevice_cloud_storage)
     private RelativeLayout mCloudStorageArea;
     
     @InjectView(R.id.settings_editdevice_cloud_updateselect)
     private ImageView mCloudUpdateSelectIcon;
     
     @InjectView(R.id.settings_editdevice_cloud_update)
     private RelativeLayout mCloudUpdateArea;
     
     @InjectView(R.id.settings_editdevice_cloud_update_icon)
     private ImageView mCloudUpdate;
     
     @InjectView(R.id.settings_editdevice_cloud_update_text)
     private TextView mNoCloudUpdate;
     
     @InjectView(R.id.settings_editdevice_shareselect)
     private ImageView mShareSelectIcon;
     
     @InjectView(R.id.settings_editdevice_share)
     private RelativeLayout mShareArea;
     
     @InjectView(R.id.settings_editdevice_disk)
     private RelativeLayout mDiskStateArea;
     
     @InjectView(R.id.settings_editdevice_disk_text)
     private TextView mDiskState;
     
     @InjectView(R.id.settings_editdevice_disk_pb)
     private ProgressBar mDiskStatePb;
     
     @InjectView(R.id.settings_editdevice_disk_arrow)
     private View mDiskArrow;
     
     @InjectView(R.id.settings_editdevice_share_text)
     private TextView mShareState;
     
     @InjectView(R.id.settings_editdevice_share_tag)
     private TextView mShareTagView;
     
     // Trimmed field values captured by updateDevice just before validation.
     private String mDeviceName;
     private String mDeviceUsername;
     private String mDevicePassword;
     private String mDeviceSN;
     // Index 0 is the HD label and index 1 the SD label; the select numbers and spinner item
     // values index into this array.
     private String[] mDataRateText;
     private ArrayList<CommonSpinnerItem> mPreviewItems;
     private ArrayList<CommonSpinnerItem> mPlaybackItems;
     // Saved back as previewType = index + 2, so index 0 maps to type 2 and index 1 to type 3.
     private int mPreviewSelectNumber; // ＝0表示选择高清
     // Saved back as playbackType = index + 1, so index 0 maps to type 1 and index 1 to type 2.
     private int mPlaybackSelectNumber; // ＝0表示选择高清
     private Device mDevice;
     // Set by onQueryDeviceStatueResult on success and cleared by refreshUI; the upgrade row needs
     // both this and mUpgradeStatus before it opens CloudUpgradeActivity.
     private DeviceVersion mDevVersion;
     private String mUpgradeStatus;
     // First disk from the last successful disk query, forwarded to DiskInfoActivity when present.
     private NET_DEV_DISKSTATE mDiskInfo;
     private boolean mIsSupUpgrade = false;
     // MD5 of the upper-cased user address, computed in initData and used to build the push alarm
     // identifiers during deletion; left unchanged if the digest algorithm is unavailable.
     private String md5name = "";
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
    	 setContentView(R.layout.settings_edit_device);
    	 super.onCreate(savedInstanceState);
    	 // initData must run first because initViewElement reads mDevice and the rate texts it
    	 // prepares.
    	 initData();
    	 initViewElement();
     }
     
     @Override
     protected void onResume() {
    	 super.onResume();
    	 // Reloading on each resume picks up changes other screens may have made to the stored
    	 // device.
    	 refreshUI();
     }
     
     /**
      * 刷新界面UI
      */
    private void refreshUI() {
    	// 初始化磁盘相关
    	mDiskState.setVisibility(View.GONE);
    	// The disk row shows a spinner until OnDiskInfo swaps it for text.
    	mDiskStatePb.setVisibility(View.VISIBLE);
    	mDiskArrow.setVisibility(View.GONE);
    	// 初始化设备版本升级相关
    	mCloudUpdate.setVisibility(View.GONE);
    	mNoCloudUpdate.setVisibility(View.GONE);
    	
    	// Drop the previous upgrade data so a stale version cannot open the upgrade screen before
    	// the new query answers.
    	if (mDevVersion != null) {
    		mDevVersion = null;
    	}
    	if (mUpgradeStatus != null) {
    		mUpgradeStatus = null;
    	}

    	mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
    	// A count of 0 shows the "no" text and any other value shows the shared text.
    	if(mDevice.getHasAccounts() == 0){   //  有无账户
			mShareState.setText(getResources().getString(R.string.settings_editdevice_disk_no));
		}else{
			mShareState.setText(getResources().getString(R.string.settings_editdevice_shared));
			
		}
    	
    	String capacity = mDevice.getCapacity();
    	// The null check keeps a device with no capacity string on the unsupported path.
    	if (capacity != null && capacity.contains("CloudUpdate")) {
    		mIsSupUpgrade = true;
        	// 设备版本升级
    		UpGradeModule.instance().queryDeviceStatue(mDevice, this);  // Device获取固件版本
    	}
    	else {
    		mIsSupUpgrade = false;
    	}
    	// Only the literal "true" counts as subscribed; any other value shows the unsubscribed
    	// text.
    	if(mDevice.getAlarmSunscription().equals("true")){
		   mSubState.setText(getResources().getString(R.string.settings_editdevice_subcribted));
    	}else{
		   mSubState.setText(getResources().getString(R.string.settings_editdevice_no_subcript));
    	} 
    	
    	// 设备磁盘相关
    	new QueryDiskInfoTask(mDevice, this).execute();  
    	
	}
     
    // Returns false and shows a toast only when neither Wi-Fi nor mobile is connected. Mobile info
    // can be null on hardware without a mobile network; the state then stays null and counts as
    // not connected. For example, Wi-Fi DISCONNECTED with no mobile info gives false.
    private boolean checkWifiAndFlow() {
    	boolean status = true;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		NetworkInfo.State movileState = null;
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (info != null) {
		    movileState = info.getState();
		}
		if (wifiState != NetworkInfo.State.CONNECTED && movileState != NetworkInfo.State.CONNECTED) {
			showToast(R.string.settings_adddevice_smartconfig_msg_no_wifi);
			status = false;
		}
		return status;
    }
    
    // Wires the title and text watchers, fills the fields from mDevice, and switches to read-only
    // mode for shared devices.
    private void initViewElement() {
    	initTitle();		
    	// 初始化编辑区域
    	mNameEdit.addTextChangedListener(new GenericTextWatcher(mNameEdit));  //设置名称编辑区域键入非法字符过滤器
    	mUsernameEdit.addTextChangedListener(new GenericTextWatcher(mUsernameEdit));
    	mPasswordEdit.addTextChangedListener(new GenericTextWatcher(mPasswordEdit));
    	// 添加SN的图标，不需要
    	mGetSNIcon.setVisibility(View.GONE);
    	// 设置显示内容
    	mNameEdit.setText(mDevice.getDeviceName());
    	mSNEdit.setText(mDevice.getSN());
    	// The serial number is the lookup key for the whole screen, so it is shown but cannot be
    	// edited.
    	mSNEdit.setEnabled(false);
    	mUsernameEdit.setText(mDevice.getUserName());
    	// The stored password is encrypted with the account password as key; updateDevice encrypts
    	// the edited value with the same key.
    	mPasswordEdit.setText(Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), mDevice.getPassWord()));
    	// Preview type 2 shows HD and playback type 1 shows HD; any other value shows SD, matching
    	// the select numbers set in initData.
    	mPreviewRate.setText(mDevice.getPreviewType() == 2 ? getResources().getString(R.string.settings_mydevice_hd) : getResources().getString(R.string.settings_mydevice_sd)); //监视码流
    	mPlaybackRate.setText(mDevice.getPlaybackType() == 1 ? getResources().getString(R.string.settings_mydevice_hd) : getResources().getString(R.string.settings_mydevice_sd)); // 回放码流
    	// 不是自己的设备
    	if(mDevice.getIsShared() == 1){
    		setUnEditUI();
    	}
	}
     
    // Read-only mode for a device shared from another account: shows a "shared from" tag with that
    // account, hides the save icon and row arrows, and disables the edit fields and every settings
    // row.
    private void setUnEditUI() {
    	mShareTagView.setVisibility(View.VISIBLE);
    	mShareArea.setVisibility(View.GONE);
		 mShareTagView.setText(getResources().getString(R.string.preview_share_from) + mDevice.getFromAccount() + getResources().getString(R.string.settings_device_share));
	     mTitle.setRightVisibility(View.GONE);
	     mUsernameEdit.setEnabled(false);
	     mPasswordEdit.setEnabled(false);
	     mNameEdit.setEnabled(false);
	     mPreviewArea.setEnabled(false);
	     mPlaybackArea.setEnabled(false);
	     mSubcriptionArea.setEnabled(false);
	     mCloudStorageArea.setEnabled(false);
	     mCloudUpdateArea.setEnabled(false);
	     mShareArea.setEnabled(false);
	     mDiskStateArea.setEnabled(false);
	     mPreviewSelectIcon.setVisibility(View.GONE);
	     mPlaybackSelectIcon.setVisibility(View.GONE);
	     mSubcriptionSelectIcon.setVisibility(View.GONE);
	     mCloudStorageSelectIcon.setVisibility(View.GONE);
	     mCloudUpdateSelectIcon.setVisibility(View.GONE);
	     mShareSelectIcon.setVisibility(View.GONE);
    }

	/**
     * 非法字符过滤
     */
    private static String stringFilter(String str) throws PatternSyntaxException {  
        String regEx = "";
        Pattern p = Pattern.compile(regEx);  
        Matcher m = p.matcher(str);  
        return m.replaceAll("");  
    }
    
    // The activity listens to both title buttons; onClick tells them apart by view id.
    private void initTitle() {
    	mTitle.setTitleText(mDevice.getDeviceName());  //设置标题
    	mTitle.setRightIcon(R.drawable.common_title_save);  //设置右边图标
        mTitle.setRightListener(this);
        mTitle.hindBottomLine();  //隐藏底部线
        mTitle.setLeftListener(this);
    }
	
	// One watcher per field, holding its EditText so filtered text is written back to the field
	// that changed.
	private class GenericTextWatcher implements TextWatcher{
		private EditText mEditText;
		private GenericTextWatcher(EditText editText){
			this.mEditText = editText;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field rather than the changed span, so the filter is applied to the
			// full text.
			String str = mEditText.getText().toString();  //获取到自字符串
			String str1 = stringFilter(str);			
			if(!str.equals(str1)){
				// setText fires this callback again, but the text then equals its filtered form,
				// so the reset and toast happen once.
				mEditText.setText(str1);
				showToast(R.string.common_msg_illeagl_unicode);
			}
			// Keeps the cursor at the end after each change, including after a reset.
			mEditText.setSelection(mEditText.length());  //改变编辑框光标位置
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {}
	}
		
	@SuppressLint("DefaultLocale") 
	private void initData() {
		// The "deviceSN" extra selects the device; every later lookup uses this value.
		mDeviceSN = this.getIntent().getStringExtra("deviceSN");
		mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		// Turns stored stream types into list indices: preview type 2 becomes 0 and anything else
		// 1, playback type 1 becomes 0 and anything else 1.
		mPreviewSelectNumber = (mDevice.getPreviewType() == 2) ? 0 : 1;  //获取码流类型
		mPlaybackSelectNumber = (mDevice.getPlaybackType() == 1) ? 0 : 1;
		mDataRateText = new String[] {getResources().getString(R.string.settings_mydevice_hd), getResources().getString(R.string.settings_mydevice_sd)};  //获取字符串数组
		// Rate texts must exist before these lists are built, because each item is created from
		// them.
		mPreviewItems = transferSpinnerItems(mPreviewSelectNumber);   //角标值
		mPlaybackItems = transferSpinnerItems(mPlaybackSelectNumber);
		
		//得到用户名md5
		try {
			md5name =  MD5Utility.getMD5(SharedPreferAppUtility.getUserAddress().toUpperCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
     * 生成码流选项列表，并选中指定项
     */
	private ArrayList<CommonSpinnerItem> transferSpinnerItems(int selectNumber) {
		ArrayList<CommonSpinnerItem> datas = new ArrayList<CommonSpinnerItem>();
		for (int j = 0; j < mDataRateText.length; j ++) {
			datas.add(new CommonSpinnerItem(mDataRateText[j], j));    //选项值
		}
		if (selectNumber == 0) {
			datas.get(0).isChecked = true;	
		} else {
			datas.get(1).isChecked = true;
		}
		return datas;
	}

	// Save runs only with a network connection. The progress dialog shown here is hidden by
	// updateDevice when validation fails, and otherwise by OnModifyDeviceInfoResult.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_right:  // Save Item
				// If Wifi & flow both don't exist, prompt setting wifi.
				if (checkWifiAndFlow()) {
					showProgressDialog(R.string.common_msg_wait, false);
					updateDevice();
				}
				break;
			case R.id.title_left:
				this.finish();
				break;

		}		
	}

	// Changes are written into mDevice in memory and only persisted by OnModifyDeviceInfoResult
	// after the server reports success. With both select numbers at 1, previewType becomes 3 and
	// playbackType becomes 2.
	private void updateDevice() {
		mDeviceName = mNameEdit.getText().toString().trim();
		mDeviceUsername = mUsernameEdit.getText().toString().trim();
		mDevicePassword = mPasswordEdit.getText().toString().trim();
		//判断合法性
		if (!validate()) {
			this.hideProgressDialog();
			return;
		}
		// 修改对应参数
		mDevice.setDeviceName(mDeviceName);
		mDevice.setUserName(mDeviceUsername);
		// Encrypted with the same key used to decrypt it for display in initViewElement.
		String temPassword = Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), mDevicePassword);
		mDevice.setPassWord(temPassword);      //加密
		mDevice.setPreviewType(mPreviewSelectNumber + 2);
		mDevice.setPlaybackType(mPlaybackSelectNumber + 1);
		
		
		JSONObject param = ParseUtil.parseDeviceToJSON(mDevice);
		System.out.println(param.toString());
		new ModifyDeviceInfoTask(this, param).execute();   //异步请求
	}
	
	//检查输入的合法性
	private boolean validate() {
		boolean status = false;
		if (mDeviceName.length() == 0) {
			showToast(R.string.settings_adddevice_msg_devicename_null);
			mNameEdit.requestFocus();
		} else if (mDeviceUsername.length() == 0) {
			showToast(R.string.settings_adddevice_msg_username_null);
			mUsernameEdit.requestFocus();
		} else {
			status = true;
		}
		return status;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled replies are ignored, so the displayed selections only change when a screen
		// returns RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SPINNER) {  // Get Result code
				Bundle bundle = data.getExtras();
				// eventId tells which list the reply belongs to, since both rate rows share
				// REQUEST_SPINNER.
				String eventId = bundle.getString("eventId");   // Get Event ID 
				if (eventId.equals("PreviewRate")) {  // 预览码流
					// The returned index selects both the label and the checked item, so it must
					// be 0 or 1.
					mPreviewSelectNumber = bundle.getInt("item_selected_ids");
					mPreviewRate.setText(mDataRateText[mPreviewSelectNumber]);  // Text
					clearAndSetItem(mPreviewItems, mPreviewSelectNumber);
				} else if (eventId.equals("PlaybackRate")) {  //回放码流
					mPlaybackSelectNumber = bundle.getInt("item_selected_ids");
					mPlaybackRate.setText(mDataRateText[mPlaybackSelectNumber]);
					clearAndSetItem(mPlaybackItems, mPlaybackSelectNumber);
				}
			}else if(requestCode == REQUEST_SUBSCRIPTION){  //推送设置返回值
				// A missing extra counts as unsubscribed.
				boolean subState = data.getBooleanExtra("subState", false);
				if(subState){
				   mSubState.setText(getResources().getString(R.string.settings_editdevice_subcribted));
				}else{
				   mSubState.setText(getResources().getString(R.string.settings_editdevice_no_subcript));
				}
			}
		}
	}
	
	// Clears every item, then checks only the one at index; the loop bound works because each list
	// was built from mDataRateText.
	private void clearAndSetItem(ArrayList<CommonSpinnerItem> items, int index) {
		for (int i = 0; i < mDataRateText.length; i ++) {
			items.get(i).isChecked = false;
		}
		items.get(index).isChecked = true;
	}

	/**
	 * start spinner actvitiy
	 */
	private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> items, String title, String eventId, boolean isMultiple) {
		Bundle bundle = getBundleByParams(items, title, eventId, isMultiple);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		startActivityForResult(intent, REQUEST_SPINNER);
	}
	
	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> items, String title, String eventId, boolean isMultiple) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putBoolean("", isMultiple);
		// onActivityResult reads this eventId from the reply to decide which rate to update.
		bundle.putString("eventId", eventId);
		bundle.putString("title", title);
		return bundle;
	}
	

	// -------------------OnClick----------------------

	@InjectClickListener(R.id.settings_editdevice_playback)
	private void changePlaybackRage(View view){
		gotoSpinnerActivity(mPlaybackItems, getResources().getString(R.string.settings_adddevice_rate_select), "PlaybackRate", false);
	}
	
	@InjectClickListener(R.id.settings_editdevice_preview)
	private void changePreviewRage(View view){
		gotoSpinnerActivity(mPreviewItems, getResources().getString(R.string.settings_adddevice_rate_select), "PreviewRate", false);
	}
	
	@InjectClickListener(R.id.setting_editdevice_deletebtn)
	private void deleteDevice(View view){
		// After confirmation, network and login work runs on a worker thread. A shared device is
		// unshared and finishes in onShareConfigResult; an owned device is unbound and finishes in
		// onUnBindDeviceResult. An owned, subscribed device must first get a login handle and a
		// zero upload result, or deletion stops with a failure toast.
		showDeleteAndCancelDialog(this, R.string.common_msg_del_confirm, new MyAlertDialog.OnClickListener() {

			@Override
			public void onClick(MyAlertDialog dialog, int which) {
				dialog.cancel();
				showProgressDialog(getResources().getString(R.string.common_msg_isdelete),false);
				new Thread(new Runnable() {
	
					@Override
					public void run() {
						final String deviceSN = mDevice.getSN();
						Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
						if (mDevice.getIsShared() == 1) {
							// The unshare request is built from this user's address, so it
							// concerns only this account.
							String configString = ParseUtil.parseUnSharedDeviceToJSON(SharedPreferAppUtility.getUserAddress()).toString();
							new ShareConfigTask(false, SharedPreferAppUtility.getUserID(), deviceSN, configString, SettingsEditDeviceActivity.this).execute();
						} else {  // 自己的设备
							
							System.out.println(device.toString());
							// Only the literal "false" skips the push cleanup; any other value
							// goes through device login first.
							if(device.getAlarmSunscription().equals("false")){
								new UnBindDeviceTask(SettingsEditDeviceActivity.this, deviceSN).execute();
							}
							else{	
								device.setPort("37777");
								LoginHandle loginInfo = LoginModule.instance().getLoginHandle(device);
								// A zero handle means no device session was obtained, so deletion
								// stops here.
								if (loginInfo.handle == 0) {
									hideProgressDialog();
									showToast(R.string.settings_mydevice_delete_failed);
								}
								else{
									// Two push identifiers are sent: the MD5 name with "_Android"
									// appended, and the bare MD5 name.
									PushHelper.instance().startPushAlarm(loginInfo.handle,md5name+"_Android",
											1000L, new HashMap<>(),deviceSN, 
											DeviceManager.instance().getDeviceBySN(deviceSN).getDeviceName());
									PushHelper.instance().startIOSPushAlarm(loginInfo.handle,md5name+"",
											1000L, new HashMap<>(),deviceSN, 
											DeviceManager.instance().getDeviceBySN(deviceSN).getDeviceName());
									int result = setSelectConfig(false);
									// Unbinding proceeds only when the config upload returns 0.
									if (result == 0) {
										new UnBindDeviceTask(SettingsEditDeviceActivity.this, deviceSN).execute();									
								}
									else
									{
										hideProgressDialog();
										showToast(R.string.settings_mydevice_delete_failed);
									}
								}
							}
									
						}
					}
					}).start();
					
				 }
			});
		 }
	
	// Uploads a JSON object with a "Content" key under the name "push-" plus the serial number and
	// returns the upload result; deleteDevice treats 0 as success.
	private int setSelectConfig(boolean isactive) {
		String deviceSN = mDevice.getSN();
		JSONObject params = new JSONObject();
		try {
			params.put("Content", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		int ret = Easy4IpComponentApi.instance().UploadConfig("push-"+deviceSN, params.toString());
		return ret;
	}
	
	@InjectClickListener(R.id.settings_editdevice_subcription)
   private void subcription(View view){
		String deviceSN = mDevice.getSN();
		if (DeviceManager.instance().getDeviceBySN(deviceSN) == null) return;
		final Intent intent = new Intent();
		intent.putExtra("deviceSN", deviceSN);
		showProgressDialog(getString(R.string.common_msg_connecting),false);
	    new Thread(new Runnable(){
            @Override
            public void run() {
        		Integer alarmInCount = new Integer(0);
                long lHandle = loginDevice(mDevice.getSN());
                Log.i("info","handle="+lHandle);
                if(lHandle != 0){
                   boolean ret = INetSDK.QueryIOControlState(lHandle, 1, null, alarmInCount, 5000);
                   if(!ret){
        	           // A failed query reports zero alarm inputs.
        	           alarmInCount = 0;
                   }
                   Log.i("info", ""+ret);
                }
                // The device session is released whether or not login succeeded.
                LoginManager.instance().release(mDevice.getSN());  // 退出设备
	            String content = Easy4IpComponentApi.instance().DownloadConfig("push-"+mDevice.getSN());      	            
	            // Both error codes 20000 and 40114 continue to the state refresh; anything else
	            // shows the config failure toast.
	            if(Easy4IpComponentApi.instance().GetErrorCode() == 20000 || Easy4IpComponentApi.instance().GetErrorCode() == 40114){
	                ArrayList<Device> devices = new ArrayList<Device>();
	        		devices.add(mDevice);				
	                fetchDeviceStateFromNet(devices);  //更新设备列表数据
					// Re-read because fetchDeviceStateFromNet updates the stored record, not this
					// object.
					mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN); // update device model
					// The subscription screen opens only when the refreshed version string is
					// non-empty and the activity is in front; a background activity shows nothing.
					if(!(("").equals(mDevice.getDevVer())) && isFront()){
		       		    hideProgressDialog();	
		       		    intent.putExtra("PushConfig", content);
		       		    Log.i("info","alarmInCount="+alarmInCount);
		       		    intent.putExtra("alarmInCount", alarmInCount);
					    intent.setClass(SettingsEditDeviceActivity.this, SettingsSubscriptionActivity.class);
					    startActivityForResult(intent, REQUEST_SUBSCRIPTION);
					    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
					}			
	                else if(isFront()){
	           		   hideProgressDialog();			        	           	    	          	
				       showToast(R.string.common_msg_get_cfg_failed);
					}
					
	            } else {
   		           if(isFront()){
		    		   hideProgressDialog();			        	           	    	          	
   				       showToast(R.string.common_msg_get_cfg_failed);
   				   }
	            }
            }
        }).start();
        
    }
	
	/**
     * 更新设备状态集合
     */
	public void fetchDeviceStateFromNet(List<Device> devices) {
   // fetch data
        HashMap map = SharedPreferAppUtility.getAutoLoginInfo();
        int result = Easy4IpComponentApi.instance().LoginUAD((String) map.get("username"), (String) map.get("password"));
        Log.i("info",""+result);
        // The account login above still runs for an empty or null list.
        if (devices == null || devices.size() == 0) {
        	return;
        }
        try {
        	// 获取设备状态等信息
			JSONObject params = new JSONObject();
			JSONArray devicesArray = new JSONArray();
			for (Device device: devices) {
				devicesArray.put(device.getSN());
			}
			params.put("Devices", devicesArray);
			final String states = Easy4IpComponentApi.instance().GetDeviceStatList(params.toString());
			Log.i("info", "states = " + states);
			HashMap statusHashMap = new HashMap();
			int ret = ParseUtil.parseJSONToMap(statusHashMap, states);
			Log.i("info", "size = "+ statusHashMap.size()+" code="+Easy4IpComponentApi.instance().GetUADErrorCode());
			if (ret == 20000) {
				DeviceManager.instance().updateDevicesState(statusHashMap); //更新设备状态
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
    }
	// Sets the port on the stored record, asks LoginModule for a handle and returns it; callers
	// treat 0 as login failure.
	private long loginDevice(String deviceSN){
		Device device  = DeviceManager.instance().getDeviceBySN(deviceSN);
		device.setPort("37777");
		LoginHandle loginInfo = LoginModule.instance().getLoginHandle(device);
		return loginInfo.handle;
	}

	// -------------------OnClick----------------------
	private void cloudStorage(){
		String deviceSN = mDevice.getSN();
		final Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
		if (device == null) return;
		
		final Intent intent = new Intent();
		intent.putExtra("deviceSN", deviceSN);
		
		showProgressDialog(getString(R.string.common_msg_connecting),false);
		new Thread(new Runnable(){
            @Override
            public void run() {   
            	ArrayList<Device> devices = new ArrayList<Device>();
            	devices.add(device);
                fetchDeviceStateFromNet(devices);
                
				mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN); // update device model

        		if ("0".equals(mDevice.getDevVer())) {
	    			hideProgressDialog();	
	    			showToast(R.string.settings_mydevice_no_support);
	    		} else if ("1".equals(mDevice.getDevVer())) {
			    	// One entry per channel, starting at 1, which a later comment marks as service
			    	// not opened.
			    	ArrayList<Integer> channelStates = new ArrayList<Integer>();
			    	for (int i = 0; i < mDevice.getChannelCount(); i ++) {
			    		channelStates.add(i, 1);
			    	}
		            int onlyId = SharedPreferAppUtility.getUserID();
				    String states = Easy4IpComponentApi.instance().GetCloudPackage(onlyId, deviceSN, 0, "");	
				    Log.i("info",""+states + " code=" + Easy4IpComponentApi.instance().GetErrorCode());
				    JSONObject returnData;
					try {
						returnData = new JSONObject(states);
						// A reply without "Result" defaults to 404 and is treated as a failure.
						int code = returnData.optInt("Result", 404);
	        			if (code != 20000) {
	            			hideProgressDialog();	    					
	    					showToast(R.string.common_connect_failed);  					
	    					return;
	    				}
						
						if (returnData.has("Channels")) {
							JSONArray channels = returnData.getJSONArray("Channels");
							for (int i = 0; i < channels.length(); i ++) {
								// A channel entry without "ChannelID" maps to index 0.
								int index = channels.getJSONObject(i).optInt("ChannelID");
								// A channel without a package keeps state 1 (service not opened).
								if (channels.getJSONObject(i).optJSONObject("Package") == null) continue;
								if ("0".equals(channels.getJSONObject(i).optJSONObject("Package").optString("RemainingDays"))) {
									// Remove then add at the same index replaces that channel's
									// state: 3 when RemainingDays is "0", else 2. With two
									// channels and channel 1 at "0" days, the list becomes [1, 3].
									channelStates.remove(index);
									channelStates.add(index, 3);
								} else {
									channelStates.remove(index);
									channelStates.add(index, 2);
								}
							}	
						}
					} catch (JSONException e) {
            			hideProgressDialog();	    					
    					showToast(R.string.common_connect_failed);
    					
    					return;
					}
	    			hideProgressDialog();
	        	    intent.putIntegerArrayListExtra("states", channelStates);
				    intent.setClass(SettingsEditDeviceActivity.this, CloudStorageActivity.class);
				    startActivity(intent);
	    		} else {
	    			hideProgressDialog();	
	    			showToast(R.string.common_msg_get_cfg_failed);
	    		}
			}
		}).start();
	}

	@Override
	public void onQueryDeviceStatueResult(int resID, String upgradeStatus , DeviceVersion devVersion) {
			if (resID == 20000 && devVersion != null) {
				// 版本比较
				if (devVersion.getSoftBuild().compareTo(devVersion.getUpgradeBuild()) >= 0) {
					mCloudUpdate.setVisibility(View.GONE);
					mNoCloudUpdate.setVisibility(View.VISIBLE);
				} else {
					mCloudUpdate.setVisibility(View.VISIBLE);
					mNoCloudUpdate.setVisibility(View.GONE);
				}
				mUpgradeStatus = upgradeStatus;
				mDevVersion = devVersion;
			} else {
				Log.i("info","");
			}
		}
	
	@InjectClickListener(value = 2131100155, id2 = 2131100151, id3 = 2131100160, id4 = 2131100158)
	public void onItemClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.settings_editdevice_cloud_update:
				if (!mIsSupUpgrade) {
					showToast(R.string.settings_device_no_sup_update);
					break;
				}
				if (mDevVersion != null && mUpgradeStatus != null) {
					intent.putExtra("deviceSN", mDevVersion.getDeviceSN());
					intent.putExtra("deviceVersion", mDevVersion);
					intent.putExtra("upgradeDtatus", mUpgradeStatus);
					intent.setClass(SettingsEditDeviceActivity.this, CloudUpgradeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
				}
				break;
			case R.id.settings_editdevice_share:
				intent.putExtra("deviceSN", mDevice.getSN());
				intent.setClass(SettingsEditDeviceActivity.this, ShareListActivity.class);
				startActivity(intent);
				break;
			case R.id.settings_editdevice_cloud_storage:
				cloudStorage();
				break;
			case R.id.settings_editdevice_disk:
				intent.putExtra("device", mDevice);
				if (mDiskInfo != null) {
					intent.putExtra("diskInfo", mDiskInfo);
				}
				intent.setClass(SettingsEditDeviceActivity.this,DiskInfoActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void OnModifyDeviceInfoResult(final int result) {
		if (!isFinishing()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (result == 1) {  // Successes
						DeviceManager.instance().updateDevice(mDevice);
						LoginModule.instance().logOut(SettingsEditDeviceActivity.this.mDevice.getSN());
						showToast(R.string.settings_editdevice_modify_success);
						finish();
					} else {
						showToast(R.string.settings_editdevice_modify_failed);
					}
					hideProgressDialog();
					System.out.println(Easy4IpComponentApi.instance().GetErrorCode());
				}
			}).start();
		   		 			
		}
	}

	@Override
	public void OnDiskInfo(int nResureID, SDK_HARDDISK_STATE pState) {
		mDiskState.setVisibility(View.VISIBLE);
		mDiskStatePb.setVisibility(View.GONE);
		if (nResureID == 0) {
			if (mDevice != null) {
				if (mDevice.getIsShared() != 1) {
					mDiskArrow.setVisibility(View.VISIBLE);
				}
			}
			if (pState.dwDiskNum <= 0) {  // 没有磁盘
				Log.i("info", "no dish");
				mDiskState.setText(getResources().getString(R.string.settings_editdevice_disk_no));
			} else {  // 有磁盘
				mDiskState.setText(getResources().getString(R.string.settings_editdevice_disk_ok));
				mDiskInfo = pState.stDisks[0];  // 只取第一个磁盘
			}
		} else {
			mDiskState.setText("");
		}		
	}

	@Override
	public void onUnBindDeviceResult(int resultCode) {
		if (this.isFinishing()) return;	
		if (resultCode == 0) {
			String deviceSN = mDevice.getSN();
			showToast(R.string.settings_mydevice_delete_success);    // 提示用户删除成功
			DeviceManager.instance().delDeviceBySN(deviceSN);    // Delete device in local db
			ChannelManager.instance().deleteChannelsByDeviceSN(deviceSN);
			EventManager.instance().deleteEventItemByDeviceSN(deviceSN);
			onNotifyEventsNum();
			finish();
		} else {
			showToast(R.string.settings_mydevice_delete_failed);
		}
		hideProgressDialog();
		
	}

	@Override
	public void onShareConfigResult(int resultCode) {
		hideProgressDialog();
		if (resultCode == 20000) {
			String deviceSN = mDevice.getSN();
			showToast(R.string.settings_mydevice_delete_success);    // 提示用户删除成功
            // Delete device in local db
			DeviceManager.instance().delDeviceBySN(deviceSN);
			ChannelManager.instance().deleteChannelsByDeviceSN(deviceSN);
			EventManager.instance().deleteEventItemByDeviceSN(deviceSN);
			onNotifyEventsNum();
			finish();
		} else {
			showToast(getResources().getString(R.string.settings_mydevice_delete_failed));
		}
	}
	
	// Counts events whose checked flag equals 0; a null flag is not counted. Flags 0, 1, 0 give 2.
	// The count is sent under "unReadCount" to the main activity's fragment event handler with
	// code 210.
	private void onNotifyEventsNum() {
		List<Events> events = EventManager.instance().getAllEvents();
		int count = 0;
		for (int i = 0; i < events.size(); i ++) {
			if (Integer.valueOf(0).equals(events.get(i).getChecked())) {
				count ++;
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("unReadCount", count);
		MyApplication.getInstance().getmMainActivity().handleFragmentEvent(210, bundle, -1);
	}
}
