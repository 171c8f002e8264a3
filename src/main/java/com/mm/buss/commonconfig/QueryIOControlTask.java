package com.mm.buss.commonconfig;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

/**
 * Queries the states of the device's IO channels of type commonId (1 alarm inputs, 2 alarm
 * outputs) into the ALARM_CONTROL array given; the result is 0 or the SDK's last error.
 */
public class QueryIOControlTask extends BaseTask {

	public interface OnQueryIOControlResultListener {
		void OnQueryIOControlResult(int errorCode, int commonId, Object data);
	}

	private int mCommonId;
	private Object[] mStates;
	private OnQueryIOControlResultListener mListener;

	public QueryIOControlTask(Device device, int commonId, Object[] msg, OnQueryIOControlResultListener listener) {
		mLoginDevice = device;
		mCommonId = commonId;
		mStates = msg;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		ALARM_CONTROL[] states = new ALARM_CONTROL[mStates.length];
		for (int i = 0; i < states.length; i++) {
			states[i] = new ALARM_CONTROL();
		}
		Integer count = new Integer(0);
		if (!INetSDK.QueryIOControlState(loginHandle.handle, mCommonId, states, count, 5000)) {
			return INetSDK.GetLastError();
		}
		System.arraycopy(states, 0, mStates, 0, states.length);
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnQueryIOControlResult(result, mCommonId, mStates);
		}
	}
}
