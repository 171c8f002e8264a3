/*
 * Shows stored alarm events as a filterable list, lets the user select rows in an edit mode to
 * mark them read or delete them, and opens recorded playback for a tapped or pushed event. Each
 * onStart calls initData. initData filters events from EventManager by the saved filter index,
 * purges events whose device no longer exists, wraps each event with its channel and device names,
 * and toggles the empty view. The BitSet mSelected is indexed by list position and is handed to
 * both the adapter and the controller. The controller performs the deletes and read-marking and
 * calls back through deleteAllEvents, deleteSelectedEvents and setHadRead, which rebuild the list.
 * Bottom tab visibility is sent to the host activity as message 201 carrying a "visibility" int.
 */
package com.mm.android.easy4ip.event;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.c2dm.ChildDataCenter;
import com.mm.android.easy4ip.event.adapter.EventsListAdapter;
import com.mm.android.easy4ip.event.controller.EventsTabController;
import com.mm.android.easy4ip.event.pbinterface.IDeleteAllEvents;
import com.mm.android.easy4ip.event.pbinterface.ISetHasRead;
import com.mm.android.easy4ip.event.view.AlarmTypePopWindow;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.buss.c2dm.C2DMReciveListenter;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.utility.UIUtility;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.EventManager;
import com.mm.db.Events;
import com.mm.logic.utility.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件列表，显示主要逻辑及UI
 *
 */
