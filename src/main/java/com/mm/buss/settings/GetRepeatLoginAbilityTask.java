/*
 * Asks the cloud API for the repeat-login ability on a background thread and passes the returned
 * integer to the listener.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class GetRepeatLoginAbilityTask extends
		AsyncTask<String, Integer, Integer> {

	private OnGetRepeatLoginAbilityResultListener mListener;

	public GetRepeatLoginAbilityTask(
			OnGetRepeatLoginAbilityResultListener listener) {
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The execute parameters are ignored.
		return Easy4IpComponentApi.instance().GetRepeatLoginAbility();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onGetRepeatLoginAbilityResult(result);
		}
	}

	public interface OnGetRepeatLoginAbilityResultListener {
		void onGetRepeatLoginAbilityResult(int result);
	}
}
