/*
 * Asks the user to retype the device password before formatting the device's disk, then reports
 * success back to the screen that started it. The device and disk snapshot arrive as intent
 * extras. The device name is shown read-only, and the password field filters its input and blocks
 * the copy/paste menu. sure compares the typed text with the decrypted stored password: a mismatch
 * shows a toast and finishes with no result, while a match runs FormatDiskTask. onFormatDisk sets
 * RESULT_OK and finishes only on success, so the caller updates its figures only then.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.easy4ip.R;
import com.mm.buss.settings.FormatDiskTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DiskVerifyActivity extends BaseActivity implements FormatDiskTask.OnFormatDiskListener
{

	// 设备名称
	@InjectView(R.id.settings_disk_device_name)
	private EditText mDeviceName;
	// 密码
	@InjectView(R.id.settings_disk_device_psw)
	private EditText mDevicePsw;
	@InjectView(R.id.disk_verify_sure)
	private TextView mSure;
	@InjectView(R.id.configuration)
	private ImageView mConfig;
	

	private Device mDevice;
	private NET_DEV_DISKSTATE mDiskInfo;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.settings_disk_verify);
		super.onCreate(savedInstanceState);
		mDevice = (Device) getIntent().getSerializableExtra("device");
		// The disk snapshot is handed on to FormatDiskTask unchanged.
		mDiskInfo = (NET_DEV_DISKSTATE) getIntent().getSerializableExtra("diskInfo");
		mDevicePsw.addTextChangedListener(new GenericTextWatcher(mDevicePsw));
		mDevicePsw.setCustomSelectionActionModeCallback(new GenericCopyPatse());
		mDevicePsw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		mDevicePsw.setTypeface(Typeface.DEFAULT);
		mDevicePsw.requestFocus();
		mDeviceName.setText(mDevice.getDeviceName());
		// Disabled so the name is display-only and cannot be edited.
		mDeviceName.setEnabled(false);
	}
	
	
	@InjectClickListener(R.id.configuration)
	private void onBackClick(View view)
	{
		finish();
	}
	
	
	@InjectClickListener(R.id.disk_verify_sure)
	private void sure(View view)
	{
		Easy4IpComponentApi api = Easy4IpComponentApi.instance();
		String userKey=api.AesDecrypt(Logic.instance().getUserPwd(), mDevice.getPassWord());
		// Compared exactly and untrimmed against the decrypted value, while the watcher's enable
		// check trims.
		if(!mDevicePsw.getText().toString().equals(userKey))
		{
			mDevicePsw.requestFocus();
			showToast(R.string.settings_device_psw_wrong);
			// A wrong password closes the screen without setting a result, so DiskInfoActivity
			// leaves its figures as they were.
			finish();
		}else{
			showProgressDialog("", false);
			FormatDiskTask task	= new FormatDiskTask(mDevice,mDiskInfo,DiskVerifyActivity.this);
			task.execute();
		}
	}
	
	
	private static String stringChineseFilter(String str) throws PatternSyntaxException
	{
		// Matches one character in the range U+4E00 to U+9FA5; replaceAll removes every such
		// character and keeps everything else in order.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}
	
	
	
	/**
	 * 通用输入过滤
	 * 
	 */
	private class GenericTextWatcher implements TextWatcher
	{
		private EditText editText;

		private GenericTextWatcher(EditText editText)
		{
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// Reads the field's whole current text rather than using s, and strips any character
			// in the filtered range.
			String editable = editText.getText().toString();
			String str = stringChineseFilter(editable);
			if (!editable.equals(str))
			{
				// setText fires this watcher again; on that pass nothing is left to strip, so the
				// replacement does not repeat.
				editText.setText(str);
				showToast(R.string.common_msg_illeagl_chinese);
			}
			// Puts the cursor back at the end, since setText would otherwise leave it at the
			// start.
			editText.setSelection(editText.length());
			
			// 密码为空时不能点击确定
			String psw = mDevicePsw.getText().toString().trim();
			if (psw.length() == 0)
			{
				mSure.setEnabled(false);
			} else
			{
				mSure.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

	}

	
	
	/**
	 * 禁用输入框中长按显示的复制粘贴功能
	 * 
	 */
	private class GenericCopyPatse implements ActionMode.Callback
	{
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// Returning false makes Android abort the action mode, so the long-press copy/paste
			// bar never appears.
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode)
		{

		}
	}
	
	@Override
	public void onFormatDisk(int result)
	{
		hindProgressDialog();
		if(result == 0)
		{
			showToast(getResources().getString(R.string.settings_device_format_success));
			// RESULT_OK is what DiskInfoActivity.onActivityResult waits for before showing the
			// disk as empty.
			setResult(RESULT_OK);
			finish();
		}else{
			// On failure the screen stays open, so the user can try again.
			showToast(getResources().getString(R.string.settings_device_format_error));
		}
	}

}
