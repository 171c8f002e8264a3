/*
 * Lets the user edit a stored device's name, username, password and preview and playback quality,
 * with the device found by the serial number passed in the intent. onCreate must run initData
 * before initViewElement because the views are filled from mDevice. Saving from the title bar and
 * the start-preview button both check the network, validate the fields and upload the changed
 * device through ModifyDeviceInfoTask. They set mEventId first, so OnModifyDeviceInfoResult knows
 * whether to close the screen or to log in and open a PreviewFragment. Quality changes go through
 * CommonSpinnerActivity, and the chosen index is read back in onActivityResult.
 */
package com.mm.android.easy4ip.settings.mydevice;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.Component.Login.LoginHandle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.preview.fragment.PreviewFragment;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerActivity;
import com.mm.android.easy4ip.settings.commonspinner.CommonSpinnerItem;
import com.mm.buss.chennelname.ChannelNameModule;
import com.mm.buss.login.LoginModule;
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

public class SettingsEditDeviceActivity extends BaseFragmentActivity implements TitleClickListener, ModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener
{
	/**
	 * Values stored in mEventId so the upload callback can tell the start-preview flow (1) from
	 * the plain save flow (0); -1 means no flow is pending.
	 */
	private static final int STARTPREVIEWEVENT = 1;
	private static final int UPDATEEVETN = 0;
	/**
	 * Message code for the preview message; the handler and the callback both use the literal 10
	 * rather than this name.
	 */
	private static final int GOTOPREVIEW = 10;
	@InjectView(R.id.settings_adddevice_title)
	private CommonTitle mTitle;
	@InjectView(R.id.settings_adddevice_preview)
	private View mPreview;
	@InjectView(R.id.settings_adddevice_playback)
	private View mPlayback;
	@InjectView(R.id.settings_adddevice_startpreive)
	private View mStartPreivew;
	private EditText mNameEdit;
	private EditText mSNEdit;
	private ImageView mGetSNIcon;
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private TextView mPreviewRate;
	private TextView mPlaybackRate;
	private Device mDevice;
	private String mDeviceName;
	private String mDeviceUsername;
	private String mDevicePassword;
	private ArrayList<CommonSpinnerItem> mPreviewItems;
	private ArrayList<CommonSpinnerItem> mPlaybackItems;
	/**
	 * Index into mDataRateText and the spinner lists: 0 is the HD entry and 1 is the SD entry.
	 */
	private int mPreviewSelectNumber;
	private int mPlaybackSelectNumber;
	private String[] mDataRateText;
	/**
	 * Set just before updateDevice and read later on the callback's worker thread; reset to -1
	 * only after a successful upload.
	 */
	private int mEventId = -1;
	private int mEditMaxLength = 20;
	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity; the
	 * callback's worker thread posts to it so the fragment transaction runs there.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// A message that arrives after the activity started finishing is dropped.
			if (!SettingsEditDeviceActivity.this.isFinishing())
				switch (msg.what)
				{
				case 10:
					PreviewFragment fragment = PreviewFragment.getInstance((List)msg.obj, false);
					FragmentTransaction ft = SettingsEditDeviceActivity.this.getSupportFragmentManager().beginTransaction();
					// Added to the back stack, so Back removes the preview and returns to this
					// form. commitAllowingStateLoss lets the delayed message commit even if state
					// was already saved.
					ft.add(R.id.settings_adddevice_previewcontent, fragment);
					ft.addToBackStack(null);
					ft.commitAllowingStateLoss();

					break;
				}
		}
	};

	@InjectClickListener(R.id.settings_adddevice_startpreive)
	private void startPreview(View view)
	{
		// 先判断是无线还是移动流量
		if (!checkWifiAndFlow())
		{
			return;
		}
		showProgressDialog(R.string.common_msg_wait, false);
		mEventId = STARTPREVIEWEVENT;
		updateDevice();
	}

	private boolean checkWifiAndFlow()
	{
		boolean bflag = true;
		// The literal names the connectivity service, and network types 1 and 0 are the wifi and
		// mobile types; either one being connected is enough to continue.
		ConnectivityManager connManager = (ConnectivityManager)getSystemService("connectivity");
		NetworkInfo.State wifiState = connManager.getNetworkInfo(1).getState();

		NetworkInfo mobileNetWorkInfo = connManager.getNetworkInfo(0);
		NetworkInfo.State TelephonyState = null;
		if (mobileNetWorkInfo != null)
			TelephonyState = mobileNetWorkInfo.getState();
		if ((wifiState != NetworkInfo.State.CONNECTED) && (TelephonyState != NetworkInfo.State.CONNECTED))
		{
			showToast(R.string.settings_adddevice_smartconfig_msg_no_wifi);
			return false;
		}

		return bflag;
	}

	private class GenericTextWatcher implements TextWatcher
	{
		private EditText mEditText;
		private int cou = 0;
		private int selectionEnd = 0;

		private GenericTextWatcher(EditText e)
		{
			mEditText = e;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Writing the filtered text back calls this method again. On that second pass nothing
			// is stripped, so the recursion stops after one extra call.
			this.cou = (before + count);

			String ss = this.mEditText.getText().toString();
			String ts = SettingsEditDeviceActivity.stringFilter(ss);
			if (!ss.equals(ts))
			{
				this.mEditText.setText(ts);
				SettingsEditDeviceActivity.this.showToast(R.string.common_msg_illeagl_unicode);
			}

			// The cursor always moves to the end after any edit, including edits typed in the
			// middle of the text.
			this.mEditText.setSelection(this.mEditText.length());
			this.cou = this.mEditText.length();
		}

		public void afterTextChanged(Editable arg0)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}
	}

	@InjectClickListener(R.id.settings_adddevice_preview)
	private void changePreviewRage(View view)
	{
		gotoSpinnerActivity(mPreviewItems, getResources().getString(R.string.settings_adddevice_rate_select), "PreviewRate");
	}

	@InjectClickListener(R.id.settings_adddevice_playback)
	private void changePlaybackRage(View view)
	{
		gotoSpinnerActivity(mPlaybackItems, getResources().getString(R.string.settings_adddevice_rate_select), "PlaybackRate");
	}

	/**
	 * The keys items, eventId and title are the contract with CommonSpinnerActivity; eventId comes
	 * back unchanged in the result so onActivityResult can tell which list was edited.
	 */
	private Bundle getBundleByParams(ArrayList<CommonSpinnerItem> commonSpinnerItems, String title, String eventID)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("items", commonSpinnerItems);
		bundle.putString("eventId", eventID);
		bundle.putString("title", title);
		return bundle;
	}

	private void gotoSpinnerActivity(ArrayList<CommonSpinnerItem> commonSpinnerItems, String title, String eventID)
	{
		Bundle bundle = getBundleByParams(commonSpinnerItems, title, eventID);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(this, CommonSpinnerActivity.class);
		// Both quality pickers share request code 118; the eventId extra tells them apart.
		startActivityForResult(intent, 118);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the platform's RESULT_OK; a cancelled picker leaves the selection unchanged.
		if (-1 == resultCode)
			if (118 == requestCode)
			{
				Bundle bundle = data.getExtras();
				String eventId = bundle.getString("eventId");
				if (eventId.equals("PreviewRate"))
				{
					// The returned index is used directly to index mDataRateText and the item
					// list, so it must be 0 or 1.
					this.mPreviewSelectNumber = bundle.getInt("item_selected_ids");
					this.mPreviewRate.setText(this.mDataRateText[this.mPreviewSelectNumber]);
					clearAndSetItem(this.mPreviewItems, this.mPreviewSelectNumber);
				}
				else if (eventId.equals("PlaybackRate"))
				{
					this.mPlaybackSelectNumber = bundle.getInt("item_selected_ids");
					this.mPlaybackRate.setText(this.mDataRateText[this.mPlaybackSelectNumber]);
					clearAndSetItem(this.mPlaybackItems, this.mPlaybackSelectNumber);
				}
			}
	}

	/**
	 * The loop runs over mDataRateText.length, so the list must have at least that many items;
	 * lists from transferSpinnerItems have exactly that many.
	 */
	private void clearAndSetItem(ArrayList<CommonSpinnerItem> mItems, int selectedNumber)
	{
		for (int i = 0; i < this.mDataRateText.length; i++)
		{
			((CommonSpinnerItem)mItems.get(i)).isChecked = false;
		}
		((CommonSpinnerItem)mItems.get(selectedNumber)).isChecked = true;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left:
			finish();
			break;
		// Save runs the same check, validate and upload path as start preview, but with mEventId
		// 0, so the callback only shows a toast and finishes.
		case R.id.title_right:
		{
			// 先判断是无线还是移动流量
			if (!checkWifiAndFlow())
			{
				return;
			}
			showProgressDialog(R.string.common_msg_wait, false);
			mEventId = UPDATEEVETN;

			// update device
			updateDevice();

			break;
		}
		}
	}

	/**
	 * 修改设备信息
	 */
	private void updateDevice()
	{
		// Fields are trimmed before validation, so a name of only spaces counts as empty.
		mDeviceName = mNameEdit.getText().toString().trim();
		mDeviceUsername = mUsernameEdit.getText().toString().trim();
		mDevicePassword = mPasswordEdit.getText().toString().trim();
		if (!validate())
		{
			// The progress dialog was shown by the caller, so a validation failure must hide it
			// here; on success it stays until the upload callback.
			hideProgressDialog();
			return;
		}
		mDevice.setDeviceName(mDeviceName);
		mDevice.setUserName(mDeviceUsername);
		// The device password is stored AES-encrypted with the logged-in user's password as key,
		// the same key initViewElement uses to decrypt it for display.
		String devicePSW = Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(),
				mDevicePassword);
		mDevice.setPassWord(devicePSW);
		// Selection index to stored type: preview 0 becomes type 2 (HD) and 1 becomes 3; playback
		// 0 becomes type 1 (HD) and 1 becomes 2.
		mDevice.setPreviewType(mPreviewSelectNumber + 2);
		mDevice.setPlaybackType(mPlaybackSelectNumber + 1);
		JSONObject modifyJsonObj = ParseUtil.parseDeviceToJSON(mDevice);
		System.out.println(modifyJsonObj.toString());
		ModifyDeviceInfoTask modifyDeviceInfoTask = new ModifyDeviceInfoTask(this, modifyJsonObj);
		modifyDeviceInfoTask.execute(new String[0]);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.settings_adddevice);
		super.onCreate(savedInstanceState);
		initData();
		initViewElement();
	}

	private void initData()
	{
		String devcieSN = getIntent().getStringExtra("deviceSN");
		mDevice = DeviceManager.instance().getDeviceBySN(devcieSN);
		// Reverse of the mapping in updateDevice. Any preview type other than 2, for example 5,
		// maps to index 1 and is saved back as 3.
		mPreviewSelectNumber = mDevice.getPreviewType() == 2 ? 0 : 1;
		mPlaybackSelectNumber = mDevice.getPlaybackType() == 1 ? 0 : 1;
		mDataRateText = new String[] { getResources().getString(R.string.settings_mydevice_hd),
				getResources().getString(R.string.settings_mydevice_sd) };
		mPreviewItems = transferSpinnerItems(mPreviewSelectNumber);
		mPlaybackItems = transferSpinnerItems(mPlaybackSelectNumber);
	}

	private void initTitle()
	{
		mTitle.setTitleText(mDevice.getDeviceName());
		mTitle.setRightIcon(R.drawable.common_title_save);
		mTitle.setRightListener(this);
		mTitle.setLeftListener(this);
	}

	private void initViewElement()
	{
		initTitle();
		this.mNameEdit = ((EditText)findViewById(R.id.settings_adddevice_nameedit));
		this.mSNEdit = ((EditText)findViewById(R.id.settings_adddevice_snedit));
		this.mUsernameEdit = ((EditText)findViewById(R.id.settings_adddevice_usernameedit));
		this.mPasswordEdit = ((EditText)findViewById(R.id.settings_adddevice_passwordedit));
		this.mPreviewRate = ((TextView)findViewById(R.id.settings_adddevice_preview_text));
		this.mPlaybackRate = ((TextView)findViewById(R.id.settings_adddevice_playback_text));
		this.mNameEdit.addTextChangedListener(new GenericTextWatcher(this.mNameEdit));
		this.mUsernameEdit.addTextChangedListener(new GenericTextWatcher(this.mUsernameEdit));
		this.mPasswordEdit.addTextChangedListener(new GenericTextWatcher(this.mPasswordEdit));
		this.mGetSNIcon = ((ImageView)findViewById(R.id.settings_adddevice_getsn));
		// 8 is View.GONE; the serial-number lookup icon is hidden and the SN field disabled
		// because the device is identified by its SN.
		this.mGetSNIcon.setVisibility(8);
		this.mNameEdit.setText(mDevice.getDeviceName());
		this.mSNEdit.setText(mDevice.getSN());
		this.mSNEdit.setEnabled(false);
		this.mUsernameEdit.setText(mDevice.getUserName());
		this.mPasswordEdit.setText(Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(),
				mDevice.getPassWord()));
		this.mPreviewRate.setText(mDevice.getPreviewType() == 2 ? getResources().getString(
				R.string.settings_mydevice_hd) : getResources().getString(R.string.settings_mydevice_sd));
		this.mPlaybackRate.setText(mDevice.getPlaybackType() == 1 ? getResources().getString(
				R.string.settings_mydevice_hd) : getResources().getString(R.string.settings_mydevice_sd));
	}

	private ArrayList<CommonSpinnerItem> transferSpinnerItems(int selectedNumber)
	{
		ArrayList<CommonSpinnerItem> mItems = new ArrayList<CommonSpinnerItem>();
		for (int i = 0; i < this.mDataRateText.length; i++)
		{
			CommonSpinnerItem item = new CommonSpinnerItem(this.mDataRateText[i], i);
			mItems.add(item);
		}
		// Any index other than 0 checks the second item, matching the two-entry HD/SD list.
		if (selectedNumber == 0)
		{
			((CommonSpinnerItem)mItems.get(0)).isChecked = true;
		}
		else
		{
			((CommonSpinnerItem)mItems.get(1)).isChecked = true;
		}
		return mItems;
	}

	/**
	 * Only name and username are required; an empty password passes and is encrypted as given.
	 */
	private boolean validate()
	{
		if (this.mDeviceName.length() == 0)
		{
			showToast(R.string.settings_adddevice_msg_devicename_null);
			this.mNameEdit.requestFocus();
			return false;
		}

		if (this.mDeviceUsername.length() == 0)
		{
			showToast(R.string.settings_adddevice_msg_username_null);
			this.mUsernameEdit.requestFocus();
			return false;
		}

		return true;
	}

	public void OnModifyDeviceInfoResult(final int result)
	{
		if (!isFinishing())
		{
			// Runs on a new thread because the preview branch makes blocking login and
			// channel-name calls.
			new Thread(new Runnable()
			{
				public void run()
				{
					// 1 is treated as success. The local record is updated and the device logged
					// out by SN, so the preview login below starts after that logout with the new
					// credentials.
					if (result == 1)
					{
						DeviceManager.instance().updateDevice(SettingsEditDeviceActivity.this.mDevice);
						LoginModule.instance().logOut(SettingsEditDeviceActivity.this.mDevice.getSN());
						if (SettingsEditDeviceActivity.this.mEventId == UPDATEEVETN)
						{
							SettingsEditDeviceActivity.this.showToast(R.string.settings_editdevice_modify_success);
							SettingsEditDeviceActivity.this.finish();
						}
						else if (SettingsEditDeviceActivity.this.mEventId == 1)
						{
							// The port is set to 37777 before login; this value is kept in the
							// record by the later update and second upload.
							SettingsEditDeviceActivity.this.mDevice.setPort("37777");
							LoginHandle loginHandle = LoginModule.instance().getLoginHandle(SettingsEditDeviceActivity.this.mDevice);
							// A zero handle means login failed; the toast uses the returned error
							// code, and the dialog is hidden before the early return, which skips
							// the mEventId reset.
							if (loginHandle.handle == 0L)
							{
								SettingsEditDeviceActivity.this.showToast(ErrorHelper.getError(loginHandle.errorCode,
										SettingsEditDeviceActivity.this));
								SettingsEditDeviceActivity.this.hideProgressDialog();
								return;
							}

							List<String> channelNames = new ArrayList<String>();
							// If this call fails, the stored names and channel count stay as they
							// were. A channel count of zero ends in the channel-not-exist toast.
							int nRet = ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames);
							if (nRet == 0)
							{
								// More names than the login reports channels is treated as a bad
								// config and the preview is abandoned.
								if (channelNames.size() > loginHandle.channelNumber)
								{
									SettingsEditDeviceActivity.this.showToast(R.string.common_msg_get_cfg_failed);
									SettingsEditDeviceActivity.this.hideProgressDialog();
									return;
								}
								ChannelManager.instance().updateChannelNames(SettingsEditDeviceActivity.this.mDevice.getSN(),
										channelNames.toArray(new String[channelNames.size()]));
								SettingsEditDeviceActivity.this.mDevice.setChannelCount(channelNames.size());
							}

							// This second upload carries the fixed port and any new channel
							// count.
							JSONObject modifyJsonObj = ParseUtil.parseDeviceToJSON(SettingsEditDeviceActivity.this.mDevice);
							// Passed a null listener, so this upload gives no callback and
							// mEventId is not re-examined.
							ModifyDeviceInfoTask modifyDeviceInfoTask = new ModifyDeviceInfoTask(null, modifyJsonObj);
							modifyDeviceInfoTask.execute(new String[0]);
							DeviceManager.instance().updateDevice(SettingsEditDeviceActivity.this.mDevice);

							Intent intent = new Intent();
							intent.putExtra("intentCode", 199);
							List<Channel> mChannels = new ArrayList<Channel>();
							// One Channel per index from 0 to channelCount - 1; for example, a
							// count of 4 gives channels 0 to 3 for this SN.
							for (int i = 0; i < SettingsEditDeviceActivity.this.mDevice.getChannelCount(); i++)
							{
								Channel channel = new Channel();
								channel.setDeviceSN(SettingsEditDeviceActivity.this.mDevice.getSN());
								channel.setNum(i);
								mChannels.add(channel);
							}
							if ((mChannels != null) && (mChannels.size() > 0))
							{
								Message msg = new Message();
								msg.what = 10;
								msg.obj = mChannels;
								// Sent to the handler with a 100 ms delay; the handler then builds
								// the PreviewFragment from this list.
								SettingsEditDeviceActivity.this.mHandler.sendMessageDelayed(msg, 100L);
							}
							else
							{
								SettingsEditDeviceActivity.this.showToast(R.string.common_msg_channel_not_exist);
							}
						}
						SettingsEditDeviceActivity.this.mEventId = -1;
					}
					else
					{
						SettingsEditDeviceActivity.this.showToast(R.string.settings_editdevice_modify_failed);
					}

					// Reached on both success and failure, so the dialog from the click handler is
					// always hidden except after the early returns above, which hide it
					// themselves.
					SettingsEditDeviceActivity.this.hideProgressDialog();
					System.out.println(Easy4IpComponentApi.instance().GetErrorCode());
				}
			}).start();
		}
	}

	/**
	 * Removes every character that matches the bracket class instead of rejecting the input; the
	 * result is compared with the original to decide whether to warn.
	 */
	private static String stringFilter(String str) throws PatternSyntaxException
	{
		String regEx = "[`~!#$%^&*+=|{}()':;'@,\\[\\]<>/?~\ufffd\ufffd#\ufffd\ufffd%??&*\ufffd\ufffd\ufffd\ufffd--+|{}\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd]";
		// Every hyphen is escaped first, so a sequence like "--+" is read as literal characters
		// and not as a range inside the class.
		Pattern p = Pattern.compile(regEx.replace("-", "\\-"));
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
}
