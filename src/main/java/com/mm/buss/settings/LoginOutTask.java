/*
 * Logs the user out through the cloud API on a background thread and reports the returned code to
 * the listener.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class LoginOutTask extends AsyncTask<String, Integer, Integer> {

	private OnLoginOutResultListener mListener;

	public LoginOutTask(OnLoginOutResultListener listener) {
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return Easy4IpComponentApi.instance().UsrLogout();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			// With no listener the result is dropped.
			mListener.onLoginOutResult(result);
		}
	}

	public interface OnLoginOutResultListener {
		void onLoginOutResult(int result);
	}
}
