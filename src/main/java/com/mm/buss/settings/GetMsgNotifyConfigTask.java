/*
 * Reads the user's phone alarm notification settings from the cloud on a background thread. The
 * result is -1 unless the API error code is 20000, in which case it is whatever parseJSONToAlarm
 * returns for the reply. The listener gets that integer.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.ParseUtil;

public class GetMsgNotifyConfigTask extends AsyncTask<String, Integer, Integer> {

	private OnGetMsgNotifyConfigResultListener mListener;
	private int mUserID;
	private static final String TAG = "GetMsgNotifyConfigTask";

	public GetMsgNotifyConfigTask(int userID,
			OnGetMsgNotifyConfigResultListener listener) {
		mListener = listener;
		mUserID = userID;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int result = -1;
		Log.i(TAG, "GetMsgNotifyConfigTask---->mUserID==" + mUserID);
		// The second argument is passed as an empty string.
		String returnValue = Easy4IpComponentApi.instance().GetUserPhoneAlarm(mUserID, "");
		
		// The error code is read from the singleton after the call, so it reflects
		// GetUserPhoneAlarm.
		if (Easy4IpComponentApi.instance().GetErrorCode() == 20000) {
			result = ParseUtil.parseJSONToAlarm(returnValue);
		}
		// Logs the raw reply, the error code and the final result.
		Log.i(TAG, "returnValue==" + returnValue + "   Easy4IpComponentApi.instance().GetErrorCode()=="+Easy4IpComponentApi.instance().GetErrorCode()+"   result==" + result);
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onGetMsgNotifyConfigResult(result);
		}
	}

	public interface OnGetMsgNotifyConfigResultListener {
		void onGetMsgNotifyConfigResult(int result);
	}

}
