/*
 * Wraps NetSDK device-configuration calls. The synchronous methods return success as a boolean and
 * put any failure code into the output object's nErrorCode. The Async methods start a task that
 * gets this object as its listener. Each task result is then forwarded to the one registered
 * ConfigCallback, and results are dropped when none is set.
 */
package com.mm.buss.commonconfig;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.mm.db.Device;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.IN_GetNewDevConfig;
import com.mm.params.IN_SetNewDevConfig;
import com.mm.params.OUT_GetDevConfig;
import com.mm.params.OUT_GetNewDevConfig;
import com.mm.params.OUT_SetNewDevConfig;

@SuppressLint("UseValueOf")
public class ConfigManager implements GetNewDevConfigTask.OnGetNewDevConfigResultListener, SetNewDevConfigTask.OnSetNewDevConfigResultListener, QueryNewSystemInfoTask.OnQueryNewSystemInfoResultListener, QueryIOControlTask.OnQueryIOControlResultListener {
	private static ConfigManager mConfigManager;
	/**
	 * Only one callback at a time: setCallback replaces the previous one, and a null callback
	 * silently discards task results.
	 */
	private ConfigCallback mCallback;
	/**
	 * Size of the JSON character buffer, 30720 chars, used for both reading and writing new-style
	 * config; larger payloads do not fit.
	 */
	private final int BUFFERLEN = 1024*30;
	public ConfigManager() {

	}
	
	public static ConfigManager instance() {
		if(mConfigManager == null) {
			mConfigManager = new ConfigManager();
		}
		
		return mConfigManager;
	}
	
	public void setCallback(ConfigCallback callback) {
		mCallback = callback;
	}
	
	public ConfigCallback getCallback() {
		return mCallback;
	}
	
	/**
	 * Fills output.outData in place with the legacy config structure. On failure, the error passed
	 * to the SDK call is copied into output.nErrorCode.
	 */
	public boolean getDevConfig(long loginHandle, IN_GetDevConfig input, OUT_GetDevConfig output) {
		boolean ret = true;
		Integer error = new Integer(0);
		if (!INetSDK.GetDevConfig(loginHandle, input.nCommand, input.nChannelID, output.outData, error, 5000)) {
			ret = false;
			output.nErrorCode = error;
		}

		return ret;
	}

	/**
	 * Works in two steps: the device config is fetched as JSON text, then ParseData decodes it
	 * into output.outData. A fetch failure reports INetSDK.GetLastError(), while a parse failure
	 * reports -1.
	 */
	public boolean getNewDevConfig(long loginHandle, IN_GetNewDevConfig input, OUT_GetNewDevConfig output) {
		boolean ret = true;
		Integer error = new Integer(0);
		int waittime = 5000;
		char[] szJsonBuf = new char[BUFFERLEN];
		if (!INetSDK.GetNewDevConfig(loginHandle, input.nStrCommand, input.nChannelID, szJsonBuf, BUFFERLEN, error, waittime)) {
			ret = false;
			output.nErrorCode = INetSDK.GetLastError();
			return ret;
		}
		if (!INetSDK.ParseData(input.nStrCommand, szJsonBuf, output.outData, null)) {
			output.nErrorCode = -1;
			ret = false;
		}
		return ret;
	}

	public void getNewDevConfigAsync(Device device, int commonId, String msg, Object obj) {
		GetNewDevConfigTask task = new GetNewDevConfigTask(device, commonId, msg, obj, this);
		task.execute();
	}

	public void setNewDevConfigAsync(Device device, int commonId, String msg, Object obj) {
		SetNewDevConfigTask task = new SetNewDevConfigTask(device, commonId, msg, obj, this);
		task.execute();
	}

	public void queryNewSystemInfoAsync(Device device, int commonId, String msg, Object obj) {
		QueryNewSystemInfoTask task = new QueryNewSystemInfoTask(device, commonId, msg, obj, this);
		task.execute();
	}

	public void queryIOControlStateAsync(Device device, int commonId, Object[] msg) {
		QueryIOControlTask task = new QueryIOControlTask(device, commonId, msg, this);
		task.execute();
	}
	
	/**
	 * Mirror of getNewDevConfig: the command object is packed into JSON first, then sent. A
	 * packing failure reports GetLastError(), a send failure reports the SDK error, and the
	 * restart value is not read back.
	 */
	public boolean setNewDevConfig(long loginHandle, IN_SetNewDevConfig input, OUT_SetNewDevConfig output) {
		boolean ret = true;
		Integer error = new Integer(0);
		Integer restart = new Integer(0);
		int waittime = 5000;
		char[] szJsonBuf = new char[BUFFERLEN];
		if (!INetSDK.PacketData(input.nCommand, input.nCommandObject, szJsonBuf, BUFFERLEN)) {
			ret = false;
			output.nErrorCode = INetSDK.GetLastError();
			return ret;
		}
		if (!INetSDK.SetNewDevConfig(loginHandle, input.nCommand, input.nChannelID, szJsonBuf, BUFFERLEN, error, restart,
				waittime)) {
			ret = false;
			output.nErrorCode = error;
		}
		return ret;
	}
	
	/**
	 * Receives results on the callback registered through setCallback. onGetNewDevConfigResult
	 * takes errorCode before commonId.
	 */
	public interface ConfigCallback {
		public void onGetNewDevConfigResult(int errorCode, int commonId, Object data);
		public void OnSetNewDevConfigResult(int errorCode);
		public void OnQueryIOControlResult(int errorCode, int arg2, Object data);
		public void OnQueryNewSystemInfoResult(int errorCode, int arg2, Object data);
	}

	/**
	 * The task delivers commonId first; the arguments are swapped here to match the ConfigCallback
	 * order.
	 */
	@Override
	public void OnGetNewDevConfigResult(int commonId, int errorCode, Object data) {
		if (mCallback != null) {
			mCallback.onGetNewDevConfigResult(errorCode, commonId, data);
		}
	}

	@Override
	public void OnSetNewDevConfigResult(int errorCode) {
		if (mCallback != null) {
			mCallback.OnSetNewDevConfigResult(errorCode);
		}
	}

	@Override
	public void OnQueryNewSystemInfoResult(int errorCode, int arg2, Object data) {
		if (mCallback != null) {
			mCallback.OnQueryNewSystemInfoResult(errorCode, arg2, data);
		}
	}

	@Override
	public void OnQueryIOControlResult(int errorCode, int arg2, Object data) {
		if (mCallback != null) {
			mCallback.OnQueryIOControlResult(errorCode, arg2, data);
		}
	}
}
