/*
 * The flow matches GetNewDevConfigTask: doTask builds an IN_GetNewDevConfig from msg and commonId
 * and lets ConfigManager.getNewDevConfig fill mInfo in place. onPostExecute reports on the main
 * thread. If login fails, doTask never runs and the listener gets the login error with mInfo as it
 * was given.
 */
package com.mm.buss.commonconfig;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.OUT_GetNewDevConfig;

/**
 * Reads the named system information msg of channel commonId (JSON, parsed like a configuration)
 * into the object given; the result is 0 or the error code.
 */
public class QueryNewSystemInfoTask extends BaseTask {

	public interface OnQueryNewSystemInfoResultListener {
		/**
		 * The argument order differs from OnGetNewDevConfigResult: error code first, channel id
		 * second.
		 */
		void OnQueryNewSystemInfoResult(int errorCode, int commonId, Object data);
	}

	private int mCommonId;
	private String mCommand;
	private Object mInfo;
	private OnQueryNewSystemInfoResultListener mListener;

	public QueryNewSystemInfoTask(Device device, int commonId, String msg, Object obj, OnQueryNewSystemInfoResultListener listener) {
		mLoginDevice = device;
		mCommonId = commonId;
		mCommand = msg;
		mInfo = obj;
		mListener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_GetNewDevConfig input = new IN_GetNewDevConfig();
		input.nStrCommand = mCommand;
		input.nChannelID = mCommonId;
		OUT_GetNewDevConfig output = new OUT_GetNewDevConfig();
		// The listener receives this same object, filled or not, so callers must check errorCode
		// before reading it.
		output.outData = mInfo;
		if (!ConfigManager.instance().getNewDevConfig(loginHandle.handle, input, output)) {
			// The code comes from the output struct; INetSDK.GetLastError is not consulted.
			return output.nErrorCode;
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.OnQueryNewSystemInfoResult(result, mCommonId, mInfo);
		}
	}
}
