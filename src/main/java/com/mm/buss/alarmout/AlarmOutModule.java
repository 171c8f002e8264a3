package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.mm.db.Device;

/**
 * The alarm outputs of a device. queryStates reads the on/off state of each output and reports
 * 0 with the outputs, or QUERY_FAILED with none when the device could not be asked.
 */
public class AlarmOutModule {

	public static final int QUERY_FAILED = -1;

	private static AlarmOutModule sInstance;

	public static synchronized AlarmOutModule instance() {
		if (sInstance == null) {
			sInstance = new AlarmOutModule();
		}
		return sInstance;
	}

	public void queryStates(Device device, final QueryAlarmOutStateTask.OnQueryAlarmOutStateListener listener) {
		new QueryAlarmOutStateTask(device, new QueryAlarmOutStateTask.OnQueryAlarmOutStateListener() {
			@Override
			public void onQueryResult(int result, String key, ALARM_CONTROL[] controls) {
				if (listener == null) {
					return;
				}
				if (result != 0 || controls == null) {
					listener.onQueryResult(QUERY_FAILED, key, new ALARM_CONTROL[0]);
				} else {
					listener.onQueryResult(0, key, controls);
				}
			}
		}).execute();
	}
}
