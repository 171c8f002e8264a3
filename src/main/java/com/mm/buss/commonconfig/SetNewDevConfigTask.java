/*
 * The constructor keeps the device, channel, command name and object. doTask sends them through
 * ConfigManager.setNewDevConfig on the background thread, and onPostExecute passes only the
 * resulting code to the listener on the main thread. A failed login skips doTask and reports the
 * login error instead.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

/**
 * Writes the configuration object as the named configuration msg of channel commonId; the result
 * is 0 or the error code.
 */
public class SetNewDevConfigTask extends BaseTask {

	public interface OnSetNewDevConfigResultListener {
		void OnSetNewDevConfigResult(int errorCode);
	}

	private int mCommonId;
	private String mCommand;
	private Object mConfig;
	private OnSetNewDevConfigResultListener mListener;

	public SetNewDevConfigTask(Device device, int commonId, String msg, Object obj, OnSetNewDevConfigResultListener listener) {
		mLoginDevice = device;
		mCommonId = commonId;
		mCommand = msg;
		mConfig = obj;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig input = new IN_SetNewDevConfig();
		input.nCommand = mCommand;
		// The config travels in the input struct; the output struct is read only for its error
		// code.
		input.nCommandObject = mConfig;
		input.nChannelID = mCommonId;
		OUT_SetNewDevConfig output = new OUT_SetNewDevConfig();
		if (!ConfigManager.instance().setNewDevConfig(loginHandle.handle, input, output)) {
			return output.nErrorCode;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			// Neither the channel id nor the object is passed back, so the caller must remember
			// which write this was.
			mListener.OnSetNewDevConfigResult(result);
		}
	}
}
