/*
 * The constructor stores the device and the request. doTask runs on the background thread with a
 * live login handle and lets ConfigManager.getNewDevConfig fill mConfig. onPostExecute then hands
 * the code, channel id and the same mConfig to the listener on the main thread. When login fails,
 * doTask is skipped and the listener gets the login error with mConfig untouched.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the named configuration msg of channel commonId from the device into the object given;
 * the result is 0 or the error code.
 */
public class GetNewDevConfigTask extends BaseTask {

	public interface OnGetNewDevConfigResultListener {
		void OnGetNewDevConfigResult(int commonId, int errorCode, Object data);
	}

	private int mCommonId;
	private String mCommand;
	private Object mConfig;
	private OnGetNewDevConfigResultListener mListener;

	public GetNewDevConfigTask(Device device, int commonId, String msg, Object obj, OnGetNewDevConfigResultListener listener) {
		mLoginDevice = device;
		mCommonId = commonId;
		mCommand = msg;
		mConfig = obj;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig input = new IN_GetNewDevConfig();
		input.nStrCommand = mCommand;
		input.nChannelID = mCommonId;
		OUT_GetNewDevConfig output = new OUT_GetNewDevConfig();
		// The caller's object is the output target, so it is filled in place; it is passed back
		// even on failure, so check errorCode first.
		output.outData = mConfig;
		if (!ConfigManager.instance().getNewDevConfig(loginHandle.handle, input, output)) {
			// The code is taken from the output struct, not from INetSDK.GetLastError.
			return output.nErrorCode;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnGetNewDevConfigResult(mCommonId, result, mConfig);
		}
	}
}
