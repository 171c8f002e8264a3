/*
 * Lists the accounts a device is shared with, and lets the user cancel a share or open
 * AddShareActivity to add one. The device serial number comes from the intent. mSharedDevices
 * feeds the adapter and is refilled from SharedDeviceManager on every onResume, so shares added
 * elsewhere appear on return. Cancelling goes through a confirm dialog, remembers the row in
 * mCurPosition and runs ShareConfigTask. onShareConfigResult then removes the share locally,
 * reloads the list, and clears the device's hasAccounts flag when no share is left.
 * setNOItemImageView swaps the list for an empty-state view whenever the list is empty.
 */
package com.mm.android.easy4ip.settings.mydevice.editdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.mydevice.editdevice.adapter.SharedDeviceListAdapter;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.settings.ShareConfigTask;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.SharedDevice;
import com.mm.db.SharedDeviceManager;
import com.mm.logic.utility.ParseUtil;
import com.mm.common.utility.UIUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity implements TitleClickListener, SharedDeviceListAdapter.OnCancelBtnListener, ShareConfigTask.OnShareConfigResultListener
{
	@InjectView(R.id.share_list)
	private ListView mListView;
	@InjectView(R.id.share_list_add)
	private TextView mAddShare;
	@InjectView(R.id.share_list_title)
	private CommonTitle mTitle;
	@InjectView(R.id.share_list_no_data)
	private LinearLayout mNoDataView;

	/**
	 * Passed to the adapter and never reassigned; it is only cleared and refilled in place, each
	 * time followed by notifyDataSetChanged.
	 */
	private List<SharedDevice> mSharedDevices = new ArrayList<SharedDevice>();
	
	private SharedDeviceListAdapter mAdapter;
	private String mDeviceSN;
	/**
	 * Row index of the share being cancelled; set in the confirm handler and read back in
	 * onShareConfigResult.
	 */
	private int mCurPosition;
	private int mUserID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.settings_edit_device_share_list);
		super.onCreate(savedInstanceState);
		initViewElement();
	}

	private void initViewElement()
	{
		initTitle();
		mUserID = SharedPreferAppUtility.getUserID();
		mDeviceSN = getIntent().getStringExtra("deviceSN");
		// Both listener arguments are this activity, so cancel taps on a row arrive in
		// onCancelBtnResult.
		mAdapter = new SharedDeviceListAdapter(R.layout.settings_share_list_item, mSharedDevices, ShareListActivity.this, ShareListActivity.this);
		mListView.setAdapter(mAdapter);
	}

	private void initTitle()
	{
		mTitle.setTitleText(getResources().getString(R.string.settings_device_share_list_title));
		mTitle.setRightVisibility(View.VISIBLE);
		mTitle.setRightListener(this);
		mTitle.setRightIcon(R.drawable.common_add_selector);
		mTitle.setLeftListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mSharedDevices != null)
		{
			mSharedDevices.clear();
		}
		// Reloading on each resume picks up shares added in AddShareActivity.
		mSharedDevices.addAll(SharedDeviceManager.instance().getAllDeviceBySN(mDeviceSN));
		mAdapter.notifyDataSetChanged();
		setNOItemImageView();
	}
	
	@Override
	public void onShareConfigResult(int errCode)
	{

		hindProgressDialog();
		// Only 20000 counts as success; any other code shows the error toast and leaves the list
		// and database untouched.
		if (errCode == 20000)
		{
			showToast(getResources().getString(R.string.settings_device_cancel_share_success));
			// mCurPosition is read before the list is cleared; reloading first could point it at
			// another row or past the end.
			SharedDeviceManager.instance().delSharedByAccount(mSharedDevices.get(mCurPosition).getToAccount());
			mSharedDevices.clear();
			mSharedDevices.addAll(SharedDeviceManager.instance().getAllDeviceBySN(mDeviceSN));
			mAdapter.notifyDataSetChanged();
			setNOItemImageView();
			Device device = DeviceManager.instance().getDeviceBySN(mDeviceSN);
			// hasAccounts is set to 0 only when the last share is gone, and the device record is
			// written back either way.
			if (mSharedDevices.size() == 0)
			{
				device.setHasAccounts(0);
			}
			DeviceManager.instance().updateDevice(device);
			
		}else {
			
			showToast(getResources().getString(R.string.settings_device_cancel_share_error));
		}
	}

	private void setNOItemImageView()
	{
		if (mSharedDevices.size() <= 0)
		{
			mNoDataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else
		{
			mNoDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@InjectClickListener(R.id.share_list_add)
	private void addShare(View view)
	{
		goAddShare();
	}

	@Override
	public void onCancelBtnResult(final int position)
	{
		showConfirmAndCancelDialog(ShareListActivity.this, R.string.settings_cancel_share_confirm, new MyAlertDialog.OnClickListener()
		{

			@Override
			public void onClick(MyAlertDialog dialog, int which)
			{
				// The position is stored only after the user confirms, so a dismissed dialog
				// leaves the previous value in place.
				mCurPosition = position;
				showProgressDialog("", false);
				List<SharedDevice> list = new ArrayList<SharedDevice>();
				list.add(mSharedDevices.get(mCurPosition));
				// The one share is wrapped in a single-element list before being turned into JSON;
				// the reply comes back in onShareConfigResult.
				String data = ParseUtil.parseUnSharedDeviceToJSON(list).toString();
				ShareConfigTask task = new ShareConfigTask(false, mUserID, mDeviceSN, data, ShareListActivity.this);
				task.execute();
			}

		});

	}

	@Override
	public void onClick(View v)
	{
		// Ignores a second tap that comes too soon, so the add screen is not opened twice.
		if (UIUtility.isFastDoubleClick())
		{
			return;
		}
		switch (v.getId())
		{
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				goAddShare();
				break;
			default:
				break;
		}
	}

	private void goAddShare()
	{
		Intent intent = new Intent(ShareListActivity.this, AddShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("deviceSN", mDeviceSN);
		// The cast holds because the field is an ArrayList, which is Serializable.
		bundle.putSerializable("sharedDevices", (Serializable) mSharedDevices);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key finishes with the reverse slide, while the title back arrow in onClick
			// finishes without it.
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

}
