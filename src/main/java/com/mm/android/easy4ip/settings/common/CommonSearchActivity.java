/*
 * Search screen for either favorite groups or devices, chosen by the "type" intent extra. While
 * the box is empty it lists the saved search history for that type. While text is present it lists
 * keyword matches from the database. initUIByMode rebuilds the list for either mode and records
 * the mode on the adapter. The click handler reads that mode back to decide what a tap does. A tap
 * on a history row fills the box and searches. A tap on a result opens the group's channel list or
 * the device editor. saveToSQL keeps the history, newest first, at most ten entries.
 */
package com.mm.android.easy4ip.settings.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.collect.SettingsCollectChannelListActivity;
import com.mm.android.easy4ip.settings.common.adapter.CommonSearchAdapter;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.History;
import com.mm.db.HistoryManager;
import com.mm.widgets.edittext.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class CommonSearchActivity extends BaseActivity {

	/**
	 * Values 1 and 2 match the literal cases in initUIByMode and the mode read back from the
	 * adapter in the click handler.
	 */
	public static final int HISTORY_MODE = 1;
	public static final int SEARCHING_MODE = 2;
	public static final int COLLECT_TYPE = 3;
	public static final int DEVICE_TYPE = 4;

	@InjectView(R.id.settings_device_search)
	private ClearEditText mSearch;
	@InjectView(R.id.settings_search_device_list)
	private ListView mListView;
	@InjectView(R.id.settings_search_device_cancel)
	private TextView mCancel;
	/**
	 * Built over mGroupsData or mDevicesData, so those lists are refilled in place rather than
	 * replaced.
	 */
	private CommonSearchAdapter<?> mAdapter;
	private List<Device> mDevicesData = new ArrayList<Device>();
	private List<Group> mGroupsData = new ArrayList<Group>();
	private List<History> mHistories = new ArrayList<History>();
	/**
	 * Overwritten from the "type" extra in initViewElement; "collect" selects favorites, any other
	 * value selects devices, and it also serves as the history type key.
	 */
	private String mCurType = "device";

	@InjectView(R.id.settings_search_device_text_rl)
	private RelativeLayout mSearchTextArea;
	@InjectView(R.id.settings_search_no_data)
	private TextView mNoDataView;

	@InjectClickListener(value = R.id.settings_search_device_cancel)
	private void cancel(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		// Finishes with the same slide-out animation as the back key in onKeyDown.
		finish();
		overridePendingTransition(R.anim.common_search_portrait_enter,
				R.anim.common_search_portrait_exit);
	}

	@InjectClickListener(value = R.id.settings_delete_history)
	private void clear(View v) {
		// Deletes only the history of the current type, then redraws the now-empty history view.
		HistoryManager.instance().delHistoryByType(mCurType);
		initUIByMode(1);
	}

	private void initUIByMode(int mode) {
		List<Device> devs = new ArrayList<Device>();
		List<Group> gps = new ArrayList<Group>();
		String text = mSearch.getText().toString();
		switch (mode) {
		case 1:// 历史记录
			mHistories = HistoryManager.instance().getAllHistoryByType(mCurType);

			// With no history, the history header area is hidden.
			if (mHistories.size() == 0) {
				mSearchTextArea.setVisibility(View.GONE);
				
			} else {
				mSearchTextArea.setVisibility(View.VISIBLE);
				for (int i = 0; i < mHistories.size(); i++) {
					// History entries become placeholder Group or Device objects carrying only the
					// saved text as their name, which the click handler later reads back.
					if (mCurType.equals("collect")) {// 搜索收藏夹
						Group gp = new Group();
						gp.setGroupName(mHistories.get(i).getContent());
						gps.add(gp);
					} else {// 搜索设备
						Device dev = new Device();
						dev.setDeviceName(mHistories.get(i).getContent());
						devs.add(dev);
					}
				}

			}

			break;
		case 2:// 搜索过程中
			mSearchTextArea.setVisibility(View.GONE);

			if (mCurType.equals("collect")) {// 搜索收藏夹
				gps = GroupManager.instance().getGroupsByKeyword(text);
			} else {// 搜索设备
				devs = DeviceManager.instance().getDevByKeyword(text);
			}
			break;
		}

		// Copies into the adapter's own list; the no-result message appears only in search mode,
		// so empty history just shows an empty list.
		if (mCurType.equals("collect")) {
			mGroupsData.clear();
			for (Group gp : gps) {
				mGroupsData.add(gp);
			}
			if (mode == 2 && mGroupsData.size() == 0) {
				mNoDataView.setVisibility(View.VISIBLE);
				mNoDataView.setText(getResources().getString(R.string.settings_collect_no_search_result)); 
				mListView.setVisibility(View.GONE);
			} else {
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}

		} else {

			mDevicesData.clear();
			for (Device dev : devs) {
				mDevicesData.add(dev);
			}
			if (mode == 2 && mDevicesData.size() == 0) {
				mNoDataView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mNoDataView.setText(getResources().getString(R.string.settings_device_no_search_result));
			} else {
				mNoDataView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}
		// Stored on the adapter so the click handler can tell history rows from result rows
		// through getMode.
		mAdapter.setMode(mode);
		mAdapter.notifyDataSetChanged();

	}

	private void initViewElement() {

		mCurType = getIntent().getStringExtra("type");
		if (mCurType.equals("collect")) {
			mAdapter = new CommonSearchAdapter<Group>(
					R.layout.mydevice_search_list, mGroupsData,
					mCurType, this);
		} else {
			mAdapter = new CommonSearchAdapter<Device>(
					R.layout.mydevice_search_list, mDevicesData,
					mCurType, this);
		}
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null != mAdapter) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);

					// A history tap fills the box with that text and searches; a result tap opens
					// the matching screen.
					if (mAdapter.getMode() == CommonSearchActivity.HISTORY_MODE) {
						int count = 0;
						String result = "";
						if (mCurType.equals("collect")) {
							count = mGroupsData.get(position).getGroupName()
									.length();
							result = mGroupsData.get(position).getGroupName();
						} else {
							count = mDevicesData.get(position).getDeviceName().length();
							result = mDevicesData.get(position).getDeviceName();
						}
						// setText already fires afterTextChanged, which switches to search mode;
						// the selection then puts the cursor after the last character.
						mSearch.setText(result);
						mSearch.setSelection(count);
						initUIByMode(2);
						// Saving a term that is already in history moves it to the front.
						saveToSQL(mSearch.getText().toString());
					} else {
						Intent intent = new Intent();
						if ("collect".equals(mCurType)) {
							intent.setClass(CommonSearchActivity.this,
									SettingsCollectChannelListActivity.class);
							intent.putExtra("groupname",
									mGroupsData.get(position).getGroupName());
						} else {
							String sn = mDevicesData.get(position).getSN();
							// The device is looked up again by SN; if it is no longer stored, the
							// tap does nothing.
							Device dev = DeviceManager.instance().getDeviceBySN(sn);
							if(dev == null )
								return ;
							intent.putExtra("deviceSN", sn);// 跳转到编辑设备界面,传设备SN过去
							intent.setClass(CommonSearchActivity.this,
									SettingsEditDeviceActivity.class);
						}
						CommonSearchActivity.this.startActivity(intent);
						CommonSearchActivity.this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
						// The search screen is finished, so going back from the opened screen
						// skips it.
						CommonSearchActivity.this.finish();

					}
				}
			}
		});

		initUIByMode(HISTORY_MODE);
		mSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, even only spaces, shows search results; clearing the box
				// returns to history.
				if (!CommonSearchActivity.this.mSearch.getText().toString()
						.isEmpty()) {
					initUIByMode(SEARCHING_MODE);
				} else {
					initUIByMode(HISTORY_MODE);
				}
			}
		});
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
					// Only text with non-blank content is saved; the listener returns true, so the
					// editor action is always consumed.
					if(CommonSearchActivity.this.mSearch.getText().toString().trim().length()!=0)
						saveToSQL(mSearch.getText().toString());
				}
				return true;
			}
		});
	}

	/**
	 * Keeps history for the current type at no more than ten entries, newest at index 0. Example:
	 * with ten entries and a term already listed, it is deleted first (nine remain), no entry is
	 * dropped, and the re-added term brings the count back to ten.
	 */
	private void saveToSQL(String content) {


		for(History history :mHistories){
			if(history.getContent().equals(content)){//如果有这个历史了，就把这个删了再重新添加而且还要放到第一个
				HistoryManager.instance().delHistoryByID(history.getId());
				// If deleting the existing entry fails, nothing is added, so no duplicate appears.
				boolean isSave = HistoryManager.instance().delHistoryByID(history.getId());
				if(!isSave){//删除不成功，返回
					return;
				}
				mHistories.remove(history);
				// Leaving the loop right after the removal avoids iterating a list that has just
				// changed.
				break;
			}
		}
		
		// When ten entries are held, one is dropped both in memory and in the database before the
		// new term is added.
		if (mHistories.size() == 10) {
			mHistories.remove(0);
			HistoryManager.instance().delFirHistoryByType(mCurType);
		} 
		History history = new History();
		history.setType(mCurType);
		history.setContent(content);
		// Only a successful insert is mirrored into mHistories.
		if(HistoryManager.instance().addHistory(history)){
			mHistories.add(0, history);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.settings_common_search);

		super.onCreate(savedInstanceState);

		initViewElement();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the search slide-out animation, and the key event is still passed to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.common_search_portrait_enter,
					R.anim.common_search_portrait_exit);
		}
		return super.onKeyDown(keyCode, event);

	}

}
