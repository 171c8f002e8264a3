/*
 * Receives the error code once a UserLoginManager login attempt ends.
 */
package com.mm.buss.userlogin;

public interface UserLoginCallBack {
	
	public void onLoginResult(int errorCode);
	
}
