/*
 * Lets the user switch alarm push subscription on or off for one device and pick, per alarm type,
 * which channels, alarm inputs or storage events should push. mPushMap is the shared state. It
 * maps an alarm type to a list of indexes, is seeded from the PushConfig extra, is edited by the
 * chooser screens whose results arrive in onActivityResult, and is read when saving. Saving runs
 * on worker threads and takes one of two routes chosen by the device's DevVer: a server JSON
 * request through AlarmPushTask for "1", or a direct device login through PushHelper otherwise.
 * Both routes then upload or delete the "push-<SN>" config, set the device's subscription flag and
 * send the device through ModifyDeviceInfoTask. That task's callback finishes the screen with
 * SUB_STATE, and mEventId tells it whether a start or a stop was pending.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice.subscript;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSpinnerItem;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.c2dm.C2DMRegisterListenter;
import com.mm.buss.login.LoginModule;
import com.mm.buss.push.PushHelper;
import com.mm.buss.settings.AlarmPushTask;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives title clicks, registration-ID and user-registration callbacks, the device-update result
 * from ModifyDeviceInfoTask and the server push result from AlarmPushTask.
 */
public class SettingsSubscriptionActivity extends BaseActivity implements
		TitleClickListener, C2DMRegisterListenter, UserRegisterCallBack,
		ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener,
		AlarmPushTask.AlarmPushListener {

	/**
	 * Passed to AlarmPushTask as the alarm state and kept in mEventId; pushCallback compares its
	 * flag with the literals 0 and 1, which match these two values.
	 */
	private static final int STARTPUSHALARM = 0;
	private static final int STOPPUSHALARM = 1;
	/**
	 * Period argument used only when stopPushAlarm clears the device's push lists with empty maps.
	 */
	private static final int PERIOD = 1000;
	/**
	 * Holds -1 while nothing is pending. It is set just before ModifyDeviceInfoTask runs and reset
	 * to -1 in every branch of OnModifyDeviceInfoResult.
	 */
	private int mEventId = -1;
	/**
	 * Result extra key: true after a successful subscribe, false after a successful unsubscribe.
	 */
	public static final String SUB_STATE = "subState";

	@InjectView(R.id.settings_subscription_title)
	private CommonTitle mTitle;
	/** 订阅选项的开关 */
	private ImageView mSubEnableicon;
	/** 订阅选项 */
	@InjectView(R.id.settings_subscription_devicenameitem)
	private View mSubscription;
	/** 选中的项目 */
	@InjectView(R.id.settings_subscription_mainmenu)
	private View mSubMainmenu;
	/**
	 * Filled from DeviceManager by serial number, not from the intent.
	 */
	private TextView mDeviceName;
	/** 移动侦测 */
	@InjectView(R.id.settings_subscription_motiondetection)
	private View mSubMotiondetection;
	/** 视频遮挡 */
	@InjectView(R.id.settings_subscription_videotampering)
	private View mSubVideotampering;
	/** 面部侦测 */
	@InjectView(R.id.settings_subscription_facedetect)
	private View mSubFacedetect;
	/** 失焦侦测 */
	@InjectView(R.id.settings_subscription_videounfocus)
	private View mSubVideonofocus;
	/** 火焰检测 */
	@InjectView(R.id.settings_subscription_firewarning)
	private View mSubFirewarning;
	/** 音频异常 */
	@InjectView(R.id.settings_subscription_audioanomaly)
	private View mSubAudioanomaly;
	/** 警灯警号 */
	@InjectView(R.id.settings_subscription_alarmlocal)
	private View mAlarmlocalLayout;

	/**
	 * These labels show, per alarm type, the selected channels or inputs as comma-joined names.
	 * They are filled by getChannelsText at start and by getChannelsText2 or getChannelsText4
	 * after a chooser returns.
	 */
	private TextView mMotionDetectionText;
	private TextView mVideoTamperingText;
	private TextView mFaceDetectText;
	private TextView mVideoNoFoucesText;
	private TextView mFireWarningText;
	private TextView mAudioAnomalyText;
	private TextView mHddAlarmText;
	private TextView mAlarmLocalText;

	/**
	 * Channels of this device. Its size bounds the chooser positions, and alarmInfo2Json
	 * pre-creates one slot per entry.
	 */
	private List<Channel> mChannel;
	/**
	 * Whether the device was subscribed when the screen opened; set only in initViewElement. It
	 * decides whether switching off needs a network call.
	 */
	private boolean mSubscriptionState;
	/**
	 * Alarm type to index list. Storage keys are stored with null values, because only their
	 * presence matters.
	 */
	private HashMap<String, ArrayList<Integer>> mPushMap;
	/**
	 * Alarm type to display names; filled only from chooser results, so it starts empty.
	 */
	private HashMap<String, ArrayList<String>> mShowAndPushMap;
	/**
	 * MD5 of the upper-cased user address, suffixed with "_Android" or "_IOS" to name the two
	 * device push registrations. It stays "" if MD5 is unavailable.
	 */
	private String md5name = "";
	private String mDeviceSN;
	private Device mDevice;
	private GetRegisterID mGetRegisterID = new GetRegisterID();
	private String mRegisterID;
	/**
	 * Raw JSON from the "PushConfig" extra; it is parsed only when the device is already
	 * subscribed.
	 */
	private String mPushConfig;
	/**
	 * Package name with dots turned into underscores, so "a.b.c" becomes "a_b_c".
	 */
	private String mAPPID;
	private Context mContext;
	/**
	 * Static, so every instance shares one event; onGetRegisiterIdResult signals it.
	 */
	private static Event mEvent = new Event(false);
	/**
	 * Set back to true when the user login in onGetResult fails.
	 */
	private boolean mNeedLoginAgain = true;
	/**
	 * Set from request 134 results: 1 gives "playback", 2 "preview", 3 "pirture". Any other value
	 * leaves it unchanged.
	 */
	private String mPushType;
	/**
	 * Storage alarm constants currently chosen, sent to SettingsHddalarmActivity as "chooselist".
	 * getChannelsText3 appends to it, and result 136 rebuilds it.
	 */
	private ArrayList<Integer> chooses = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViewElement, because the latter reads mDeviceSN, mDevice
		// and the DeviceManager lookup that initData sets up.
		this.setContentView(R.layout.settings_subscription);
		super.onCreate(savedInstanceState);
		initData();
		initViewElement();
	}

	// 开启协议接口初始化view
	private void initViewElement() {
		initTitle();
		// The alarm-input row is hidden when the "alarmInCount" extra is missing or 0; alarmLocal
		// reads the same extra.
		if (getIntent().getIntExtra("alarmInCount", 0) == 0) {
			mAlarmlocalLayout.setVisibility(View.GONE);
		}
		// The fire warning row is hidden whatever the device reports.
		mSubFirewarning.setVisibility(View.GONE);
		mSubEnableicon = (ImageView) findViewById(R.id.settings_subscription_enableicon);
		mDeviceName = (TextView) findViewById(R.id.settings_subscription_devicename);
		mDeviceName.setText(DeviceManager.instance()
				.getDeviceBySN(mDeviceSN).getDeviceName());
		mMotionDetectionText = (TextView) findViewById(R.id.settings_subscription_motiondetectiontext);
		mVideoTamperingText = (TextView) findViewById(R.id.settings_subscription_videotamperingtext);
		mFaceDetectText = (TextView) findViewById(R.id.settings_subscription_facedetecttext);
		mVideoNoFoucesText = (TextView) findViewById(R.id.settings_subscription_videounfocustext);
		mFireWarningText = (TextView) findViewById(R.id.settings_subscription_firewarningtext);
		mAudioAnomalyText = (TextView) findViewById(R.id.settings_subscription_audioanomalytext);
		mHddAlarmText = (TextView) findViewById(R.id.settings_subscription_hddalarmtext);
		mAlarmLocalText = (TextView) findViewById(R.id.settings_subscription_alarmlocaltext);

		mPushConfig = getIntent().getStringExtra("PushConfig");
		Log.i("info", "mPushConfig=" + mPushConfig);
		// The flag is compared as the string "true". When the device is not subscribed, the map is
		// parsed from "" and the passed config is ignored.
		if (mDevice.getAlarmSunscription().equals("true")) {
			mSubscriptionState = true;
			mSubEnableicon.setSelected(true);
			mTitle.setRightVisibility(View.VISIBLE);
			mSubMainmenu.setVisibility(View.VISIBLE);
			mPushMap = ParseUtil.parseJSONToAlarmInfo(mPushConfig);
		} else {
			mSubscriptionState = false;
			mSubEnableicon.setSelected(false);
			mTitle.setRightVisibility(View.GONE);
			mSubMainmenu.setVisibility(View.GONE);
			mPushMap = ParseUtil.parseJSONToAlarmInfo("");
		}

		// getChannelsText leaves a trailing comma after each name, so these start-up texts end in
		// ",".
		mMotionDetectionText.setText(getChannelsText(mPushMap, "VideoMotion"));
		mVideoTamperingText.setText(getChannelsText(mPushMap, "VideoBlind"));
		mFaceDetectText.setText(getChannelsText(mPushMap, "FaceDetection"));
		mVideoNoFoucesText.setText(getChannelsText(mPushMap, "VideoUnFocus"));
		mFireWarningText.setText(getChannelsText(mPushMap, "FireWarning"));
		mAudioAnomalyText.setText(getChannelsText(mPushMap, "AudioAnomaly"));
		// Besides building the text, getChannelsText3 adds the matching storage constants to
		// chooses.
		mHddAlarmText.setText(getChannelsText3(mPushMap));
		mAlarmLocalText.setText(getChannelsText4(mPushMap));
	}

	// 初始化标题
	private void initTitle() {
		mTitle.setTitleText(getResources().getString(
				R.string.settings_mydevice_subscriprion));
		mTitle.setLeftListener(this);
		mTitle.setRightIcon(R.drawable.common_title_save);
		mTitle.setRightListener(this);
		// The save button stays hidden until the switch is turned on or the device is found to be
		// subscribed.
		mTitle.setRightVisibility(View.GONE);
	}

	private void initData() {
		mPushMap = new HashMap<String, ArrayList<Integer>>();
		mShowAndPushMap = new HashMap<String, ArrayList<String>>();
		mDeviceSN = getIntent().getStringExtra("deviceSN");
		mChannel = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
		mDevice = DeviceManager.instance().getDeviceBySN(
				mDeviceSN);
		// The package name is rewritten with underscores in place of dots.
		mAPPID = getPackageName().replace(".", "_");
		mContext = this;
		try {
			// The address is upper-cased before hashing, so the same address in any case gives the
			// same name. On failure md5name keeps "".
			md5name = MD5Utility.getMD5(SharedPreferAppUtility
					.getUserAddress().toUpperCase());
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
	}

	// 从服务器下载推送配置并刷新界面
	private void getInfoFromDevice() {
		// The "push-<SN>" config is downloaded and parsed off the UI thread. Only the label
		// updates are posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String config = Easy4IpComponentApi.instance().DownloadConfig(
						"push-" + mDeviceSN);
				System.out.println("getConfigErrorCode++"
						+ Easy4IpComponentApi.instance().GetErrorCode());
				mPushMap = ParseUtil.parseJSONToAlarmInfo(config);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// An empty or null parse clears the six type labels; the storage and
						// alarm-input labels are left as they were.
						if (mPushMap == null || mPushMap.isEmpty()) {
							mMotionDetectionText.setText("");
							mVideoTamperingText.setText("");
							mFaceDetectText.setText("");
							mVideoNoFoucesText.setText("");
							mFireWarningText.setText("");
							mAudioAnomalyText.setText("");
						} else {
							mMotionDetectionText.setText(getChannelsText(
									mPushMap, "VideoMotion"));
							mVideoTamperingText.setText(getChannelsText(
									mPushMap, "VideoBlind"));
							mFaceDetectText.setText(getChannelsText(mPushMap,
									"FaceDetection"));
							mVideoNoFoucesText.setText(getChannelsText(
									mPushMap, "VideoUnFocus"));
							mFireWarningText.setText(getChannelsText(mPushMap,
									"FireWarning"));
							mAudioAnomalyText.setText(getChannelsText(
									mPushMap, "AudioAnomaly"));
						}
						System.out.println("\ufffd\u0476\ufffd\ufffd\ufffd\u0368\ufffd\ufffd"
								+ String.valueOf(mPushMap));
						mTitle.setRightVisibility(View.VISIBLE);
						mSubEnableicon.setSelected(true);
						mSubMainmenu.setVisibility(View.VISIBLE);
					}
				});
				// The dialog is hidden from the worker thread right after the UI update is posted,
				// not after it runs.
				hindProgressDialog();
			}
		}).start();
	}

	/** 订阅开关 */
	@InjectClickListener(R.id.settings_subscription_switchimage)
	private void subscription(View v) {
		// There are three cases. If the switch is on and the device was not subscribed, the menu
		// is only hidden. If the switch is on and the device was subscribed, unsubscribing goes to
		// the server or the device. If the switch is off, it is turned on locally, and nothing is
		// sent until save.
		if (mSubEnableicon.isSelected()) { // 关
			if (!mSubscriptionState) { // 已经是关闭状态
				mSubEnableicon.setSelected(false);
				mTitle.setRightVisibility(View.GONE);
				mSubMainmenu.setVisibility(View.GONE);
			} else {
				showProgressDialog(getString(R.string.common_msg_connecting),
						false);
				// DevVer "1" uses the server request with the stop state. Every other value logs
				// in to the device directly.
				if (mDevice.getDevVer().equals("1")) {
					gotoServerRealPush(STOPPUSHALARM);
				} else {
					stopPushAlarm();
				}
			}
		} else { // 开
			mSubEnableicon.setSelected(true);
			mTitle.setRightVisibility(View.VISIBLE);
			mSubMainmenu.setVisibility(View.VISIBLE);
		}
	}

	/** 移动侦测 */
	@InjectClickListener(R.id.settings_subscription_motiondetection)
	private void motionDetect(View v) {
		// The type key is passed as eventId, so the chooser's result comes back tagged with it and
		// onActivityResult can update the matching row; multi-select is on.
		gotoSpinnerActivity(transferSpinnerItems("VideoMotion"),
				getResources().getString(R.string.event_type_motion_detect),
				"VideoMotion", true);
	}

	/** 面部检测 */
	@InjectClickListener(R.id.settings_subscription_facedetect)
	private void faceDetect(View v) {
		gotoSpinnerActivity(transferSpinnerItems("FaceDetection"),
				getResources().getString(R.string.event_type_face_detect),
				"FaceDetection", true);
	}

	/** 视频遮挡 */
	@InjectClickListener(R.id.settings_subscription_videotampering)
	private void videoTampering(View v) {
		gotoSpinnerActivity(transferSpinnerItems("VideoBlind"), getResources()
				.getString(R.string.event_type_video_tampering), "VideoBlind",
				true);
	}

	/** 失焦检测 */
	@InjectClickListener(R.id.settings_subscription_videounfocus)
	private void videoUnFocus(View v) {
		gotoSpinnerActivity(transferSpinnerItems("VideoUnFocus"), getResources()
				.getString(R.string.push_type_unfocus_detection),
				"VideoUnFocus", true);
	}

	/** 智能分析 */
	@InjectClickListener(R.id.settings_subscription_intellient)
	private void intellient(View v) {
		// The whole mPushMap goes in a SerializableMap. Request code 135 is handled by merging the
		// returned map back key by key.
		Intent intent = new Intent(this, SettingsIntellientSubActivity.class);
		SerializableMap serMap = new SerializableMap();
		serMap.setMap(mPushMap);
		intent.putExtra("map", serMap);
		intent.putExtra("deviceSN", mDeviceSN);
		startActivityForResult(intent, 133 + 2);
	}

	@InjectClickListener(R.id.settings_subscription_firewarning)
	private void fireWarning(View v) {
		gotoSpinnerActivity(transferSpinnerItems("FireWarning"), getResources()
				.getString(R.string.push_type_firewaring), "FireWarning", true);
	}

	@InjectClickListener(R.id.settings_subscription_audioanomaly)
	private void audioAnomaly(View v) {
		gotoSpinnerActivity(transferSpinnerItems("AudioAnomaly"), getResources()
				.getString(R.string.push_type_audio_detection), "AudioAnomaly",
				true);
	}

	@InjectClickListener(R.id.settings_subscription_alarmlocal)
	private void alarmLocal(View v) {
		// With no alarm inputs the chooser is not opened at all.
		int count = getIntent().getIntExtra("alarmInCount", 0);
		if (count > 0) {
			gotoSpinnerActivity(
					transferSpinnerItems2("AlarmLocal", count),
					getResources().getString(R.string.push_type_alarm_local),
					"AlarmLocal", true);
		}
	}

	// 硬盘告警
	@InjectClickListener(R.id.settings_subscription_hddalarm)
	private void hddAlarm(View v) {
		// Request code 136; the current storage selections are passed so the screen can show them.
		startActivityForResult(new Intent(this, SettingsHddalarmActivity.class)
				.putExtra("chooselist", chooses), 131 + 5);
	}

	/**
	 * @param hashMap
	 * @param key
	 *            告警类型
	 * @return 该告警类型下各通道名称，以逗号分隔
	 */
	private String getChannelsText(HashMap<String, ArrayList<Integer>> hashMap,
			String key) {
		// A missing key gives "". Otherwise the list is sorted in place, which also reorders
		// mPushMap's list, and each name gets a comma. [2,0] gives "name0,name2,".
		String str = "";
		ArrayList<Integer> list = new ArrayList<Integer>();
		list = hashMap.get(key);
		if (list == null) {
			return str;
		}
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			String temp = ChannelManager.instance()
					.getChannelNameByDeviceSNAndNum(mDeviceSN, list.get(i));
			str += temp + ",";
		}
		return str;
	}

	private String getChannelsText2(
			HashMap<String, ArrayList<String>> hashMap, String key) {
		String str = "";
		ArrayList<String> list = new ArrayList<String>();
		list = hashMap.get(key);
		if (list == null) {
			return str;
		}
		for (int i = 0; i < list.size(); i++) {
			// A comma follows each entry but the last. ["A"] gives "A"; ["A","B"] gives "A,B".
			if (i == list.size() - 1) {
				str += list.get(i);
			} else {
				str += list.get(i) + ",";
			}
		}
		return str;
	}

	// 硬盘告警
	private String getChannelsText3(HashMap<String, ArrayList<Integer>> hashMap) {
		// Each storage key found adds its label and constant. Label order follows the HashMap's
		// key order, and the final comma is removed, so two keys give "a,b".
		StringBuffer str = new StringBuffer();
		Iterator<String> iterator = hashMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if ("StorageNotExist".equals(key)) {
				chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_NOT_EXIST);
				str.append(getResources().getString(
						R.string.push_type_storage_not_exist)
						+ ",");
			}
			if ("StorageLowSpace".equals(key)) {
				chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_LOW_SPACE);
				str.append(getResources().getString(
						R.string.push_type_storage_low_space)
						+ ",");
			}
			if ("StorageFailure".equals(key)) {
				chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_FAILURE);
				str.append(getResources().getString(
						R.string.push_type_storage_failure)
						+ ",");
			}
		}
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	// 告警输入
	private String getChannelsText4(
			HashMap<String, ArrayList<Integer>> hashMap) {
		// Unlike getChannelsText3, this keeps the trailing comma.
		String str = "";
		ArrayList<Integer> list = new ArrayList<Integer>();
		list = hashMap.get("AlarmLocal");
		if (list == null) {
			return str;
		}
		Collections.sort(list);
		// Labels are numbered by stored index plus one after sorting. [0,3] gives label 1
		// and label 4.
		for (int i = 0; i < list.size(); i++) {
			str += getResources().getString(R.string.push_type_alarm_local)
					+ (list.get(i) + 1) + ",";
		}
		return str;
	}

	private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> items,
			String title, String eventId, boolean isMutSelect) {
		Bundle bundle = getBundleByParams(items, title, eventId, isMutSelect);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		// Request code 118 marks chooser results for onActivityResult.
		startActivityForResult(intent, 118);
	}

	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> items,
			String title, String eventId, boolean isMutSelect) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", items);
		bundle.putBoolean("isMutSelect", isMutSelect);
		bundle.putString("eventId", eventId);
		bundle.putString("title", title);
		return bundle;
	}

	private ArrayList<CommonSpinnerItem> transferSpinnerItems(String type) {
		ArrayList<CommonSpinnerItem> ret = new ArrayList<CommonSpinnerItem>();
		// Item ids are list positions 0 to size-1, not channel numbers from the database.
		for (int i = 0; i < mChannel.size(); i++) {
			CommonSpinnerItem item = new CommonSpinnerItem(mChannel.get(i)
					.getName(), i);
			ret.add(item);
		}
		if (mPushMap != null) {
			ArrayList<Integer> alarmInList = mPushMap.get(type);
			if (alarmInList != null) {
				// length is the smaller of the channel count and the stored list size.
				int length = ret.size() < alarmInList.size() ? ret.size()
						: alarmInList.size();
				for (int i = 0; i < length; i++) {
					// Stored values are used as positions in ret; one at or above the channel
					// count is skipped. With 4 channels and [1,3], items 1 and 3 are checked. Only
					// the first min(ret size, list size) entries are applied.
					if (alarmInList.get(i) < ret.size()) {
						CommonSpinnerItem item = ret.get(alarmInList.get(i));
						item.isChecked = true;
					}
				}
			}
		}

		return ret;
	}

	private ArrayList<CommonSpinnerItem> transferSpinnerItems2(String type,
			int count) {
		ArrayList<CommonSpinnerItem> ret = new ArrayList<CommonSpinnerItem>();
		// Items are labelled from 1 but use ids from 0; a count of 2 gives label 1 with id 0 and
		// label 2 with id 1.
		for (int i = 0; i < count; i++) {
			CommonSpinnerItem item = new CommonSpinnerItem(getResources()
					.getString(R.string.push_type_alarm_local) + (i + 1), i);
			ret.add(item);
		}
		if (mPushMap != null) {
			ArrayList<Integer> alarmInList = mPushMap.get(type);
			if (alarmInList != null) {
				int length = ret.size() < alarmInList.size() ? ret.size()
						: alarmInList.size();
				for (int i = 0; i < length; i++) {
					// An index at or above count is skipped, as in transferSpinnerItems.
					if (alarmInList.get(i) < ret.size()) {
						CommonSpinnerItem item = ret.get(alarmInList.get(i));
						item.isChecked = true;
					}
				}
			}
		}

		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The chooser's selected ids replace the whole list for that type.
		if (requestCode == 118 && resultCode == RESULT_OK) {
			ArrayList<Integer> alarmInList = data
					.getIntegerArrayListExtra("item_selected_ids");
			String type = data.getStringExtra("eventId");
			mPushMap.remove(type);
			mPushMap.put(type, alarmInList);

			// Ids are turned into channel names by device serial and number, and the names are
			// stored for display, joined without a trailing comma.
			ArrayList<String> nameList = new ArrayList<String>();
			for (int i = 0; i < alarmInList.size(); i++) {
				String temp = ChannelManager
						.instance()
						.getChannelNameByDeviceSNAndNum(mDeviceSN,
								alarmInList.get(i));
				nameList.add(temp);
			}
			mShowAndPushMap.put(type, nameList);

			if ("VideoMotion".equals(type)) {
				mMotionDetectionText.setText(getChannelsText2(mShowAndPushMap,
						type));
			}
			if ("VideoBlind".equals(type)) {
				mVideoTamperingText.setText(getChannelsText2(mShowAndPushMap,
						type));
			}
			if ("FaceDetection".equals(type)) {
				mFaceDetectText.setText(getChannelsText2(mShowAndPushMap, type));
			}
			if ("VideoUnFocus".equals(type)) {
				mVideoNoFoucesText.setText(getChannelsText2(mShowAndPushMap,
						type));
			}
			if ("FireWarning".equals(type)) {
				mFireWarningText
						.setText(getChannelsText2(mShowAndPushMap, type));
			}
			if ("AudioAnomaly".equals(type)) {
				mAudioAnomalyText
						.setText(getChannelsText2(mShowAndPushMap, type));
			}
			// The alarm-local text is rebuilt from mPushMap by stored index, not from the channel
			// names gathered above.
			if ("AlarmLocal".equals(type)) {
				mAlarmLocalText.setText(getChannelsText4(mPushMap));
			}
		} else if (requestCode == 134 && resultCode == RESULT_OK) {
			// Maps the chosen push type code to its name.
			int t = data.getIntExtra("pushtype", -1);
			switch (t) {
			case 1:
				mPushType = "playback";
				break;
			case 2:
				mPushType = "preview";
				break;
			case 3:
				mPushType = "pirture";
				break;
			}
		} else if (requestCode == 135 && resultCode == RESULT_OK) {
			// Keys returned by the intelligent screen overwrite existing entries. Keys it does not
			// return are kept.
			HashMap<String, ArrayList<Integer>> map = ((SerializableMap) data
					.getSerializableExtra("pushmap")).getMap();
			Iterator<Map.Entry<String, ArrayList<Integer>>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = it.next();
				mPushMap.remove(entry.getKey());
				mPushMap.put(entry.getKey(), entry.getValue());
			}
		} else if (requestCode == 136 && resultCode == RESULT_OK) {
			// All three storage keys are dropped and then re-added only for the numbers returned.
			// [1,3] leaves StorageNotExist and StorageFailure with null values, and the text
			// becomes their two labels joined by a comma.
			mPushMap.remove("StorageNotExist");
			mPushMap.remove("StorageLowSpace");
			mPushMap.remove("StorageFailure");
			chooses.clear();
			ArrayList<Integer> hdds = data
					.getIntegerArrayListExtra("chooselist");
			StringBuffer buffer = new StringBuffer();
			Iterator<Integer> iterator = hdds.iterator();
			while (iterator.hasNext()) {
				Integer integer = iterator.next();
				switch (integer) {
				case 1:
					mPushMap.put("StorageNotExist", null);
					chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_NOT_EXIST);
					buffer.append(getResources().getString(
							R.string.push_type_storage_not_exist)
							+ ",");
					break;
				case 2:
					mPushMap.put("StorageLowSpace", null);
					chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_LOW_SPACE);
					buffer.append(getResources().getString(
							R.string.push_type_storage_low_space)
							+ ",");
					break;
				case 3:
					mPushMap.put("StorageFailure", null);
					chooses.add(SettingsHddalarmActivity.PUSH_TYPE_STORAGE_FAILURE);
					buffer.append(getResources().getString(
							R.string.push_type_storage_failure)
							+ ",");
					break;
				}
			}
			// The trailing comma is removed; an empty choice clears the label.
			if (buffer.length() > 0) {
				buffer.deleteCharAt(buffer.length() - 1);
				mHddAlarmText.setText(buffer.toString());
			} else {
				mHddAlarmText.setText("");
			}
		}
	}

	private void startPushAlarm() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Nothing chosen means nothing to subscribe: a toast is shown and the dialog is
				// closed.
				if (mPushMap == null || mPushMap.isEmpty()) {
					showToast(getResources().getString(
							R.string.settings_subscription_select_info));
					hindProgressDialog();
					return;
				}

				// The push registration ID is read from the "com.google.android.c2dm" preferences
				// under "dm_registration", with "" when absent.
				SharedPreferences sharedPreferences = mContext
						.getSharedPreferences("com.google.android.c2dm",
								Context.MODE_PRIVATE);
				mRegisterID = sharedPreferences
						.getString("dm_registration", "");
				// Without an ID, registration is requested; onGetResult later reads the same
				// preference again.
				if (mRegisterID == null || mRegisterID.equals("")) {
					System.out.println("startPushnoRegisterID");
					mGetRegisterID.setRegisterCallBack((UserRegisterCallBack) mContext);
					GetRegisterID.getRegisterID(SettingsSubscriptionActivity.this);
				} else {
					System.out.println("startPushyesRegisterID");
					// The same DevVer routing as the switch uses, here with the start state.
					if (mDevice.getDevVer().equals("1")) {
						gotoServerRealPush(STARTPUSHALARM);
					} else {
						goToRealPush();
					}
				}
			}
		}).start();
	}

	private void stopPushAlarm() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				LoginHandle handle = LoginModule.instance().getLoginHandle(
						DeviceManager.instance().getDeviceBySN(mDeviceSN));
				// A zero handle means the device login failed, and its errorCode is turned into a
				// message.
				if (handle.handle == 0L) {
					hindProgressDialog();
					showToast(ErrorHelper.getError(handle.errorCode,
							SettingsSubscriptionActivity.this));
				} else {
					// Push is cleared on the device by registering both the Android and the iOS
					// names with empty alarm maps.
					boolean ret = PushHelper.instance().startPushAlarm(
							handle.handle,
							md5name + "_Android",
							PERIOD,
							new HashMap<String, ArrayList<Integer>>(), mDeviceSN,
							DeviceManager.instance()
									.getDeviceBySN(mDeviceSN).getDeviceName());
					boolean ret2 = PushHelper.instance().startIOSPushAlarm(
							handle.handle,
							md5name + "_IOS",
							PERIOD,
							new HashMap<String, ArrayList<Integer>>(), mDeviceSN,
							DeviceManager.instance()
							.getDeviceBySN(mDeviceSN).getDeviceName());
					// Both calls must succeed. Then the stored config is deleted, the device is
					// marked unsubscribed and the change is sent to the server.
					if (ret && ret2) {
						int code = setSelectConfig(false);
						if (code == 0) {
							mEventId = STOPPUSHALARM;
							Device device = DeviceManager.instance()
									.getDeviceBySN(mDeviceSN);
							device.setAlarmSunscription("false");
							mDevice.setAlarmSunscription("false");
							JSONObject modifyDeviceInfo = ParseUtil
									.parseDeviceToJSON(device);
							ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(
									SettingsSubscriptionActivity.this,
									modifyDeviceInfo);
							task.execute();
						} else {
							hindProgressDialog();
							showToast(getResources()
									.getString(
											R.string.settings_subscription_cancel_failed));
						}

					} else {
						hindProgressDialog();
						showToast(getResources()
								.getString(
										R.string.settings_subscription_cancel_failed));
					}
					// Reached only after a successful login, whatever the push result.
					LoginManager.instance().release(mDeviceSN);
				}
			}
		}).start();
	}

	@Override
	public void onGetResult() {
		// Skips all work once the activity is finishing.
		if (!isFinishing()) {
			SharedPreferences sharedPreferences = mContext
					.getSharedPreferences("com.google.android.c2dm",
							Context.MODE_PRIVATE);
			mRegisterID = sharedPreferences.getString("dm_registration", "");
			if (mRegisterID == null || mRegisterID.equals("")) {
				hindProgressDialog();
				showToast(R.string.settings_subscription_no_google_account);
			} else {
				System.out.println("startPushgotologin");
				String pd = SharedPreferAppUtility.getPhoneMAC();
				String phoneOS = SharedPreferAppUtility.getPhoneOS();
				String phoneAppver = SharedPreferAppUtility.getPhoneAppver();
				JSONObject jsonObject = ParseUtil.parseUserInfoToJSON(
						mRegisterID, pd, phoneOS, phoneAppver);
				// Logs in with the registration ID, MAC, OS and app version in the JSON body; the
				// returned string is saved as the user ID.
				String ch = Easy4IpComponentApi.instance().UsrLogin(
						SharedPreferAppUtility.getUserAddress(),
						Logic.instance().getUserPwd(), jsonObject.toString());
				SharedPreferAppUtility.setUserID(ch);
				int ret = Easy4IpComponentApi.instance().GetErrorCode();
				// Only error code 20000 counts as a successful login.
				if (ret != 20000) {
					System.out.println("startPushgotologinfailed");
					hindProgressDialog();
					showToast(ErrorHelper.getError(
							Easy4IpComponentApi.instance().GetErrorCode(),
							this));
					mNeedLoginAgain = true;
				} else {
					if (mDevice.getDevVer().equals("1")) {
						gotoServerRealPush(STARTPUSHALARM);
					} else {
						goToRealPush();
					}
				}
			}
		}
	}

	private void gotoServerRealPush(final int alarmState) {
		// The credentials come from the stored auto-login info, passed with the device serial
		// number.
		HashMap<String, String> userInfoMap = SharedPreferAppUtility
				.getAutoLoginInfo();
		AlarmPushTask task = new AlarmPushTask(this, alarmState);
		String pushJson;
		try {
			// The start state sends the full map. The stop state sends a null map, so the JSON
			// carries only the four device fields.
			if (alarmState == STARTPUSHALARM) {
				pushJson = alarmInfo2Json(mDevice, mPushMap);
				Log.i("info", "pushJson1=" + pushJson);
				// The task takes its arguments in this order: serial, user name, password, JSON.
				task.execute(mDevice.getSN(), userInfoMap.get("username"),
						userInfoMap.get("password"), pushJson);
			} else if (alarmState == STOPPUSHALARM) {
				// alarmMap = null
				pushJson = alarmInfo2Json(mDevice, null);
				Log.i("info", "pushJson2=" + pushJson);
				task.execute(mDevice.getSN(), userInfoMap.get("username"),
						userInfoMap.get("password"), pushJson);
			}
		} catch (JSONException e) {
			// A JSON failure shows the start or cancel failure message that matches the state.
			if (alarmState == STARTPUSHALARM) {
				hindProgressDialog();
				showToast(R.string.settings_subscription_failed);
			} else if (alarmState == STOPPUSHALARM) {
				hindProgressDialog();
				showToast(getResources().getString(
						R.string.settings_subscription_cancel_failed));
			}
			e.printStackTrace();
		}
	}

	// 服务器通信所需的json的格式
	private String alarmInfo2Json(Device d,
			HashMap<String, ArrayList<Integer>> alarmMap) throws JSONException {
		// With no device there is no request body, and null is returned.
		if (d == null) {
			return null;
		}
		JSONObject jObject = new JSONObject();
		jObject.put("servertype", "Easy4Ip");
		// The largest 32-bit int value, sent as a string.
		jObject.put("effectivetime", "2147483647");
		jObject.put("devicename", d.getDeviceName());
		jObject.put("deviceid", d.getSN());
		if (alarmMap != null && alarmMap.size() != 0) {
			JSONArray jsonAlarmType = new JSONArray();
			JSONArray jsonAlarmChannels = new JSONArray();
			// 分出根据通道组合的jason数组，和不依赖通道的jason数组分别设置字段
			SparseArray<ArrayList<String>> channelAlarm = new SparseArray<ArrayList<String>>();
			// One empty slot per known channel, so channels with no alarms are created here and
			// then skipped below.
			for (int j = 0; j < mChannel.size(); j++) {
				channelAlarm.put(j, new ArrayList<String>());
			}
			Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = alarmMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
				// StorageNotExist,StorageLowSpace 硬盘相关的告警类型添加到alarmtype节点
				if (entry.getKey() != null) {
					if (entry.getKey().equals("StorageNotExist")
							|| entry.getKey().equals("StorageLowSpace")
							|| entry.getKey().equals("StorageFailure")) {
						// Storage keys go to the device-level alarmtype array whatever their
						// value, and never reach the channel lists.
						jsonAlarmType.put(entry.getKey());
						continue;
					}

					// 重组告警跟通道的对应关系，便于去掉重复。
					if (entry.getValue() == null || entry.getValue().size() == 0) {
						continue;
					}
					// A stored index at or above mChannel.size(), such as a high alarm input,
					// gets its own slot here.
					for (Integer i : entry.getValue()) {
						if (channelAlarm.get(i) == null) {
							channelAlarm.put(i, new ArrayList<String>());
						}
						channelAlarm.get(i).add(entry.getKey());
					}
				}
			}

			if (jsonAlarmType.length() != 0) {
				jObject.put("alarmtype", jsonAlarmType);
			}
			// SparseArray keeps keys sorted, so channels are written in ascending id order. With
			// two channels and {"VideoMotion":[0,1],"VideoBlind":[1]}, channel "0" lists
			// VideoMotion. Channel "1" lists both types, in HashMap order.
			for (int k = 0; k < channelAlarm.size(); k++) {
				int h = channelAlarm.keyAt(k);
				// 如果该通道没有对应的告警类型，就不添加到channels节点。
				ArrayList<String> tempChannelAlarm = channelAlarm.valueAt(k);
				if (tempChannelAlarm.size() == 0) {
					continue;
				}
				JSONObject tempJsonChannels = new JSONObject();
				tempJsonChannels.put("channelid", h + "");
				JSONArray jsonChannelAlarm = new JSONArray();
				Iterator<String> channels = tempChannelAlarm.iterator();
				while (channels.hasNext()) {
					String alarmString = channels.next();
					JSONObject jsonSingle = new JSONObject();
					// SceneChange is sent as type VideoAbnormalDetection with SceneChange as
					// subtype; other keys are sent as the type itself.
					if ("SceneChange".equals(alarmString)) {
						jsonSingle.put("type", "VideoAbnormalDetection");
						jsonSingle.put("subtype", alarmString);
					} else {
						jsonSingle.put("type", alarmString);
					}
					jsonChannelAlarm.put(jsonSingle);
				}
				tempJsonChannels.put("channelalarmtype", jsonChannelAlarm);
				jsonAlarmChannels.put(tempJsonChannels);
			}

			if (jsonAlarmChannels.length() != 0) {
				jObject.put("channels", jsonAlarmChannels);
			}
		}
		String alarmJSON = jObject.toString();
		return alarmJSON;
	}

	@Override
	public void OnModifyDeviceInfoResult(int ret) {
		if (!isFinishing()) {
			hindProgressDialog();
			// ret 1 means the device update succeeded; the message and result depend on whether a
			// start or a stop was pending.
			if (ret == 1) {
				if (mEventId == STARTPUSHALARM) {
					showToast(R.string.settings_subscription_success);
					Intent intent = new Intent();
					intent.putExtra(SUB_STATE, true);
					setResult(RESULT_OK, intent);
					finish();
				} else if (mEventId == STOPPUSHALARM) {
					// 关闭时清除界面多余按钮
					mSubEnableicon.setSelected(false);
					mSubMainmenu.setVisibility(View.GONE);
					mTitle.setRightVisibility(View.GONE);
					mPushMap.clear();
					mShowAndPushMap.clear();
					mMotionDetectionText.setText("");
					mVideoTamperingText.setText("");
					mFaceDetectText.setText("");
					mVideoNoFoucesText.setText("");
					mFireWarningText.setText("");
					mAudioAnomalyText.setText("");
					mAlarmLocalText.setText("");
					mHddAlarmText.setText("");
					Intent intent = new Intent();
					intent.putExtra(SUB_STATE, false);
					setResult(RESULT_OK, intent);
					finish();
				}
				// finish() does not stop this method, so the device is still saved locally after
				// either branch.
				DeviceManager.instance().updateDevice(
						mDevice);
			} else {
				// On failure the screen stays open and only a toast is shown.
				if (mEventId == STARTPUSHALARM) {
					showToast(R.string.settings_subscription_failed);
				} else if (mEventId == STOPPUSHALARM) {
					showToast(R.string.settings_subscription_cancel_failed);
				}
			}
			mEventId = -1;
		} else {
			// The screen is closing: the views are left alone, but a successful update is still
			// saved locally.
			if (ret == 1) {
				DeviceManager.instance().updateDevice(mDevice);
			}
			mEventId = -1;
		}
	}

	@Override
	public void pushCallback(final int result, final int alarmFlag) {
		// Runs on its own thread. alarmFlag 0 is a start, 1 is a stop, and only result 20000
		// counts as success.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (alarmFlag == 0) { // 启动订阅

					if (result == 20000) {

						// After the server accepts, the config upload must also return 0 before
						// the device is marked subscribed.
						int code = setSelectConfig(true);
						if (code == 0) {
							mEventId = STARTPUSHALARM;
							Device device = DeviceManager
									.instance().getDeviceBySN(mDeviceSN);
							device.setAlarmSunscription("true");
							mDevice.setAlarmSunscription("true");
							JSONObject modifyDeviceInfo = ParseUtil
									.parseDeviceToJSON(device);
							ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(
									SettingsSubscriptionActivity.this,
									modifyDeviceInfo);
							task.execute();
						} else {
							hindProgressDialog();
							showToast(R.string.settings_subscription_failed);
						}

					} else {
						hindProgressDialog();
						showToast(R.string.settings_subscription_failed);
					}
				} else if (alarmFlag == 1) { // 取消订阅
					if (result == 20000) {
						// A stop deletes the stored config before the device is marked
						// unsubscribed.
						int code = setSelectConfig(false);
						if (code == 0) {
							mEventId = STOPPUSHALARM;
							Device device = DeviceManager
									.instance().getDeviceBySN(mDeviceSN);
							device.setAlarmSunscription("false");
							mDevice.setAlarmSunscription("false");
							JSONObject modifyDeviceInfo = ParseUtil
									.parseDeviceToJSON(device);
							ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(
									SettingsSubscriptionActivity.this,
									modifyDeviceInfo);
							task.execute();
						} else {
							hindProgressDialog();
							showToast(getResources()
									.getString(
											R.string.settings_subscription_cancel_failed));
						}

					} else {
						hindProgressDialog();
						showToast(getResources()
								.getString(
										R.string.settings_subscription_cancel_failed));
					}
				}

			}
		}).start();

	}

	private int setSelectConfig(boolean savePushConfig) {
		JSONObject pushConfig = new JSONObject();
		JSONArray contentJSONArray = new JSONArray();
		// Builds {"Content":[{"Code":type,"Indexs":[...]}, ...]}, one object per map entry.
		// SceneChange becomes Code VideoAbnormalDetection with SubCode SceneChange.
		Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = mPushMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
			try {
				JSONArray jArray1 = new JSONArray(entry.getValue());
				JSONObject jObject1 = new JSONObject();
				if ("SceneChange".equals(entry.getKey())) {
					jObject1.put("Code", "VideoAbnormalDetection");
					jObject1.put("SubCode", entry.getKey());
					jObject1.put("Indexs", jArray1);
				} else {
					jObject1.put("Code", entry.getKey());
					jObject1.put("Indexs", jArray1);
				}
				contentJSONArray.put(jObject1);
				// With savePushConfig false, Content is set to "", and the JSON is only printed,
				// because the config is deleted instead of uploaded.
				if (savePushConfig) {
					pushConfig.put("Content", contentJSONArray);
				} else {
					pushConfig.put("Content", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		System.out.println("pushConfig++" + pushConfig.toString());
		int code = 0;
		// Callers treat a returned 0 as success; the API's separate error code is only printed.
		if (!savePushConfig) {
			code = Easy4IpComponentApi.instance().DeleteConfig(
					"push-" + mDeviceSN);
		} else {
			code = Easy4IpComponentApi.instance().UploadConfig(
					"push-" + mDeviceSN, pushConfig.toString());
		}
		System.out.println("UploadConfig  ErrorCode ++"
				+ Easy4IpComponentApi.instance().GetErrorCode());
		System.out.println("pushConfig++" + code);
		return code;
	}

	@Override
	public void onGetRegisiterIdResult(String registerID) {
		// Sets the event and wakes one thread waiting on its monitor; notify must be called while
		// holding that monitor.
		synchronized (mEvent) {
			mEvent.setEvent();
			mEvent.notify();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button closes without saving; the right button starts the save on a worker
		// thread behind a progress dialog.
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			showProgressDialog(getString(R.string.common_msg_connecting), false);
			startPushAlarm();
			break;
		}
	}

	private void goToRealPush() {
		System.out.println("startPushgotoRealPush");
		Device device = DeviceManager.instance()
				.getDeviceBySN(mDeviceSN);
		// Port 37777 is set on the device object held by DeviceManager before the login.
		device.setPort("37777");
		LoginHandle handle = LoginModule.instance().getLoginHandle(device);
		if (handle.handle == 0L) {
			hindProgressDialog();
			showToast(ErrorHelper.getError(handle.errorCode,
					SettingsSubscriptionActivity.this));
		} else {
			// The SceneChange entry is moved to the key "VideoAbnormalDetection&SceneChange" in
			// mPushMap itself. setSelectConfig below therefore sees that combined key as a plain
			// Code.
			if (mPushMap.containsKey("SceneChange")) {
				ArrayList<Integer> temp = mPushMap.get("SceneChange");
				mPushMap.remove("SceneChange");
				mPushMap.put("VideoAbnormalDetection&SceneChange", temp);
			}

			// The same map and period are registered under the iOS and the Android names.
			boolean iOSPushAlarm = PushHelper.instance().startIOSPushAlarm(
					handle.handle,
					md5name + "_IOS",
					500654080L,
					mPushMap, mDeviceSN,
					DeviceManager.instance()
							.getDeviceBySN(mDeviceSN).getDeviceName());
			boolean androidPushAlarm = PushHelper.instance().startPushAlarm(
					handle.handle,
					md5name + "_Android",
					500654080L,
					mPushMap, mDeviceSN,
					DeviceManager.instance()
							.getDeviceBySN(mDeviceSN).getDeviceName());

			// Both registrations must succeed before the config is uploaded and the device is
			// marked subscribed.
			if (androidPushAlarm && iOSPushAlarm) {
				System.out.println("startPushgotoSetConfig");
				int code = setSelectConfig(true);
				if (code == 0) {
					System.out.println("startPushgotoBind");
					mEventId = STARTPUSHALARM;
					Device deviceBySN = DeviceManager
							.instance().getDeviceBySN(mDeviceSN);
					deviceBySN.setAlarmSunscription("true");
					mDevice.setAlarmSunscription("true");

					JSONObject modifyDeviceInfo = ParseUtil
							.parseDeviceToJSON(deviceBySN);

					ModifyDeviceInfoTask task = new ModifyDeviceInfoTask(
							SettingsSubscriptionActivity.this, modifyDeviceInfo);
					task.execute();
				} else {
					hindProgressDialog();
					showToast(R.string.settings_subscription_failed);
				}
			} else {
				hindProgressDialog();
				showToast(R.string.settings_subscription_failed);
			}
			// The login is released after every push attempt that got a handle.
			LoginManager.instance().release(mDeviceSN);
		}
	}
}
