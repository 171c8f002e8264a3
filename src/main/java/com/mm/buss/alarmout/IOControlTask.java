package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

/**
 * Switches alarm outputs of a device: each control's state (1 on, 0 off) is set on its output
 * index. The listener gets 0 or the device's error, with the controls that were sent.
 */
public class IOControlTask extends BaseTask {

	public interface IOControlListener {
		void onControlListener(int result, ALARM_CONTROL[] controls);
	}

	private ALARM_CONTROL[] mControls;
	private IOControlListener mListener;

	public IOControlTask(Device device, ALARM_CONTROL[] controls, IOControlListener listener) {
		mLoginDevice = device;
		mControls = controls;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		// type 2: alarm output channels
		if (!INetSDK.IOControl(loginHandle.handle, 2, mControls, 5000)) {
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onControlListener(result, mControls);
		}
	}
}
