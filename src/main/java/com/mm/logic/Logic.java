/*
 * Holds the user password and a client type in one lazily created shared object. The password is
 * null and the client type is 0 until their setters run.
 */
package com.mm.logic;

public class Logic {

	private String 	mUserPwd;
	private static Logic mInstance;
	private int mClientType = 0;

	public static Logic instance(){
		
		if (mInstance == null) {
			mInstance = new Logic();
		}
		return mInstance;
	}
	

	public int getClientType() {
		return mClientType;
	}

	public String getUserPwd() {
		return mUserPwd;
	}

	public void setClientType(int clientType) {
		mClientType = clientType;
	}
	
	public void setUserPwd(String userPwd) {
		mUserPwd = userPwd;
	}

	

}
