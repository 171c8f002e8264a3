/*
 * Called by GetRegisterID when a push ID is ready or the wait ends.
 */
package com.mm.buss.userlogin;

public interface UserRegisterCallBack {
	
	public void onGetResult();	

}
