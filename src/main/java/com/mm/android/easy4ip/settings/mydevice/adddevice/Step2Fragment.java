/*
 * Drives the second smart-config step: it packs the Wi-Fi name, password and device serial into a
 * byte payload, broadcasts it through LinkIPC, and searches the LAN with NetSDK until that serial
 * shows up or about 60 seconds pass. A Handler-driven Runnable (run) acts as a one-second ticker
 * whose counter lives in the loading image's tag. The search callback (invoke) and the bind task
 * report back as Handler messages. On a match the device is bound on the server, saved locally and
 * the flow moves to Step3Fragment. Otherwise an error panel offers retry or a return to step 1.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.easy4ip.R;
import com.mm.android.lc.smartConfig.LinkIPC;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.buss.settings.BindDeviceTask;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ParseUtil;
import com.mm.logic.utility.StringUtility;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Step2Fragment extends BaseFragment implements Runnable,
		View.OnClickListener, SmartConfigActivity.OnKeyDownListener, CB_fSearchDevicesCB , BindDeviceTask.OnBindDeviceResultListener{
	/**
	 * Message codes handled by mHandler; TIME_OUT is counted in run ticks of one second each, not
	 * in milliseconds.
	 */
	private final static int SUCCESS = 1;
	private final static int FAILD = 2;
	private final static int REBIND = 3;
	private final static int TIME_OUT = 60;
	private View mErrorView;
	private View mConfigView;
	private View mConfigFaildView;
	private TextView mWrongInfo;
	private TextView mReTryBtn;
	private TextView mReStartBtn;
	private String mSSID;
	private String mSN;
	private String mDeviceSN;
	private String mSSIDPwd;
	/**
	 * True once a matching device was found or the run was torn down; onKeyDown returns it.
	 */
	private boolean mCloseReceive = false;
	private ImageView mLoadImage;
	private Device mDevice = new Device();
	private LinkIPC mLinkIPC;
	/**
	 * Handle from INetSDK.StartSearchDevices; 0 means no search is running, and every stop path
	 * resets it to 0.
	 */
	private long mSearchHandle = 0;
	/**
	 * Lets invoke report only one SUCCESS per run: it starts true, is set false on the first
	 * match, and is set back to true by clearSrc.
	 */
	private boolean mSearchComplete = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is hidden or detached are dropped, so views
			// and resources are not touched then.
			if (!isVisible())
				return;
			switch (msg.what) {
			case SUCCESS: {
				clearSrc();
				bindDevice();
				break;
			}
			case FAILD: {
				error();
				break;
			}
			case REBIND:{
				reBind();
				break;
			}
			}
		}
	};
	
	/**
	 * Builds the Device from the step arguments and hands it to BindDeviceTask; the outcome comes
	 * back in onBindDeviceResult. Missing preview or playback types fall back to 3 and 2, the port
	 * is fixed at 37777 and the channel count at 1. Nothing is sent when there are no arguments.
	 */
	private void bindDevice() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mDeviceSN = bundle.getString("devSN");
			mDevice.setDeviceName(bundle.getString("devName"));
			mDevice.setSN(bundle.getString("devSN"));
			mDevice.setPort(String.valueOf(37777));
			mDevice.setUserName(bundle.getString("devUsername"));
			mDevice.setPassWord(bundle.getString("devPassword"));
			mDevice.setPreviewType(bundle.getInt("devPreviewType", 3));
			mDevice.setPlaybackType(bundle.getInt("devPlaybackType", 2));
			mDevice.setChannelCount(1);
			mDevice.setAlarmSunscription(String.valueOf(false));
			 
			JSONObject jsonDevice = ParseUtil.parseDeviceToJSON(mDevice);
			System.out.println("AddDevice");
			new BindDeviceTask(this, jsonDevice).execute();
		}
	}

	/**
	 * Stops everything setConfig started: the LinkIPC broadcast, the pending ticker and any LAN
	 * search. Resetting the tag to 0 makes the next run count from zero, and resetting
	 * mSearchComplete lets the next match report again. It is reached from success, failure,
	 * rebind and onDestroy, so repeated calls must be harmless; the search stop is skipped when
	 * the handle is already 0.
	 */
	private void clearSrc(){
		mSearchComplete = true;
		mLoadImage.setTag(0);
		mLinkIPC.native_multi_stop();
		mCloseReceive = true;
		mHandler.removeCallbacks(this);
		if (mSearchHandle != 0) {
			INetSDK.StopSearchDevices(mSearchHandle);
			mSearchHandle = 0;
		}
	}
	
	/**
	 * Shows the error panel with the config-failed detail and re-enables the activity's cancel
	 * button; it differs from reBind only in showing config_faild_text and in the message.
	 */
	private void error(){
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SmartConfigActivity) {
			((SmartConfigActivity) activity).setCancelBtnEnable(true);
		}
		clearSrc();
		mConfigView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mConfigFaildView.setVisibility(View.VISIBLE);
		mWrongInfo.setText(getResources().getString(R.string.settings_adddevice_smartconfig_msg_config_faild_detail));
	}

	private void getViewElement(View parent) {
		mConfigView = parent.findViewById(R.id.config_layout);
		mErrorView = parent.findViewById(R.id.error_layout);
		mConfigFaildView = parent.findViewById(R.id.config_faild_text);
		mReTryBtn = (TextView) parent.findViewById(R.id.retry);
		mReStartBtn = (TextView) parent.findViewById(R.id.restart);
		mLoadImage = (ImageView) parent.findViewById(R.id.loading_image);
		mWrongInfo = (TextView) parent.findViewById(R.id.wrong_info);
		mReTryBtn.setOnClickListener(this);
		mReStartBtn.setOnClickListener(this);
	}

	/**
	 * Maps a ScanResult capabilities string to a numeric code by substring checks on the
	 * upper-cased text. WPA2 is tested before WPA because "WPA" also matches inside "WPA2".
	 * Example: "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" enters the WPA2 branch, misses PSK-TKIP,
	 * PSK-AES, TKIP and AES, and yields 12. A string naming WPA2, WPA or WEP with no listed
	 * variant returns -1; one naming none of them returns 0.
	 */
	private int getWifiEncryption(String capabilities) {
		capabilities = capabilities.toUpperCase(Locale.US);
		int result = -1;
		if (capabilities.indexOf("WPA2")!=-1) {
			if (capabilities.indexOf("WPA2-PSK-TKIP")!=-1) {
				result = 6;
			} else if (capabilities.indexOf("WPA2-PSK-AES")!=-1) {
				result = 7;
			} else if (capabilities.indexOf("WPA2-TKIP")!=-1) {
				result = 10;
			} else if (capabilities.indexOf("WPA2-AES")!=-1) {
				result = 11;
			} else if (capabilities.indexOf("WPA2-PSK-CCMP")!=-1) {
				result = 12;
			}
		} else if (capabilities.indexOf("WPA")!=-1) {
			if (capabilities.indexOf("WPA-PSK-TKIP")!=-1) {
				result = 4;
			} else if (capabilities.indexOf("WPA-PSK-CCMP")!=-1) {
				result = 5;
			} else if (capabilities.indexOf("WPA-TKIP")!=-1) {
				result = 8;
			} else if (capabilities.indexOf("WPA-CCMP")!=-1) {
				result = 9;
			}
		} else if (capabilities.indexOf("WEP")!=-1) {
			if (capabilities.indexOf("WEP_OPEN")!=-1) {
				result = 2;
			} else if (capabilities.indexOf("WEP_SHARED")!=-1) {
				result = 3;
			} 
		}else{
			result = 0;
		}
		return result;
	}

	/**
	 * Reads the target SSID, Wi-Fi password and serial from the arguments and creates the LinkIPC
	 * sender; it must run before setConfig, which dereferences mSSID, mSN and mLinkIPC.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSSID = bundle.getString("ssid");
			mSSIDPwd = bundle.getString("ssidPassword");
			mSN = bundle.getString("devSN");
		}
		mLinkIPC = new LinkIPC();
	}

	/**
	 * Only for a serial not stored yet: saves the device plus one channel named by the default
	 * channel name followed by " 1", and passes the serial to the activity.
	 */
	private void insertDevice(){
		if (!DeviceManager.instance().isDevExist(mDeviceSN)) {
			DeviceManager.instance().addDevice(mDevice);
			ChannelManager.instance().addChannelsByDSN(mDeviceSN, 1, OEMMoudle.instance().getDefaultChnName() +" " +( 1));
			FragmentActivity activity = getActivity();
			if (activity != null && activity instanceof SmartConfigActivity) {
				((SmartConfigActivity) activity).setDeviceSN(mDeviceSN);
			}
		}
	}
	
	/**
	 * Used when the bind task reports code 1: the same teardown as error, but config_faild_text is
	 * hidden and the repeat-bind message is shown.
	 */
	private void reBind() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SmartConfigActivity) {
			((SmartConfigActivity) activity).setCancelBtnEnable(true);
		}
		clearSrc();
		mConfigView.setVisibility(View.GONE);
		mErrorView.setVisibility(View.VISIBLE);
		mConfigFaildView.setVisibility(View.GONE);
		mWrongInfo.setText(getResources().getString(R.string.settings_adddevice_bind_repeat));
	}   
	
	//back last step
	private void reStart() {
		// Goes back to step 1 with the same arguments, so the entered SSID, password and serial
		// carry over.
		Step1Fragment step1 = new Step1Fragment();
		step1.setArguments(getArguments());
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_comment, step1);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Hides the error panel and starts a fresh broadcast and search; clearSrc already ran on the
	 * failure path, so the ticker restarts from 0.
	 */
	private void reTry() {
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SmartConfigActivity) {
			((SmartConfigActivity) activity).setCancelBtnEnable(false);
		}
		mConfigView.setVisibility(View.VISIBLE);
		mErrorView.setVisibility(View.GONE);
		setConfig();
	}

	/**
	 * The encryption is detected only when the phone is currently on the chosen SSID; the
	 * connection SSID and the scan SSIDs are compared with quotes removed. Otherwise, or when no
	 * scan entry matches, the code stays 0.
	 */
	private void setConfig() {
		mCloseReceive = false;
		WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		ScanResult info = null;
		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getSSID()!=null) {
				String localweseSSID = wifiInfo.getSSID().replaceAll("\"", "");
				if (localweseSSID.equals(mSSID)) {
					List<ScanResult> listresult = wifiManager.getScanResults();
					if (listresult != null) {
						for (ScanResult scanResult : listresult) {
							if (scanResult.SSID.replaceAll("\"", "").equals(mSSID)) {
								info = scanResult;
								break;
							}
						}
					}
				}
			}
		}
		int encryption = 0;
		if (info != null) {
			encryption = getWifiEncryption(info.capabilities);
		}
		byte encryptionType = (byte) encryption;
		byte nSsidLength = (byte) mSSID.getBytes().length;
		byte[] nSssid = mSSID.getBytes();
		// An empty or null password is sent as a zero length with no bytes after it.
		byte nPasswordlengtha = (byte) (TextUtils.isEmpty(mSSIDPwd) ? 0 : mSSIDPwd.getBytes().length );
		byte[] nPassword = TextUtils.isEmpty(mSSIDPwd) ? null : mSSIDPwd.getBytes();
		byte nSnlength = (byte) mSN.getBytes().length;
		byte[] nSn = mSN.getBytes();
		// The payload must fit in 255 bytes, or put throws BufferOverflowException. Example: SSID
		// "home" (4 bytes), password "12345678" (8) and a 10-byte serial give 1+1+1+4+1+8+1+10 =
		// 27 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(255);

		// header byte, encryption type, then length-prefixed SSID, password and serial number
		byteBuffer.put((byte) 16);
		byteBuffer.put(encryptionType);
		byteBuffer.put(nSsidLength);
		byteBuffer.put(nSssid);
		byteBuffer.put(nPasswordlengtha);
		if (nPassword != null) {
			byteBuffer.put(nPassword);
		}
		byteBuffer.put(nSnlength);
		byteBuffer.put(nSn);
		// flip sets the limit to the bytes written, so longinfo receives exactly the payload
		// rather than all 255 bytes.
		byteBuffer.flip();
		byte[] longinfo = new byte[byteBuffer.limit()];
		byteBuffer.get(longinfo);

		// The ticker is posted before the broadcast starts; run then begins the first LAN search
		// on tick 0.
		mHandler.post(this);
		mLinkIPC.native_multi_start(longinfo);
	}
	
	/**
	 * Replaces this step with the given fragment and does nothing when no fragment manager is
	 * available; commitAllowingStateLoss lets the switch go through even after state was saved.
	 */
	private void switchContent(Fragment to) {
		FragmentTransaction mFtrTransaction = null;
		if ((getFragmentManager() == null)
				|| (getFragmentManager().beginTransaction() == null)) {
			return;
		}
		mFtrTransaction = getFragmentManager().beginTransaction();
			mFtrTransaction.replace(R.id.fragment_comment, to);
		mFtrTransaction.commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void invoke(DEVICE_NET_INFO_EX deviceInfo) {
		System.out.println("smartconfig++++invoke");
		String devSerial = StringUtility.byteArray2String(deviceInfo.szSerialNo);
		if (mSN.equals(devSerial)) {
			mCloseReceive = true;
			if (mSearchComplete) {
				mSearchComplete = false;
				System.out.println("set false");
				mHandler.obtainMessage(SUCCESS).sendToTarget();
			}else{
				System.out.println("retrun");
			}
		}
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstance) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retry: {
			reTry();
			break;
		}
		case R.id.restart: {
			reStart();
			break;
		}
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the broadcast, the ticker and the search so that none of them keeps running after
		// the fragment is gone.
		clearSrc();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings_smartconfig_step2, container, false);
		initData();
		getViewElement(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof SmartConfigActivity) {
			((SmartConfigActivity) activity).setStep(2);
			((SmartConfigActivity) activity).setCancelBtnEnable(false);
		}
		// The loading image's background must be an AnimationDrawable; stop followed by start
		// restarts it from its first frame.
		AnimationDrawable anim = (AnimationDrawable) mLoadImage.getBackground();
		anim.stop();
		anim.start();
		// Runs last because it needs mLinkIPC and the arguments from initData and mLoadImage from
		// getViewElement.
		setConfig();
	}

	@Override
	public void run() {
		// The tick counter is kept in mLoadImage's tag. On every fifth tick (0, 5, 10 …) the LAN
		// search is stopped and started again. At tick 60 FAILD is sent and the ticker stops;
		// before that the tag is incremented and run is reposted one second later, so failure
		// comes about 60 seconds after the start.
		int count = 0;
		if (mLoadImage.getTag() != null) {
			count = (Integer) mLoadImage.getTag();
		}
		if (count % 5 == 0) {
			if (mSearchHandle != 0) {
				INetSDK.StopSearchDevices(mSearchHandle);
				mSearchHandle = 0;
			}
			mSearchHandle = INetSDK.StartSearchDevices(this);
		}
		if (count == TIME_OUT) {
			mHandler.obtainMessage(FAILD).sendToTarget();
		} else {
			mLoadImage.setTag(++count);
			mHandler.postDelayed(this, 1 * 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hands mCloseReceive to the activity's key handling: false while configuring, true once a
		// device matched or the run was torn down.
		return mCloseReceive;
	}

	@Override
	public void onBindDeviceResult(int resultCode, List<Channel> serverChannels) {
		// Code 0 stores the device locally, adds the server's channel list to the arguments and
		// moves to Step3Fragment. Code 1 shows the repeat-bind panel, and any other code shows the
		// failure panel.
		if (resultCode == 0) {
			insertDevice();
			Bundle bundle = getArguments();
			bundle.putSerializable("ServerChannels", (Serializable) serverChannels);
			Step3Fragment fragment = new Step3Fragment();
			fragment.setArguments(bundle);
			switchContent(fragment);
		} else if(resultCode == 1) {
			mHandler.obtainMessage(REBIND).sendToTarget();
		} else {
			mHandler.obtainMessage(FAILD).sendToTarget();
		}	
	}
}
