/*
 * Shows a device's current and latest firmware and runs a cloud upgrade through UpGradeModule.
 * onCreate reads the device and its DeviceVersion from the intent, fills the views, and posts a
 * check that resumes the upgrade when the intent status is download, upgrade or reboot. Upgrade
 * callbacks arrive through the IAppListener methods; these only log and post messages to mHandler,
 * whose handleMessage updates the progress text, the bar and the final state. The upgrade starts
 * either from that resume check or from the confirm dialog's onClick, and both paths need mDevice
 * and mDeviceVersion to be set.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.buss.upgrade.UpGradeModule;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.Base64;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.DeviceVersion;

import java.io.UnsupportedEncodingException;

public class CloudUpgradeActivity extends BaseActivity implements TitleClickListener, MyAlertDialog.OnClickListener, IAppListener{
	
	@InjectView(R.id.title)
	private CommonTitle 						mTitle;
	
	@InjectView(R.id.current_version)
	private	 TextView				     		mCurrentVersion;
	
	@InjectView(R.id.device_name_text)
	private TextView							mDeviceName;
	
	@InjectView(R.id.latest_version)
	private  TextView				            mLatestVersion;
	
	@InjectView(R.id.upgrage_description)
	private  TextView                           mUpgradeDescription;
	
	@InjectView(R.id.upgrade)
	private  TextView                           mUpgradeBtn;
	
	@InjectView(R.id.upgrade_msg)
	private   TextView							mMsgText;
	
	@InjectView(R.id.progress_panel)
	private   View								mProgressPanel;
	
	@InjectView(R.id.progress_text)
	private   TextView							mProgressText;
	
	@InjectView(R.id.progressbar)
	private   ProgressBar						mProgressBar;
	
	/**
	 * Looked up by the "deviceSN" extra and passed to UpGradeModule; the view setup tolerates
	 * null, but starting an upgrade does not.
	 */
	private Device								mDevice;
	
	private DeviceVersion						mDeviceVersion;
	
	/**
	 * Compared with the "upgradeDtatus" extra; download, upgrade and reboot resume the upgrade on
	 * open, and any other value, or none, waits for the button.
	 */
	private final static String 				STATUS_DOWNLOAD = "download";
	private final static String 				STATUS_REBOOT = "reboot";
	private final static String 				STATUS_UPDATE = "upgrade";
	private final static String 				STATUS_COMPLETE = "complete";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_upgrade_layout);
		super.onCreate(savedInstanceState);
		getIntentInfo();
		intiViewElement();
		// Posted so the resume check runs after onCreate has returned and the views are filled.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				String upgrageStauts = getIntent().getStringExtra("upgradeDtatus");
				if(STATUS_DOWNLOAD.equals(upgrageStauts) || STATUS_UPDATE.equals(upgrageStauts) || STATUS_REBOOT.equals(upgrageStauts))
				{
					startUpgrade();
				}
			}
		});
	}
	
	/**
	 * 初始化原件
	 */
	private void intiViewElement()
	{
		initTitle();
		if(mDevice != null)
		{
			mDeviceName.setText(mDevice.getDeviceName());
		}
		
		if(mDeviceVersion != null)
		{
			mCurrentVersion.setText(mDeviceVersion.getSWVersion());
			mLatestVersion.setText(mDeviceVersion.getUpgradeVersion());
			// If the current build is the same as the upgrade build or newer, the no-new-version
			// message replaces the description and the button is hidden.
			if(mDeviceVersion.getSoftBuild().compareTo(mDeviceVersion.getUpgradeBuild())>=0)
			{
				mUpgradeDescription.setVisibility(View.GONE);
				mMsgText.setVisibility(View.VISIBLE);
				mMsgText.setText(R.string.cloud_upgrade_no_version);
				mUpgradeBtn.setVisibility(View.GONE);
			}else{
				try {
					// The upgrade description is stored Base64-encoded and shown as decoded UTF-8
					// text.
					mUpgradeDescription.setText(new String(Base64.decode(mDeviceVersion.getUpgradeDescription()), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				mUpgradeBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@InjectClickListener(R.id.upgrade)
	private void onUpgradeClick(View v)
	{
		// The dialog's listener is this activity's onClick(MyAlertDialog, int), which starts the
		// upgrade without checking which button was pressed.
		showStartUpgradeAndCancelDialog(this, R.string.cloud_upgrade_hints, this);
	}
	
	/**
	 * 获取设备相关信息
	 */
	private void getIntentInfo()
	{
		String sn = getIntent().getStringExtra("deviceSN");
		mDevice = DeviceManager.instance().getDeviceBySN(sn);
		mDeviceVersion = (DeviceVersion) getIntent().getSerializableExtra("deviceVersion");
	}
	
	/**
	 * 初始化TITLE
	 */
	private void initTitle()
	{
		mTitle.setLeftListener(this);
	}

	/**
	 * 开始升级
	 */
	private void startUpgrade()
	{
		mUpgradeBtn.setVisibility(View.GONE);
		mProgressPanel.setVisibility(View.VISIBLE);
		// The upgrade build date is passed as a "yyyy-MM-dd HH:mm:ss" string, and this activity
		// receives the progress, error and finish callbacks.
		UpGradeModule.instance().startUpgrade(mDevice, TimeUtils.Date2String(mDeviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), this);
	}

	@Override
	public void onClick(MyAlertDialog dialog, int which) {
		startUpgrade();
	}

	@Override
	public void onError(int type, int error) {
		
		Log.i("info", "onError type:" + type + "code:" + error);
		// The type and error code are only logged; the UI shows a generic failure and brings the
		// button back for a retry.
		Message msg = mHandler.obtainMessage(MSG_ERROR);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onPrgress(int type, int prgress) {
		Log.i("info", "onPrgress status:" + type + "percent:" + prgress);
		String str = null;
		// Type 1 and 2 append the percent, for example 40 gives the download label plus "40%";
		// type 3 and 4 show fixed text; an unknown type leaves str null.
		switch (type) {
		case 1:
			str = getString(R.string.cloud_upgrade_download) + prgress + "%";
			break;
		case 2:
			str = getString(R.string.cloud_upgrade_upgrading) + prgress + "%";
			break;
		case 3:
			str = getString(R.string.cloud_upgrade_installing);
			break;
		case 4:
			str = getString(R.string.cloud_upgrade_complete);
			break;
		default:
			break;
		}
		
		LogHelper.d("upgrade", "onPrgress " + str, null);
		
		// arg1 carries the type and arg2 the percent, which handleMessage puts on the progress
		// bar.
		Message msg = mHandler.obtainMessage(MSG_UPGRADE, type, prgress, str);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUpgradeFinshed() {
		Log.i("info", "onUpgradeFinshed");
		
		mHandler.sendEmptyMessage(MSG_FINISH);
		
		LogHelper.d("upgrade", "onUpgradeFinshed", null);
	}

	@Override
	public void onClick(View v) {
		exit();
	}
	
	private static final int MSG_UPGRADE = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_FINISH = 3;
	
	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity, and every view update from the upgrade callbacks runs there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPGRADE:
				String message = (String) msg.obj;
				mProgressText.setText(message);
				mProgressBar.setProgress(msg.arg2);
				break;
			case MSG_ERROR:
				mUpgradeBtn.setVisibility(View.VISIBLE);
				mProgressPanel.setVisibility(View.GONE);
				showToast(R.string.cloud_upgrade_faild);
				break;
			// On success the latest version is shown as the current one; mDeviceVersion must be
			// non-null here.
			case MSG_FINISH:
				Log.i("info","current="+mDeviceVersion.getSWVersion());
				Log.i("info","update="+mDeviceVersion.getUpgradeVersion());
				mCurrentVersion.setText(mDeviceVersion.getUpgradeVersion());
				mUpgradeDescription.setVisibility(View.GONE);
				mProgressPanel.setVisibility(View.GONE);
				mMsgText.setVisibility(View.VISIBLE);
				mMsgText.setText(R.string.cloud_upgrade_success);
				break;
			}
		}
	};
	
	/**
	 * Finishes with the slide-back animation; used by both the title's back click and the hardware
	 * back key.
	 */
	private void exit() {
		this.finish();
		this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	// 按下手机自带的返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is consumed by returning true after exit(); other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			result = true;
		} else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
