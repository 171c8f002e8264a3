/*
 * Changes a password on an AsyncTask. doInBackground returns the code from UsrModifyKey, and
 * onPostExecute passes it to the listener, if one is set, on the main thread. Execute arguments
 * are ignored.
 */
package com.mm.buss.userlogin;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class UserModifyPwdTask extends AsyncTask<String, Integer, Integer> {
	
	private String mUsername;
	private String mOldPassword;
	private String mNewPassword;
	
	private OnUserModifyPwdResultListener mListener;
	
	public interface OnUserModifyPwdResultListener {
		public void onUserModifyPwdResult(int errorCode);		
	}

	public UserModifyPwdTask(String username, String oldPassword, 
			String newPassword, OnUserModifyPwdResultListener listener) {
				
		mListener = listener;
		mUsername = username;
		mOldPassword = oldPassword;
		mNewPassword = newPassword;
	}

	@Override
	protected Integer doInBackground(String... params) {	
		
		// UsrModifyKey takes the new password before the old one, the reverse of the constructor's
		// order.
		return Easy4IpComponentApi.instance().UsrModifyKey(mUsername, mNewPassword, mOldPassword);
	}

	@Override
    protected void onPostExecute(Integer result) {		
		
		 if (mListener != null) {
			 mListener.onUserModifyPwdResult(result);
		 }           
    }
}
