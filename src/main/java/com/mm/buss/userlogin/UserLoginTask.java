/*
 * Runs one login on an AsyncTask. doInBackground calls UsrLogin with the constructor's username,
 * password and registration ID, discards the returned string and returns GetErrorCode.
 * onPostExecute passes that code to the listener, if one is set, on the main thread. Execute
 * arguments are ignored.
 */
package com.mm.buss.userlogin;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class UserLoginTask extends AsyncTask<String, Integer, Integer> {
	
	private String mUsername;
	private String mPassword;
	private String mRegisterID;
	
	private OnUserLoginResultListener mListener;
	
	public interface OnUserLoginResultListener {
		public void onUserLoginResult(int errorCode);		
	}

	public UserLoginTask(OnUserLoginResultListener listener, String username, 
			String password, String registerID) {
		
		mListener = listener;
		mUsername = username;
		mPassword = password;
		mRegisterID = registerID;
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		Easy4IpComponentApi.instance().UsrLogin(mUsername, mPassword, mRegisterID);		
		
		return Easy4IpComponentApi.instance().GetErrorCode();		
	}

	@Override
    protected void onPostExecute(Integer result) {		
		
		 if (mListener != null) {
			 mListener.onUserLoginResult(result);
		 }           
    }
}
