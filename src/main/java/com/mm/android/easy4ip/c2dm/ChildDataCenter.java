/*
 * Singleton that supplies the app-specific steps run for each push payload. parseMsgandSave turns
 * the text into an Events record and stores it only when a local device has its serial.
 * checkMsgNum trims the stored table and pushes the unread count to the main activity.
 * showNotification posts the alert, reading serial, type and time from the inherited msgEvents
 * field; its msg argument is only forwarded in the tap intent.
 */
package com.mm.android.easy4ip.c2dm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.MyApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.buss.c2dm.BaseDataCenter;
import com.mm.db.DeviceManager;
import com.mm.db.EventManager;
import com.mm.db.Events;
import com.mm.logic.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理中心
 * 1.接收到消息后将其保存至本地数据库.
 * 2.检测是否滚动删除.
 * 3.刷新紧急事件列表的提示.
 * 4.发送通知.
 * 
 */
public class ChildDataCenter extends BaseDataCenter {
	/**
	 * Guards the count, trim and recount in checkMsgNum; as there is only one instance, this
	 * serializes all callers.
	 */
	private Object lockObj = new Object();
	
	private static ChildDataCenter childDataCenter;
	
	private ChildDataCenter(){
		 LogHelper.d("C2DM", "ChildDataCenter \ufffd\ufffd\ufffd\uceaf\ufffd\ufffd", null);
	}
	
	public static synchronized ChildDataCenter instance() {
		if (childDataCenter == null) {
			childDataCenter = new ChildDataCenter();
		}
		return childDataCenter;
	}
	
	@Override
	protected Events parseMsgandSave(String origntempStr) {
		Events events = null;
		events = new Events();
		try {
			// Only text that parses as a JSON object reaches either format branch; anything else
			// throws JSONException here and the method returns null.
			JSONObject jsonObject = new JSONObject(origntempStr);
			// An id key marks the newer format; each field is copied only when its key is present.
			if (jsonObject.has("id")) { //New format
				Log.i("info", "new");
				if(jsonObject.has("alarmtype"))
					events.setAlarmType(jsonObject.getString("alarmtype"));
				if(jsonObject.has("alarmsubtype")){
					String subType = jsonObject.getString("alarmsubtype");
					// A SceneChange subtype replaces whatever alarmtype set.
					if("SceneChange".equals(subType))
						events.setAlarmType(subType);
				}
				if(jsonObject.has("time"))
					events.setAlarmTime(changeUTC(Long.valueOf(jsonObject.getString("time"))));
				if(jsonObject.has("did"))
					events.setDeviceSN(jsonObject.getString("did"));
				if(jsonObject.has("cid"))
					events.setChannelNum(Integer.valueOf(jsonObject.getString("cid")));
				if(jsonObject.has("id"))
					events.setAlarmId(jsonObject.getString("id"));
				Log.i("info", events.toString());
				// Events for serials with no local device are not stored, and null is returned.
				if( DeviceManager.instance().getDeviceBySN(events.getDeviceSN()) != null){
				EventManager.instance().addEventsItem(events);	
				}else {
					Log.i("info", "event is null");
					events = null;
				}
			} else{ //Old format
				  try{
					    Log.i("info", "old");
					    // The old format splits the raw text. For
					    // {"p::ABC::3::VideoMotion::T":""}, which has no ::||, the split on ::
					    // gives serial ABC, channel 3 and type VideoMotion. The text before the
					    // first quote in the fifth field, T, becomes the alarm time.
					    String origntempStrs[] = origntempStr.split("::\\|\\|");
						String[] strs = origntempStrs[0].split("::");
						events.setDeviceSN(strs[1]);
						events.setChannelNum(Integer.valueOf(strs[2]));
						events.setAlarmType(strs[3]);
						String[] strtimes = strs[4].split("\"");
						events.setAlarmTime(strtimes[0]);
						if( DeviceManager.instance().getDeviceBySN(strs[1]) != null){
						EventManager.instance().addEventsItem(events);	
						}else{
							Log.i("info", "event is null");
							events = null; 
						}
				
				}catch(Exception e){
					// Too few fields or a non-numeric channel land here and yield null.
					e.printStackTrace();
					
					events = null;
				}
			}
		} catch (JSONException e) {
			events = null;
		}
		return events;
	}


