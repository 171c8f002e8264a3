/*
 * Shows how much of a device's disk is free and used, and lets the user refresh those figures or
 * format the disk. The launching intent supplies the Device and, optionally, a NET_DEV_DISKSTATE
 * snapshot. Without the snapshot, mEable is false and both refresh and format do nothing. Refresh
 * runs QueryDiskInfoTask, whose result lands in OnDiskInfo. Format either runs FormatDiskTask here
 * after a confirm dialog, with the result landing in onFormatDisk, or hands off to
 * DiskVerifyActivity and picks up its RESULT_OK in onActivityResult.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.easy4ip.R;
import com.mm.buss.settings.FormatDiskTask;
import com.mm.buss.settings.QueryDiskInfoTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DiskInfoActivity extends BaseActivity implements TitleClickListener,QueryDiskInfoTask.OnQueryDiskListener,FormatDiskTask.OnFormatDiskListener
{
	/**
	 * Request code for DiskVerifyActivity; onActivityResult reacts only to this code paired with
	 * RESULT_OK.
	 */
	private final static int REQUEST_CODE = 1001;
	@InjectView(R.id.disk_info_title)
	private CommonTitle mTitle;
	@InjectView(R.id.edit_device_disk_free)
	private TextView mFreeDisk;
	@InjectView(R.id.edit_device_disk_used)
	private TextView mUsedDisk;
	
	private Device mDevice;
	private NET_DEV_DISKSTATE mDiskInfo;
	/**
	 * Cleared in onCreate when no disk info came with the intent; refresh and formatDisk both
	 * check it, so the screen stays read-only at 0.00GB.
	 */
	private boolean mEable = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The injected views are used right after super.onCreate without being assigned in this
		// class, so the layout is set before it.
		setContentView(R.layout.settings_edit_device_disk_info);
		super.onCreate(savedInstanceState);
		initTitle();
		mDevice = (Device) getIntent().getSerializableExtra("device");
		Serializable s = getIntent().getSerializableExtra("diskInfo");
		if(s != null)
		{
			mDiskInfo = (NET_DEV_DISKSTATE) s;
			mFreeDisk.setText(getSizeGB(mDiskInfo.dwFreeSpace)+"GB");
			// Used space is derived as volume minus free; for example, volume 4096 and free 1024
			// show 1.00GB free and 3.00GB used.
			mUsedDisk.setText(getSizeGB(mDiskInfo.dwVolume - mDiskInfo.dwFreeSpace)+"GB");
		}else{
			mEable = false;
			mFreeDisk.setText("0.00GB");
			mUsedDisk.setText("0.00GB");
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Reached only after DiskVerifyActivity has formatted the disk. Free space is then the
		// whole volume from the disk info passed in at launch.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK)
		{
			mFreeDisk.setText(getSizeGB(mDiskInfo.dwVolume) + "GB");
			mUsedDisk.setText("0GB");
		}
	}
	
	
	/**
	 * Divides by 1024 as a float and keeps two decimals, and callers append GB; for example, 1536
	 * gives "1.50" and 0 gives "0.00".
	 */
	private String getSizeGB(int i)
	{
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(i/1024.0f);
	}
	
	
	private void initTitle()
	{
		mTitle.setTitleText(getResources().getString(R.string.settings_mydevice_disk));
		mTitle.setRightVisibility(View.GONE);
		mTitle.setLeftListener(this);
	}
	
	
	@InjectClickListener(R.id.edit_device_disk_refresh)
	private void refresh(View v)
	{
		if(mEable)
		{
			// The progress dialog cannot be cancelled; OnDiskInfo hides it when the task reports
			// back.
			showProgressDialog("", false);
			QueryDiskInfoTask task	= new QueryDiskInfoTask(mDevice, this);
			task.execute();
		}
	}
	
	
	@InjectClickListener(R.id.edit_device_disk_format)
	private void formatDisk(View v)
	{
		if(mEable)
		{
			Easy4IpComponentApi api = Easy4IpComponentApi.instance();
			// AesDecrypt gets the value from Logic.getUserPwd() and the device's stored password.
			// An empty result takes the plain confirm path, and anything else goes through
			// DiskVerifyActivity, which asks for that value to be typed.
			String userKey=api.AesDecrypt(Logic.instance().getUserPwd(), mDevice.getPassWord());
			if(userKey.length()==0)
			{
				showConfirmAndCancelDialog(this, R.string.settings_device_format_sure, new MyAlertDialog.OnClickListener()
				{
					@Override
					public void onClick(MyAlertDialog dialog, int which)
					{
						showProgressDialog("", false);
						// Formats using the disk snapshot from launch; the outcome returns through
						// onFormatDisk.
						FormatDiskTask task	= new FormatDiskTask(mDevice,mDiskInfo,DiskInfoActivity.this);
						task.execute();
					}
				});
			}else{
				Intent intent = new Intent(this, DiskVerifyActivity.class);
				intent.putExtra("device", mDevice);
				intent.putExtra("diskInfo", mDiskInfo);
				// The outcome comes back in onActivityResult under REQUEST_CODE, and only
				// RESULT_OK updates the figures.
				startActivityForResult(intent, REQUEST_CODE);
			}
			
		}
	}
	
	
	@Override
	public void OnDiskInfo(int errCode, SDK_HARDDISK_STATE DiskInfo)
	{
		hindProgressDialog();
		if(errCode == 0)
		{
			// Only the first disk is shown even when more are reported; with none, both fields
			// show 0GB.
			if(DiskInfo.dwDiskNum>0)
			{
			    mFreeDisk.setText(getSizeGB(DiskInfo.stDisks[0].dwFreeSpace) + "GB");
			    mUsedDisk.setText(getSizeGB(DiskInfo.stDisks[0].dwVolume - DiskInfo.stDisks[0].dwFreeSpace) + "GB");
			}
			else
			{
			    mFreeDisk.setText("0GB");
			    mUsedDisk.setText("0GB");
			}
		}else{
			// Any non-zero errCode leaves the previous figures on screen and only shows a toast.
			showToast(getResources().getString(R.string.settings_editdevice_modify_failed));
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left:
			// The title back arrow finishes without the slide animation that the hardware back key
			// gets through exit.
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key is consumed here so that exit can add the reverse slide transition.
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void exit()
	{
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	

	@Override
	public void onFormatDisk(int result)
	{
		hindProgressDialog();
		if(result == 0)
		{
			showToast(getResources().getString(R.string.settings_device_format_success));
			// Free space is set to the whole volume from mDiskInfo, and used space
			// is reset to zero.
			mFreeDisk.setText(getSizeGB(mDiskInfo.dwVolume) + "GB");
		    mUsedDisk.setText("0GB");
		}else{
			// On failure the figures on screen are left unchanged.
			showToast(getResources().getString(R.string.settings_device_format_error));
		}
	}

}
