/*
 * Lets the user switch alarm push subscription on or off for one device and choose, for each of
 * the event codes "VideoMotion", "VideoBlind" and "FaceDetection", which channels raise pushes.
 * The choice lives in mPushMap: it is seeded from the "PushConfig" intent extra, edited through
 * CommonSpinnerActivity results and rendered into three text views. Saving runs on a worker
 * thread. It makes sure a C2DM registration ID is stored, registers Android and iOS push on the
 * device through a login handle, uploads the "push-<SN>" config, then persists the device's
 * subscription flag with ModifyDeviceInfoTask. OnModifyDeviceInfoResult reads mEventId to tell a
 * finished start from a finished stop.
 */
package com.mm.android.easy4ip.settings.subscript;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerItem;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.c2dm.C2DMRegisterListenter;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.buss.settings.ModifyDeviceInfoTask;
import com.mm.buss.userlogin.GetRegisterID;
import com.mm.buss.userlogin.UserRegisterCallBack;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Event;
import com.mm.logic.Logic;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.MD5Utility;
import com.mm.logic.utility.ParseUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsSubscriptionActivity extends BaseActivity implements TitleClickListener,
		C2DMRegisterListenter, UserRegisterCallBack, ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener {
	/**
	 * Stored in mEventId just before a ModifyDeviceInfoTask is launched, so the shared result
	 * callback knows which operation ended; -1 means none is pending.
	 */
	private static final int STARTPUSHALARM = 0;
	private static final int STOPPUSHALARM = 1;
	private int mEventId = -1;
	private List<Channel> mChannel;
	private Device mDevice;
	@InjectView(R.id.settings_subscription_title)
	private CommonTitle mTitle;
	@InjectView(R.id.settings_subscription_devicenameitem)
	private View mSubscription;
	@InjectView(R.id.settings_subscription_mainmenu)
	private View mSubMainmenu;
	@InjectView(R.id.settings_subscription_motiondetection)
	private View mSubMotiondetection;
	@InjectView(R.id.settings_subscription_videotampering)
	private View mSubVideotampering;
	@InjectView(R.id.settings_subscription_facedetect)
	private View mSubFacedetect;

	private ImageView mSubEnableicon;
	private TextView mDeviceName;
	private TextView mMotionDetectionText;
	private TextView mVideoTamperingText;
	private TextView mFaceDetectText;

	private String mDeviceSN;
	private String mPushConfig;
	/**
	 * Maps an event code to channel numbers. It is replaced wholesale in initData and
	 * getInfoFromDevice, and worker threads read it as well as the UI thread.
	 */
	private HashMap<String, ArrayList<Integer>> mPushMap;
	/**
	 * Holds channel names only for events edited through the picker in this session; it is used
	 * for display after a picker result.
	 */
	private HashMap<String, ArrayList<String>> mShowAndPushMap;
	private String mRegisterID;
	private String mAPPID;
	private Context mContext;
	/**
	 * Static, so every instance of this activity shares it as the monitor that
	 * onGetRegisiterIdResult signals.
	 */
	private static Event mEvent = new Event(false);
	/**
	 * MD5 of the lowercased user address, used as the prefix of the "_Android" and "_IOS" push
	 * registration names; it stays "" if MD5 is unavailable.
	 */
	private String md5name = "";
	// User login
	private GetRegisterID mGetRegisterID = new GetRegisterID();
	private boolean mNeedLoginAgain = true;
	private static final int PERIOD = 1000;

	private void getInfoFromDevice() {
		// Downloads the device's "push-<SN>" config off the UI thread, then posts the view update
		// back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String strConfig = Easy4IpComponentApi.instance().DownloadConfig("push-" + mDeviceSN);
				System.out.println("getConfigErrorCode++" + Easy4IpComponentApi.instance().GetErrorCode());
				// mPushMap is replaced here on the worker thread, before the posted runnable reads
				// it.
				mPushMap = ParseUtil.parseJSONToAlarmInfo(strConfig);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null or empty parse result clears all three texts instead of
						// rendering.
						if (mPushMap != null && !mPushMap.isEmpty()) {
							String str1 = getChannelsText(mPushMap, "VideoMotion");
							mMotionDetectionText.setText(str1);
							String str2 = getChannelsText(mPushMap, "VideoBlind");
							mVideoTamperingText.setText(str2);
							String str3 = getChannelsText(mPushMap, "FaceDetection");
							mFaceDetectText.setText(str3);
						} else {
							mMotionDetectionText.setText("");
							mVideoTamperingText.setText("");
							mFaceDetectText.setText("");
						}
						System.out.println("\ufffd\u0476\ufffd\ufffd\ufffd\u0368\ufffd\ufffd" + String.valueOf(mPushMap));
						// Whether or not any config was found, the screen switches to the
						// subscribed state: save button, enabled icon and event menu are all
						// shown.
						mTitle.setRightVisibility(View.VISIBLE);
						mSubEnableicon.setSelected(true);
						mSubMainmenu.setVisibility(View.VISIBLE);
					}
				});
				// Called after posting, not inside the runnable, so the dialog can close before
				// the texts are filled.
				hindProgressDialog();
			}
		}).start();
	}

	/**
	 * Runs on a worker thread, reached from startPushAlarm's thread or from onGetResult. It needs
	 * mPushMap, md5name and mDeviceSN to be set already.
	 */
	private void goToRealPush() {
		System.out.println("startPushgotoRealPush");
		Device deviceTemp = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		// Sets the port on the object held by DeviceManager before the login handle is obtained
		// from it.
		deviceTemp.setPort("37777");
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(deviceTemp);
		// A handle of 0 means login failed; the error code is turned into a message and no push
		// call is made.
		if (loginHandle.handle == 0) {
			hindProgressDialog();
			showToast(ErrorHelper.getError(loginHandle.errorCode, this));
		} else {
			// Both registrations run with the same event map. Only when both return true does the
			// config upload follow.
			boolean ios = PushHelper.instance().startIOSPushAlarm(loginHandle.handle,
					md5name + "_IOS", 500654080L, mPushMap, mDeviceSN,
					DeviceManager.instance().getDeviceBySN(mDeviceSN).getDeviceName());
			boolean isPush = PushHelper.instance().startPushAlarm(loginHandle.handle,
					md5name + "_Android", 500654080L, mPushMap, mDeviceSN,
					DeviceManager.instance().getDeviceBySN(mDeviceSN).getDeviceName());
			if (isPush && ios) {
				System.out.println("startPushgotoSetConfig");
				// UploadConfig's return value is passed through, and 0 counts as success.
				if (0 == setSelectConfig(true)) {
					System.out.println("startPushgotoBind");
					// Set before the task starts so OnModifyDeviceInfoResult treats its result as
					// a subscribe.
					mEventId = STARTPUSHALARM;
					Device deviceTemp2 = DeviceManager.instance().getDeviceBySN(mDeviceSN);
					deviceTemp2.setAlarmSunscription("true");
					// The flag is set on both objects. mDevice is the one OnModifyDeviceInfoResult
					// saves through updateDevice, while deviceTemp2 is the one serialized for the
					// task.
					mDevice.setAlarmSunscription("true");
					JSONObject obj = ParseUtil.parseDeviceToJSON(deviceTemp2);
					new ModifyDeviceInfoTask(this, obj).execute();
				} else {
					hindProgressDialog();
					showToast(R.string.settings_subscription_failed);
				}
			} else {
				hindProgressDialog();
				showToast(R.string.settings_subscription_failed);
			}
			// Releases the login on every path once a handle was obtained, whether registration
			// succeeded or failed.
			LoginManager.instance().release(mDeviceSN);
		}
	}

	private void initData() {
		mPushMap = new HashMap<String, ArrayList<Integer>>();
		mShowAndPushMap = new HashMap<String, ArrayList<String>>();
		Intent intent = getIntent();
		mDeviceSN = intent.getStringExtra("deviceSN");
		mPushConfig = intent.getStringExtra("PushConfig");
		// Replaces the empty map created above with the map parsed from the caller's "PushConfig"
		// extra.
		mPushMap = ParseUtil.parseJSONToAlarmInfo(mPushConfig);
		mChannel = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
		mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		// Package name with dots turned into underscores, e.g. "a.b.c" becomes "a_b_c".
		mAPPID = getPackageName().replace(".", "_");
		mContext = this;
		try {
			md5name = MD5Utility.getMD5(SharedPreferAppUtility.getUserAddress().toLowerCase());
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
	}

	private void initTitle() {
		mTitle.setTitleText(getResources().getString(R.string.settings_mydevice_subscriprion));
		mTitle.setLeftListener(this);
		mTitle.setRightIcon(R.drawable.common_title_save);
		mTitle.setRightListener(this);
		mTitle.setRightVisibility(View.GONE);
	}

	/**
	 * Must run after initData, because it reads mDeviceSN, mDevice and mPushMap.
	 */
	private void initViewElement() {
		initTitle();
		mSubEnableicon = (ImageView) findViewById(R.id.settings_subscription_enableicon);
		mDeviceName = (TextView) findViewById(R.id.settings_subscription_devicename);
		final Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
		mDeviceName.setText(device.getDeviceName());
		mMotionDetectionText = (TextView) findViewById(R.id.settings_subscription_motiondetectiontext);
		mVideoTamperingText = (TextView) findViewById(R.id.settings_subscription_videotamperingtext);
		mFaceDetectText = (TextView) findViewById(R.id.settings_subscription_facedetecttext);
		// The subscription flag is kept as the string "true" or "false". The subscribed state
		// shows the save button and the event menu.
		if (mDevice.getAlarmSunscription().equals("true")) {
			mSubEnableicon.setSelected(true);
			mTitle.setRightVisibility(View.VISIBLE);
			mSubMainmenu.setVisibility(View.VISIBLE);
		} else {
			mSubEnableicon.setSelected(false);
			mTitle.setRightVisibility(View.GONE);
			mSubMainmenu.setVisibility(View.GONE);
		}
		String str1 = getChannelsText(mPushMap, "VideoMotion");
		mMotionDetectionText.setText(str1);
		String str2 = getChannelsText(mPushMap, "VideoBlind");
		mVideoTamperingText.setText(str2);
		String str3 = getChannelsText(mPushMap, "FaceDetection");
		mFaceDetectText.setText(str3);
	}

	private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> list, String title,
			String eventId, boolean isMutSelect) {
		Bundle bundle = getBundleByParams(list, title, eventId, isMutSelect);

		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		// Request code 0x76 is the one onActivityResult checks before reading the selection.
		startActivityForResult(intent, 0x76);
	}

	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> list, String title,
			String eventId, boolean isMuselect) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", list);
		bundle.putBoolean("isMutSelect", isMuselect);
		// onActivityResult reads "eventId" back from the result data to know which event the
		// selection belongs to.
		bundle.putString("eventId", eventId);
		bundle.putString("title", title);

		return bundle;
	}

	/**
	 * Builds one picker item per channel, using the channel's list position as its id, and
	 * pre-checks the positions stored in mPushMap for eventId.
	 */
	private ArrayList<CommonSpinnerItem> transferSpinnerItems(String eventId) {
		ArrayList<CommonSpinnerItem> list = new ArrayList<CommonSpinnerItem>();
		CommonSpinnerItem item = null;
		for (int i = 0; i < mChannel.size(); i++) {
			item = new CommonSpinnerItem(mChannel.get(i).getName(), i);
			list.add(item);
		}
		if (mPushMap != null) {
			ArrayList<Integer> channelsIndex = mPushMap.get(eventId);
			if (channelsIndex != null) {
				// At most min(channel count, stored count) stored entries are examined. For
				// example, with 4 channels and stored [1, 3], tempValue is 2 and items 1 and 3 are
				// checked.
				int tempValue = list.size() < channelsIndex.size() ? list.size() : channelsIndex
						.size();
				for (int i = 0; i < tempValue; i++) {
					// Stored values past the end of the channel list are skipped, e.g. 5 with 4
					// channels, so get() cannot go out of range.
					if (channelsIndex.get(i) < list.size()) {
						list.get(channelsIndex.get(i)).isChecked = true;
					}
				}
			}
		}

		return list;
	}

	/**
	 * Sorts the map's list in place and joins channel names, each followed by a comma, including
	 * the last. For example, [2, 0] becomes [0, 2] and gives the name of channel 0, a comma, the
	 * name of channel 2 and a trailing comma.
	 */
	private String getChannelsText(HashMap<String, ArrayList<Integer>> map, String eventId) {
		String showTxt = "";
		ArrayList<Integer> channelsIntArry = map.get(eventId);
		if (channelsIntArry == null) {
			return "";
		}
		Collections.sort(channelsIntArry);
		for (int i = 0; i < channelsIntArry.size(); i++) {
			showTxt += ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSN,
					channelsIntArry.get(i))
					+ ",";
		}
		return showTxt;
	}

	/**
	 * Unlike getChannelsText, this joins names in the order the picker returned them and leaves no
	 * trailing comma.
	 */
	private String getChannelsText2(HashMap<String, ArrayList<String>> map, String eventId) {
		String reval = "";
		ArrayList<String> channelsNameArry = map.get(eventId);
		if (channelsNameArry == null) {
			return "";
		}
		for (int i = 0; i < channelsNameArry.size(); i++) {
			// A comma follows each name but the last: ["A", "B"] gives "A,B".
			if (i == channelsNameArry.size() - 1) {
				reval += channelsNameArry.get(i);
			} else {
				reval += channelsNameArry.get(i) + ",";
			}
		}
		return reval;
	}

	/**
	 * Builds {"Content": [{"Code": ..., "Indexs": [...]}, ...]} from mPushMap, or {"Content": ""}
	 * when unsubscribing, and uploads it as "push-<SN>".
	 */
	private int setSelectConfig(boolean isSubscription) {
		JSONObject pushObj = new JSONObject();
		JSONArray tempArray = new JSONArray();
		String[] eventType = { "VideoMotion", "VideoBlind", "FaceDetection" };
		try {
			for (int i = 0; i < eventType.length; i++) {
				JSONObject unitObj = new JSONObject();
				ArrayList<Integer> tempList = mPushMap.get(eventType[i]);
				JSONArray array = new JSONArray(tempList);
				if (tempList != null) {
					unitObj.put("Code", eventType[i]);
					unitObj.put("Indexs", array);
					// Each entry is written at its event's fixed index. If earlier codes are
					// missing, org.json pads those slots with null, so only "FaceDetection" gives
					// [null, null, {...}].
					tempArray.put(i, unitObj);
				}
			}
			if (isSubscription) {
				pushObj.put("Content", tempArray);
			} else {
				pushObj.put("Content", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("pushConfig++" + pushObj.toString());
		int reValue = Easy4IpComponentApi.instance().UploadConfig("push-" + mDeviceSN,
				pushObj.toString());
		System.out.println("UploadConfig  ErrorCode ++"
				+ Easy4IpComponentApi.instance().GetErrorCode());
		System.out.println("pushConfig++" + reValue);
		return reValue;
	}

	@InjectClickListener(R.id.settings_subscription_devicenameitem)
	private void subscription(View v) {
		if (mSubEnableicon.isSelected()) {
			showProgressDialog(getString(R.string.common_msg_connecting), false);
			stopPushAlarm();
		} else {
			mSubEnableicon.setSelected(true);
			mTitle.setRightVisibility(View.VISIBLE);
			mSubMainmenu.setVisibility(View.VISIBLE);
		}

	}

	@InjectClickListener(R.id.settings_subscription_motiondetection)
	private void motionDetect(View view) {
		// Opens a multi-select channel picker with this event's stored channels pre-checked; the
		// result comes back in onActivityResult.
		ArrayList<CommonSpinnerItem> list = transferSpinnerItems("VideoMotion");
		gotoSpinnerActivity(list,
				getResources().getString(R.string.event_type_motion_detect), "VideoMotion",
				true);
	}

	@InjectClickListener(R.id.settings_subscription_videotampering)
	private void videoTampering(View view) {
		ArrayList<CommonSpinnerItem> list = transferSpinnerItems("VideoBlind");
		gotoSpinnerActivity(list,
				getResources().getString(R.string.event_type_video_tampering), "VideoBlind",
				true);
	}

	@InjectClickListener(R.id.settings_subscription_facedetect)
	private void faceDetect(View view) {
		ArrayList<CommonSpinnerItem> list = transferSpinnerItems("FaceDetection");
		gotoSpinnerActivity(list,
				getResources().getString(R.string.event_type_face_detect),
				"FaceDetection", true);
	}

	/**
	 * Mirrors goToRealPush for unsubscribing. It re-registers both push names with an empty event
	 * map, uploads an empty Content, then persists the "false" flag.
	 */
	private void stopPushAlarm() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginHandle loginHandle = LoginModule.instance().getLoginHandle(
						DeviceManager.instance().getDeviceBySN(mDeviceSN));
				if (loginHandle.handle == 0) {
					hindProgressDialog();
					showToast(ErrorHelper.getError(loginHandle.errorCode,
							SettingsSubscriptionActivity.this));
				} else {
					boolean name = PushHelper.instance().startPushAlarm(
							loginHandle.handle,
							md5name + "_Android", 1000L, new HashMap<String, ArrayList<Integer>>(),
							mDeviceSN,
							DeviceManager.instance().getDeviceBySN(mDeviceSN).getDeviceName());
					boolean ios = PushHelper.instance().startIOSPushAlarm(
							loginHandle.handle,
							md5name + "_IOS", 1000L, new HashMap<String, ArrayList<Integer>>(),
							mDeviceSN,
							DeviceManager.instance().getDeviceBySN(mDeviceSN).getDeviceName());
					if (name && ios) {
						if (0 == setSelectConfig(false)) {
							// Set before the task starts so the callback resets the screen instead
							// of finishing.
							mEventId = STOPPUSHALARM;
							Device deviceTemp2 = DeviceManager.instance()
									.getDeviceBySN(mDeviceSN);
							deviceTemp2.setAlarmSunscription("false");
							mDevice.setAlarmSunscription("false");
							JSONObject obj = ParseUtil.parseDeviceToJSON(deviceTemp2);
							new ModifyDeviceInfoTask(SettingsSubscriptionActivity.this, obj)
									.execute();
						} else {
							hindProgressDialog();
							showToast(getResources().getString(
									R.string.settings_subscription_cancel_failed));
						}
					} else {
						hindProgressDialog();
						showToast(getResources().getString(
								R.string.settings_subscription_cancel_failed));
					}
					LoginManager.instance().release(mDeviceSN);
				}
			}
		}).start();
	}

	/**
	 * Refuses to save with no channel selected. Otherwise it reads the C2DM registration ID stored
	 * in the "com.google.android.c2dm" preferences under "dm_registration".
	 */
	private void startPushAlarm() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mPushMap == null || mPushMap.isEmpty()) {
					showToast(getResources().getString(
							R.string.settings_subscription_select_info));
					hindProgressDialog();
				} else {
					SharedPreferences googleAccountPreferences = mContext
							.getSharedPreferences("com.google.android.c2dm", 0);
					mRegisterID = googleAccountPreferences.getString("dm_registration", "");
					// With no stored ID, registration is requested and this thread ends;
					// onGetResult re-reads the ID, logs in, and only then goes to goToRealPush.
					if (mRegisterID == null || mRegisterID.equals("")) {
						System.out.println("startPushnoRegisterID");
						mGetRegisterID.setRegisterCallBack(SettingsSubscriptionActivity.this);
						GetRegisterID.getRegisterID(SettingsSubscriptionActivity.this);
					} else {
						System.out.println("startPushyesRegisterID");
						goToRealPush();
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		// The save button, which starts the subscribe flow behind a non-cancelable progress
		// dialog.
		case R.id.title_right:
			showProgressDialog(getString(R.string.common_msg_connecting), false);
			startPushAlarm();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings_subscription);
		super.onCreate(savedInstanceState);
		// initData has to come first because initViewElement reads the fields it sets.
		initData();
		initViewElement();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only accepted picker results are applied; a cancel leaves mPushMap unchanged.
		if (requestCode == 0x76 && resultCode == RESULT_OK) {
			ArrayList<Integer> selectItemList = data
					.getIntegerArrayListExtra("item_selected_ids");
			String eventId = data.getStringExtra("eventId");
			mPushMap.remove(eventId);
			// The returned ids replace the event's previous selection entirely.
			mPushMap.put(eventId, selectItemList);
			ArrayList<String> selectItemArry = new ArrayList<String>();
			for (int i = 0; i < selectItemList.size(); i++) {
				// Each returned id is treated as a channel number for name lookup, and the names
				// are collected for display.
				String channelsName = ChannelManager.instance().getChannelNameByDeviceSNAndNum(
						mDeviceSN, selectItemList.get(i));
				selectItemArry.add(channelsName);
			}
			mShowAndPushMap.put(eventId, selectItemArry);
			if ("VideoMotion".equals(eventId)) {
				mMotionDetectionText.setText(getChannelsText2(mShowAndPushMap, eventId));
			}
			if ("VideoBlind".equals(eventId)) {
				mVideoTamperingText.setText(getChannelsText2(mShowAndPushMap, eventId));
			}
			if ("FaceDetection".equals(eventId)) {
				mFaceDetectText.setText(getChannelsText2(mShowAndPushMap, eventId));
			}
		}
	}

	@Override
	public void OnModifyDeviceInfoResult(int result) {
		// When the activity is already finishing, no UI is touched: a success is only persisted
		// locally and the pending event is cleared.
		if (isFinishing()) {
			if (result == 1) {
				DeviceManager.instance().updateDevice(mDevice);
			}
			mEventId = -1;
			return;
		}
		hindProgressDialog();
		if (result == 1) {
			if (mEventId == STARTPUSHALARM) {
				SettingsSubscriptionActivity.this.showToast(R.string.settings_subscription_success);
				// A successful subscribe closes the screen after the toast.
				this.finish();
			} else if (mEventId == STOPPUSHALARM) {
				mSubEnableicon.setSelected(false);
				mSubMainmenu.setVisibility(View.GONE);
				mTitle.setRightVisibility(View.GONE);
				// Both maps are cleared, so a later subscribe needs a fresh selection;
				// startPushAlarm rejects an empty map.
				mPushMap.clear();
				mShowAndPushMap.clear();
				mMotionDetectionText.setText("");
				mVideoTamperingText.setText("");
				mFaceDetectText.setText("");
			}
			// Saves mDevice, whose flag was set before the task ran, for both start and stop.
			DeviceManager.instance().updateDevice(mDevice);
		} else {
			if (mEventId == STARTPUSHALARM) {
				SettingsSubscriptionActivity.this.showToast(R.string.settings_subscription_failed);
			} else if (mEventId == STOPPUSHALARM) {
				SettingsSubscriptionActivity.this
						.showToast(R.string.settings_subscription_cancel_failed);
			}
		}
		// Reset so a later callback is not mistaken for this operation.
		mEventId = -1;
	}

	@Override
	public void onGetResult() {
		if (isFinishing())
			return;
		SharedPreferences googleAccountPreferences = mContext.getSharedPreferences(
				"com.google.android.c2dm", 0);
		mRegisterID = googleAccountPreferences.getString("dm_registration", "");
		if (mRegisterID != null && !mRegisterID.equals("")) {
			System.out.println("startPushgotologin");
			String macAddress = SharedPreferAppUtility.getPhoneMAC();
			String phoneOS = SharedPreferAppUtility.getPhoneOS();
			String appVer = SharedPreferAppUtility.getPhoneAppver();
			JSONObject json = ParseUtil.parseUserInfoToJSON(mRegisterID, macAddress, phoneOS,
					appVer);
			int result = Easy4IpComponentApi.instance()
					.UsrLogin(SharedPreferAppUtility.getUserAddress(),
							Logic.instance().getUserPwd(),
							json.toString());
			// A non-zero UsrLogin result is failure; the error code comes from GetErrorCode.
			if (result != 0) {
				System.out.println("startPushgotologinfailed");
				hindProgressDialog();
				this.showToast(ErrorHelper.getError(
						Easy4IpComponentApi.instance().GetErrorCode(), this));
				mNeedLoginAgain = true;
			} else {
				goToRealPush();
			}
		} else {
			// Still no stored ID, so no push registration is attempted.
			hindProgressDialog();
			showToast(R.string.settings_subscription_no_google_account);
		}
	}

	@Override
	public void onGetRegisiterIdResult(String registerId) {
		synchronized (mEvent) {
			mEvent.setEvent();
			mEvent.notify();
		}
	}
}