	@Override
	protected void showNotification(Context context, String msg) {
		Log.i("info", "showNotification");
		// The device is looked up again by the stored event's serial to get its name; the text is
		// the alarm label, four spaces, then the device name.
		String deviceName = DeviceManager.instance().getDeviceBySN(msgEvents.getDeviceSN()).getDeviceName();
		String alarmStr = StringUtility.getAlarmStringByType(context, msgEvents.getAlarmType());
		String content = alarmStr + "    " + deviceName;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, content,
				System.currentTimeMillis());
		notification.vibrate = new long[] { 100, 250, 100, 500 };
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent intent = new Intent();
		intent.putExtra("isPush", true);
		intent.putExtra("msg", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A tap opens MainActivity when the app has a recent task or the saved loginState is true,
		// and LoginActivity otherwise.
		boolean appIsLive = appIsLive(context);
		if (appIsLive) {
			intent.setClass(context, MainActivity.class);
		} else {
			SharedPreferAppUtility.init(context);
			Boolean loginState = SharedPreferAppUtility
					.getLoginingAndState().get("loginState");
			if (loginState) {
				intent.setClass(context, MainActivity.class);
			} else {
				intent.setClass(context,
						LoginActivity.class);
			}
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, each new alarm updates the extras of the
		// one pending intent instead of making another.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent; // setLatestEventInfo left the platform in API 23
		notification.extras.putString(Notification.EXTRA_TITLE, msgEvents.getAlarmTime());
		notification.extras.putString(Notification.EXTRA_TEXT, content);
		// The fixed id R.string.app_name makes each alarm replace the previous notification rather
		// than stack.
		manager.notify(R.string.app_name, notification);
		if (mListener != null) {
			mListener.onReceive();
		}
	}

	@Override
	protected void checkMsgNum(Context context) {	
		synchronized (lockObj) {
		int eventCount = EventManager.instance().getEventCount();
		System.out.println("eventCount++"+eventCount);
		// Each call removes at most one row through deleteEventItemByFirst, so with one insert per
		// message a count of 51 drops back to 50.
		if(eventCount > 50){
			EventManager.instance().deleteEventItemByFirst();
			System.out.println("max50++++++++++++");
		}
		onNotifyEventsNum();
		}
	}
	
	/**
	 * True when any recent task's base intent belongs to this app's package; entries that throw,
	 * such as ones without a component, are skipped.
	 */
	private boolean appIsLive(Context context) {
		int pid = -1;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> listInfo = activityManager.getRecentTasks(
				Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		if (listInfo != null)
			for (ActivityManager.RecentTaskInfo info : listInfo) {
				try {
					if (context.getApplicationContext().getPackageName()
							.equals(info.baseIntent.getComponent().getPackageName())) {
						pid = info.id;
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		return (pid != -1) ? true : false;
	}
	
	/**
	 * 将UTC秒数格式化为UTC时间字符串
	 */
	private String changeUTC(long utcTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Seconds are scaled to milliseconds for Date, e.g. 90 becomes 90000.
		Date date = new Date(utcTime * 1000);
		return sdf.format(date);
	}
	
	/** 通知更新未读告警更新的数量,刷新紧急事件界面
	 *  */
	private void onNotifyEventsNum(){
		List<Events> eventsList = EventManager.instance().getAllEvents();
		int i, size = eventsList.size(), unReadCount = 0;
		for (i = 0; i < size; i++) {
			// An event counts as unread only when its checked value equals 0; a null value counts
			// as read.
			if(Integer.valueOf(0).equals(eventsList.get(i).getChecked()))
				unReadCount++;
		}
		
		Bundle bundle = new Bundle();
		bundle.putInt("unReadCount", unReadCount);
		// The count reaches the screen only while the application holds a main activity.
		if (MyApplication.getInstance().getmMainActivity() != null) {
			MyApplication.getInstance().getmMainActivity().handleFragmentEvent(210, bundle, -1);
		}
	}

}