public class EventsTabFragment extends BaseFragment implements
		BaseFragment.onKeyDownLister, C2DMReciveListenter, IDeleteAllEvents, ISetHasRead {
	@InjectView(R.id.list_edit_layout)
	private View mEditView;
	@InjectView(R.id.edit_hasread)
	private TextView mIsCheckedBtn;
	@InjectView(R.id.edit_delete)
	private TextView mDeleteBtn;
	@InjectView(R.id.list_edit)
	private ImageView mListEdit;
	@InjectView(R.id.list_select_all)
	private ImageView mListSelectAll;
	@InjectView(R.id.event_list)
	private ListView mListView;
	@InjectView(R.id.list_down)
	private ImageView mListDown;
	@InjectView(R.id.event_noitem)
	private View mNoEvent;
	@InjectView(R.id.list_message)
	private TextView mMessageTitle;
	@InjectView(R.id.list_category)
	private TextView mCategory;
	@InjectView(R.id.list_down_contain)
	private View mListDownContain;
	private EventsListElement mEventsElement;
	private String[] mAlarmTypes;
	private Activity mActivity;
	/**
	 * Indices run parallel to mAlarmTypes and are the filter state saved through
	 * setEventFliterState. Index 0 loads every event, and index 4 is computed as "none of 1 to 3"
	 * rather than queried by name.
	 */
	private String[] selectAlarmType = { "AllInfo", "VideoMotion",
			"VideoBlind", "FaceDetection","OtherInfo" };
	/**
	 * Bit i marks list position i as selected in edit mode. The same instance is passed to the
	 * adapter and the controller, so a toggle here shows on the next notifyDataSetChanged.
	 */
	private BitSet mSelected;
	private EventsListAdapter mAdapter;
	/**
	 * Events currently shown, kept in the same order as mEventsListElement. displayWhichEvents may
	 * replace this reference with a list returned by EventManager.
	 */
	private List<Events> mEventsList = new ArrayList<Events>();
	/**
	 * The adapter holds this exact List instance, so packEventsElement clears and refills it in
	 * place instead of reassigning it.
	 */
	private List<EventsListElement> mEventsListElement = new ArrayList<EventsListElement>();
	private EventsTabController mController;
	private AlarmTypePopWindow mPopupWindow;
	private boolean mIsPush;

	public EventsTabFragment() {
		super();

		mAdapter = null;
	}

 

	/**
	 * The controller reports back through this fragment for both delete and read callbacks.
	 * Registering with ChildDataCenter makes onReceive rebuild the list. mAlarmTypes must keep the
	 * same order as selectAlarmType.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new EventsTabController();
		mController.setDeleteAllEvents(this);
		mController.setHasRead(this);
		mActivity = getActivity();
		mAlarmTypes = new String[] {
				getResources().getString(R.string.event_type_all),
				getResources().getString(R.string.event_type_motion_detect),
				getResources().getString(R.string.event_type_video_tampering),
				getResources().getString(R.string.event_type_face_detect),
				getResources().getString(R.string.event_type_other) };
		setOnBackKeyLister(this);
	
		ChildDataCenter.instance().setReciveListener(this);
	}

	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_tab_view, container, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The view must be built first because the runnable posted by pushEvent calls gotoPlayBack,
	 * which refreshes through mAdapter.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViewElement(view);
		pushEvent();
	}
	
 

	private void initViewElement(View view) {
		
		isHideParentBottom(false);
		initAlarmTypeWindow();
		mSelected = new BitSet(mEventsListElement.size());
		mAdapter = new EventsListAdapter(mActivity, mSelected,
				mEventsListElement);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Taps arriving too close together are ignored, so a double tap cannot open
				// playback twice.
				if (!UIUtility.isFastDoubleClick()) {
					EventsListElement eventsListElement = (EventsListElement) mAdapter
							.getItem(position);
					if (mAdapter.getEditMode()) {
						// Flips the row's bit. The select-all icon shows as checked only when
						// every row is selected; for example, 2 of 3 rows selected gives
						// cardinality 2 != 3, so the cancel icon stays.
						mSelected.set(position, !mSelected.get(position));
						if (mSelected.cardinality() != mEventsListElement
								.size()) {
							mListSelectAll
									.setBackgroundResource(R.drawable.common_nav_checkall_cancel_n);
						} else {
							mListSelectAll
									.setBackgroundResource(R.drawable.common_nav_checkall_h);
						}
						// The read and delete buttons stay enabled only while at least one row is
						// selected.
						if (mSelected.cardinality() != 0) {
							mIsCheckedBtn.setEnabled(true);
							mDeleteBtn.setEnabled(true);
						} else {
							mIsCheckedBtn.setEnabled(false);
							mDeleteBtn.setEnabled(false);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// Outside edit mode a tap opens playback, then asks the controller to
						// refresh the unread count on MainActivity.
						Events e = eventsListElement.events;
						gotoPlayBack(e);
						mController
								.onUnReadEventsRefresh((MainActivity) getActivity());
					}
				}
			}

		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Long press works only outside edit mode. It reads mEventsList by position, which
				// relies on that list matching the adapter's order. Returning true consumes the
				// gesture.
				if (!mAdapter.getEditMode()) {
					final Events events = mEventsList.get(position);
					BaseFragment.showDeleteAndCancelDialog(
							mActivity,
							R.string.common_msg_del_confirm,
							new MyAlertDialog.OnClickListener() {

								@Override
								public void onClick(MyAlertDialog dialog,
										int which) {
									mController.onDeleteOneEvents(events);
								}
							});
				}
				return true;
			}
		});
	}

	/** 是否隐藏主界面底部tab */
	private void isHideParentBottom(boolean isHide) {
		// Sends the same message 201 as setMainMenuVisbility, with GONE or VISIBLE chosen by the
		// flag.
		Bundle bundle = new Bundle();
		bundle.putInt("visibility", isHide ? View.GONE : View.VISIBLE);
		postToActivity(201, bundle, getId());
	}

 

	@InjectClickListener(R.id.list_down)
	private void popList(View view) {

		// Opens the filter drop-down offset from the arrow and flips the arrow icon up; the
		// listener's onDismiss sets it back down.
		mPopupWindow.showAsDropDown(mListDown, -80, 25);
		mListDown.setBackgroundResource(R.drawable.message_body_list_up_h);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When shown again the fragment takes back the key listener and forces portrait; when
		// hidden it releases the listener.
		super.onHiddenChanged(hidden);
		setMainMenuVisbility(hidden ? View.GONE : View.VISIBLE);
		if (!hidden) {
			setOnBackKeyLister(this);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setOnBackKeyLister(null);
		}
	}

	@InjectClickListener(R.id.list_edit)
	private void onEditMode(View view) {
		// The selection is cleared on both entering and leaving edit mode, so stale bits never
		// carry over.
		mSelected.clear();
		if (!mAdapter.getEditMode()) {
			onInEditMode();
			mListEdit.setBackgroundResource(R.drawable.common_nav_cancel_n);
			mListSelectAll.setVisibility(View.VISIBLE);
		} else {
			onOutEditMode();
			mListEdit.setBackgroundResource(R.drawable.common_nav_edit_n);
			mListSelectAll.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void onInEditMode() {
		mAdapter.setEditMode(true);
		setMainMenuVisbility(View.GONE);
		mEditView.setVisibility(View.VISIBLE);
		// Both action buttons start disabled because nothing is selected yet. The filter drop-down
		// is hidden while editing.
		mIsCheckedBtn.setEnabled(false);
		mDeleteBtn.setEnabled(false);
		mListDownContain.setVisibility(View.GONE);
	}

	private void onOutEditMode() {
		mAdapter.setEditMode(false);
		setMainMenuVisbility(View.VISIBLE);
		mEditView.setVisibility(View.GONE);
		mListDownContain.setVisibility(View.VISIBLE);
		mListSelectAll.setVisibility(View.GONE);
		mListSelectAll
				.setBackgroundResource(R.drawable.common_nav_checkall_cancel_n);
		mListEdit.setBackgroundResource(R.drawable.common_nav_edit_n);
	}

	@InjectClickListener(R.id.edit_hasread)
	private void onSetHasRead(View view) {
		mController.onSetHasRead(mSelected, mAdapter);
	}

	@InjectClickListener(R.id.edit_delete)
	private void onDeleteEvents(View view) {
		showDeleteAndCancelDialog(mActivity, R.string.common_msg_del_confirm,
				new MyAlertDialog.OnClickListener() {

					@Override
					public void onClick(MyAlertDialog dialog, int which) {
						mController.onDeleteSelectedEvents(mSelected, mAdapter);
					}
				});

	}

	@InjectClickListener(R.id.list_select_all)
	private void onSelectAllEvents(View view) {
		// If every row is already selected, the bits in [0, size) are cleared; otherwise all are
		// set. For example, size 5 with cardinality 5 clears bits 0 to 4. An empty list counts as
		// "all selected" and the range call does nothing.
		boolean selected = mSelected.cardinality() == mEventsListElement.size();
		mSelected.set(0, mEventsListElement.size(), !selected);

		if (selected) {
			// 已经全部选中，取消全选
			mListSelectAll
					.setBackgroundResource(R.drawable.common_nav_checkall_cancel_n);
			mIsCheckedBtn.setEnabled(false);
			mDeleteBtn.setEnabled(false);
		} else {
			// 未全选
			mListSelectAll.setBackgroundResource(R.drawable.common_nav_checkall_h);
			mIsCheckedBtn.setEnabled(true);
			mDeleteBtn.setEnabled(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts unread events, those whose checked value equals 0, across all stored events rather
	 * than the filtered list, and sends the count to MainActivity as message 210 under
	 * "unReadCount".
	 */
	private void onNotifyEventsNum() {
		List<Events> mListEvents = EventManager.instance().getAllEvents();
		int count = 0;
		for (int i = 0; i < mListEvents.size(); ++i) {
			if (Integer.valueOf(0).equals(mListEvents.get(i).getChecked())) {
				count++;
			}
		}
		Bundle data = new Bundle();
		data.putInt("unReadCount", count);
		MyApplication.getInstance().getmMainActivity()
				.handleFragmentEvent(210, data, -1);
	}

	/** 根据事件时间获取该事件的开始结束时间，并进行回放 */
	private void gotoPlayBack(Events events) {

		// Builds a playback window centred on the alarm time. For level L below 4 the half-width
		// is 2^L * 15 seconds; for example, L=2 gives minuTimes -60, so playback runs from the
		// alarm time minus 60 s to plus 60 s. Levels of 4 and above use 300 s.
		Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(
				events.getDeviceSN(), events.getChannelNum());
		int pushTimeLevel = SharedPreferAccountUtility.getPushTime();
		int minuTimes = 0;
		if (pushTimeLevel < 4) {
			minuTimes = (0 - (int) Math.pow(2, pushTimeLevel)) * 15;
		} else {
			minuTimes = -300;
		}
		Date eventDate = TimeUtils.string2Date(events.getAlarmTime(),
				"yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(eventDate);
		calendar.add(Calendar.SECOND, minuTimes);
		Date startDate = calendar.getTime();
		calendar.setTime(eventDate);
		calendar.add(Calendar.SECOND, 0 - minuTimes);
		Date endDate = calendar.getTime();
		Bundle b = new Bundle();
		b.putSerializable("channel", channel);
		b.putSerializable("startTime", startDate);
		b.putSerializable("endTime", endDate);
		// 根据新的录像计划查询录像的逻辑 ，传递报警ID
		if (events.getAlarmId() != null && events.getAlarmId().length() > 0) {
			b.putString("strDevId", events.getDeviceSN());
			b.putInt("iChannelId", events.getChannelNum());
			b.putString("strAlarmId", events.getAlarmId());
		}

		Intent intent = new Intent();
		intent.setClass(mActivity, EventsPlayFragmentActivity.class);
		intent.putExtra("eventinfo", b);
		// Request code 132 is matched in onActivityResult to restore the bottom menu after
		// playback closes.
		startActivityForResult(intent, 132);
		// Marks the event as read in the database, then rebuilds the list so the row shows its new
		// state.
		EventManager.instance().setCheckedByID(events);
		refreshList();
		setMainMenuVisbility(View.GONE);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * Rebuilds all list data first, then tells the adapter to redraw.
	 */
	private void refreshList() {
		initData();
		mAdapter.notifyDataSetChanged();
	}

	private void setMainMenuVisbility(int visbility) {
		Bundle data = new Bundle();
		data.putInt("visibility", visbility);
		postToActivity(201, data, getId());
	}

	// 初始化所有告警类型的弹出框
	// 选择具体告警选项后进行该类告警数据刷新
	private void initAlarmTypeWindow() {
		final int itemWidth = getResources().getDimensionPixelOffset(
				R.dimen.message_popwindow_width);
		final int listHeight = getResources().getDimensionPixelOffset(
				R.dimen.alarmtype_list_height);
		mPopupWindow = new AlarmTypePopWindow(getActivity(), mAlarmTypes,
				itemWidth, listHeight);
		mPopupWindow
				.setAlarmTypeListPopListener(new AlarmTypePopWindow.AlarmTypeListPopListener() {

					@Override
					public void onClick(int pos) {
						// The chosen position is saved as the filter state, so it must index both
						// mAlarmTypes and selectAlarmType, and the list is rebuilt from it.
						mEventsList.clear();
						SharedPreferAccountUtility.setEventFliterState(pos);
						refreshList();
					}

					@Override
					public void onDismiss() {
						mListDown.setBackgroundResource(R.drawable.message_body_list_down_n);
					}
				});
	}

	@Override
	public void onDestroy() {
		// Dismisses the drop-down so it is not left showing after the fragment is destroyed.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		super.onDestroy();
		setOnBackKeyLister(null);
	}

	private void initNoEventView() {
		if (mEventsList.size() <= 0) {
			mListView.setVisibility(View.GONE);
			mNoEvent.setVisibility(View.VISIBLE);
			mListEdit.setEnabled(false);
		} else {
			mListView.setVisibility(View.VISIBLE);
			mNoEvent.setVisibility(View.GONE);
			mListEdit.setEnabled(true);

		}

	}

	/**
	 * Filters first, then purges orphaned events (which re-runs the filter), then wraps the rows
	 * for the adapter, then updates the empty view.
	 */
	private void initData() {
		displayWhichEvents();
		deleteDeleteedSN();
		packEventsElement();
		initNoEventView();
	}

	private void packEventsElement() {
		mEventsListElement.clear();
		for (int i = 0; i < mEventsList.size(); ++i) {

			String channnelName = ChannelManager.instance()
					.getChannelNameByDeviceSNAndNum(
							mEventsList.get(i).getDeviceSN(),
							mEventsList.get(i).getChannelNum());
			Device dev = DeviceManager.instance().getDeviceBySN(
					mEventsList.get(i).getDeviceSN());
			// Shown as the device name when no device with the event's serial number exists.
			String devName = "Deleted";
			if (dev != null) {
				devName = dev.getDeviceName();
			}
			mEventsElement = new EventsListElement(mEventsList.get(i),
					channnelName, devName);
			mEventsListElement.add(mEventsElement);
		}
	}

	// 筛选具体告警类型
	private void displayWhichEvents() {
		// Runs only while the fragment is attached because it reads resources. When detached,
		// mEventsList is left unchanged.
		if (mActivity != null && isAdded()) {
			mEventsList.clear();
			final int eventFliterState = SharedPreferAccountUtility
					.getEventFliterState();
			if (eventFliterState == 0) {
				mCategory.setText(mActivity.getResources().getString(
						R.string.event_categroy));
				mEventsList = EventManager.instance().getAllEventsDesc();
			} else if (eventFliterState == 4) {
				mCategory.setText(mActivity.getResources().getString(
						R.string.event_type_other));
				displayOtherEvents();
			} else {
				// States 1 to 3 query by the alarm type string at the same index, so the saved
				// state must stay within 0 to 4.
				mCategory.setText(mAlarmTypes[eventFliterState]);
				mEventsList = EventManager.instance()
						.getEventsItemByAlarmType(selectAlarmType[eventFliterState]);
			}
		}
	}
    // 筛选不属于任何告警类型的告警信息显示在其他告警信息中(mEventsList显示这些信息)
	private void displayOtherEvents() {
		// Appends to mEventsList, which displayWhichEvents has just cleared. Any event whose type
		// is not VideoMotion, VideoBlind or FaceDetection lands here, including a SceneChange type
		// set from a push.
		List<Events> allEvents = EventManager.instance().getAllEventsDesc();
		for (int i = 0;i < allEvents.size();i++) {
			if (!allEvents.get(i).getAlarmType().equals(selectAlarmType[1]) && !allEvents.get(i).getAlarmType().equals(selectAlarmType[2]) && !allEvents.get(i).getAlarmType().equals(selectAlarmType[3])) {
				mEventsList.add(allEvents.get(i));
			}
		}
	}
	// 删除已经删除设备的数据
	private void deleteDeleteedSN() {
		// Serial numbers may repeat, in which case each repeat is checked again. Events of any
		// device no longer found are deleted from the database, then the filter is re-run so
		// mEventsList drops them.
		List<String> snList = new ArrayList<String>();
		for (int i = 0; i < mEventsList.size(); i++) {
			snList.add(mEventsList.get(i).getDeviceSN());
		}
		for (int i = 0; i < snList.size(); i++) {
			if (DeviceManager.instance().getDeviceBySN(snList.get(i)) == null) {
				EventManager.instance().deleteEventItemByDeviceSN(
						snList.get(i));
			}
		}
		displayWhichEvents();
	}

	@Override
	public void onReceive() {
		// Skipped until the adapter exists. Otherwise the refresh is posted to mHandler so it runs
		// on the handler's thread.
		if (mAdapter != null) {
			mHandler.post(new Runnable() {
				public void run() {
					refreshList();
				}
			});
		}
	}

	@Override
	public void deleteAllEvents() {
		refreshList();
	}

	@Override
	public void deleteSelectedEvents() {
		// After a controller delete: closes the confirmation dialog, clears the selection,
		// rebuilds the list, updates the unread badge and leaves edit mode.
		if (null != mMyaAlertDialog) {
			mMyaAlertDialog.dismiss();
		}
		mSelected.clear();
		refreshList();
		onNotifyEventsNum();
		onOutEditMode();
		showToast(R.string.event_delete_success);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 132) {
			setMainMenuVisbility(View.VISIBLE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads on every start so changes made while the fragment was stopped show up.
		initData();
		onNotifyEventsNum();
	}

    // 格式化摧来的UTC时间
	private String changeUTC(long s) {
		// s is seconds since the epoch, formatted in UTC; for example, 0 gives "1970-01-01
		// 00:00:00".
		SimpleDateFormat ds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ds.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date da = new Date(s * 1000);
		String str = ds.format(da);
		return str;
	}

	/**
	 * Posted to mHandler so it runs after the view setup. Only arguments with "isPushEvent" true
	 * are handled. msg must parse as JSON to reach either format branch; a JSONException leaves
	 * events with no fields set before the lookup.
	 */
	private void pushEvent() {
		mHandler.post(new Runnable() {
			public void run() {
				Bundle data = EventsTabFragment.this.getArguments();
				if (data != null) {
					mIsPush = data.getBoolean("isPushEvent", false);
					if (mIsPush) {
						String msg = data.getString("msg");
						Events events = new Events();
						try {
							JSONObject dataJson = new JSONObject(msg);
							if (dataJson.has("id")) {
								Log.i("info", "new");
								if (dataJson.has("alarmtype")) {
									events.setAlarmType(dataJson
											.getString("alarmtype"));
								}
								if (dataJson.has("alarmsubtype")) {
									String alarmSubType = dataJson
											.getString("alarmsubtype");
									// A "SceneChange" subtype replaces the main alarm type.
									if ("SceneChange".equals(alarmSubType)) {
										events.setAlarmType(alarmSubType);
									}
								}
								if (dataJson.has("time")) {
									events.setAlarmTime(changeUTC(Long.valueOf(
									// 格式化UTC时间
											dataJson.getString("time"))));
								}
								if (dataJson.has("did")) {
									events.setDeviceSN(dataJson
											.getString("did"));
								}
								if (dataJson.has("cid")) {
									events.setChannelNum(Integer
											.valueOf(dataJson.getString("cid")));
								}
								if (dataJson.has("id")) {
									events.setAlarmId(dataJson
											.getString("id"));
								}
							} else {
								// 旧格式的推送消息
								try {
									Log.i("info", "old");
									// The legacy format takes the text before "::||", splits it on
									// "::" and reads fields 1 to 4 as serial, channel, type and
									// time, cutting the time at the first double quote.
									String sn = msg.split("::\\|\\|")[0];
									String[] infos = sn.split("::");
									events.setDeviceSN(infos[1]);
									events.setChannelNum(Integer
											.valueOf(infos[2]));
									events.setAlarmType(infos[3]);
									events.setAlarmTime(infos[4].split("\"")[0]);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
						}
						// Playback opens only if a stored event matches the parsed fields, and it
						// uses that stored copy.
						Events tmpEvents = EventManager.instance()
								.getEventsByItsInfo(events);
						if (tmpEvents != null) {
							gotoPlayBack(tmpEvents);
						}
					}
				}
			}
		});
	}

	@Override
	public void handleMessege(Message msg) {
	}

	@Override
	public void setHadRead() {
		// Called by the controller after rows are marked read. It leaves edit mode, rebuilds the
		// list and refreshes the unread count.
		onOutEditMode();
		refreshList();
		mAdapter.notifyDataSetChanged();
		mController.onUnReadEventsRefresh((MainActivity) getActivity());
		showToast(R.string.event_read_success);
	}
}
