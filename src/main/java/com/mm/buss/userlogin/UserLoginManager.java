/*
 * Runs user login through Easy4IpComponentApi and keeps the login flags and credentials in the
 * given SharedPreferences. Both login overloads mark a login as in progress and fill in the
 * credentials and device fields, either from preferences or from arguments that are then saved.
 * They register this object as GetRegisterID's callback and start the registration thread. The
 * real login happens later in onGetResult: it sends the credentials with a JSON of push ID, mac,
 * os and app version, stores the returned user ID, writes flags by error code and reports the
 * code. The class also opens the sign-up and password-recovery pages and starts password changes.
 */
package com.mm.buss.userlogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mm.buss.c2dm.C2DMessaging;
import com.mm.buss.prelogin.PreLoginModule;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.R;
import com.mm.logic.utility.NetWorkUtility;
import com.mm.logic.utility.ParseUtil;

import org.json.JSONObject;

public class UserLoginManager implements UserRegisterCallBack {
	
	private Context  mContext;
	private String mUsername;
	private String mPassword;
	private String mMac;
	private String mOs;
	private String mAppver;
	private SharedPreferences mSharedPreferences;
	private int state = -1;
	
	private UserLoginCallBack mLoginCallBack = null;
	
	private GetRegisterID mGetRegisterID = new GetRegisterID();
	
	public UserLoginManager(Context context, SharedPreferences sharedPreferences){
		
		mContext = context;
		mSharedPreferences = sharedPreferences;
	}
	
	private void setIsLogining(boolean isLogining){
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		 editor.putBoolean("isLogining", isLogining);			
		 editor.commit();
	}
	private void setIsLoginingAndLoginState(boolean isLogining, boolean loginState){
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		 editor.putBoolean("isLogining", isLogining);	
		 editor.putBoolean("loginState", loginState);	
		 editor.commit();			
	}
	/**
	 * Writes isAutoLogin and loginState from the same value; the five-argument login passes (true,
	 * false), clearing both until a login succeeds.
	 */
	private void setLoginState(boolean isLogining, boolean loginState){
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		 editor.putBoolean("isLogining", isLogining);				
		 editor.putBoolean("isAutoLogin",loginState);
		 editor.putBoolean("loginState", loginState);					
		 editor.commit();
	}
	/**
	 * Absent keys read as empty strings.
	 */
	private void getLoginInfo(){
		mUsername = mSharedPreferences.getString("autoLoginUserName", "");		
		mPassword = mSharedPreferences.getString("autoLoginPasssword", "");	
		mMac = mSharedPreferences.getString("mac", "");	
		mOs = mSharedPreferences.getString("os", "");
		mAppver = mSharedPreferences.getString("appver", "");
	}	
	private void setUserID(String userInfoJsonString){
		int userID = ParseUtil.parseJSONToUserID(userInfoJsonString);
		System.out.println("userid+++++++++++"+userID);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("userID", userID);		
		editor.commit();
	}
	
	private void setLoginInfo(){
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("autoLoginUserName", mUsername);
		editor.putString("autoLoginPasssword", mPassword);
		editor.putString("mac", mMac);
		editor.putString("os", mOs);
		editor.putString("appver", mAppver);
		editor.commit();
	}
	
	/**
	 * 忘记密码
	 */
	public void forgetPassword(Context context){
		
		// Both web entry points hand CommonWebViewActivity the "URL" and "WEBTITLE" extras that
		// its initData reads.
		Intent intent = new  Intent();			
		intent.putExtra("URL","http://www.ipcamcloud.example/users/PhoneRegister_forget");
		intent.putExtra("WEBTITLE",context.getResources().getString(R.string.userlogin_forget_password));					
		intent.setClass(context, CommonWebViewActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 注册账号
	 */
	public void singup(Context context){
		
		Intent intent = new  Intent();			
		intent.putExtra("URL","http://www.ipcamcloud.example/users/PhoneRegister_link");
		intent.putExtra("WEBTITLE",context.getResources().getString(R.string.userlogin_register));					
		intent.setClass(context, CommonWebViewActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Auto-login with the credentials that the five-argument login saved.
	 */
	public void login() {		

		setIsLogining(true);
		
		getLoginInfo();
		
		try {						
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);					
			String version = pinfo.versionName;
				
			// With "1.0" stored and "1.1" installed, mAppver becomes "1.1" and is saved, so the
			// login JSON carries the running version.
			if(!version.equals(mAppver)){
						
				mAppver = version;
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("appver", mAppver);
				editor.commit();
			}		
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The callback is set before the thread starts because, when a push ID is already saved,
		// the thread calls onGetResult at once.
		mGetRegisterID.setRegisterCallBack(this);
		GetRegisterID.getRegisterID(mContext);			
	}
	
	public void login(String userName, String password, String mac, String os, String appver){
		
		mUsername = userName;
		mPassword = password;
		mMac = mac;
		mOs = os;
		mAppver = appver;
		// The values are saved first so that a later login() can reuse them.
		setLoginInfo();
		setLoginState(true, false);
		mGetRegisterID.setRegisterCallBack(this);
		GetRegisterID.getRegisterID(mContext);			
	}
	
	/**
	 * Does the actual login once GetRegisterID calls back, on that caller's thread, which may be
	 * its worker thread; the push ID is read at call time.
	 */
	@Override
	public void onGetResult() {
		
		JSONObject jsonobject = ParseUtil.parseUserInfoToJSON(C2DMessaging.getRegistrationId(mContext), mMac, mOs, mAppver);	
		String loginResult = Easy4IpComponentApi.instance().UsrLogin(mUsername, mPassword, jsonobject.toString());
		System.out.println("+++++++loginstate"+loginResult);
		setUserID(loginResult);
		// Read right after UsrLogin, the same order UserLoginTask uses.
		int error = Easy4IpComponentApi.instance().GetErrorCode();
		System.out.println("loginError++++++"+error);
		// On 20000 the flags become not-logging-in, auto-login and logged-in; then device
		// pre-login is set up, and it is started only if the network check passes.
		if(error == 20000){
			setLoginState(false, true);
			
			PreLoginModule.instance().setPreLoginDeviceByFrequency();
			if(NetWorkUtility.checkNetworkInfo(mContext)){
				PreLoginModule.instance().startPreLogin();	
			}
		}
		else if(error == 40001){
			
			// Unlike the final branch, 40001 also clears isAutoLogin; any other code leaves it as
			// it was.
			setLoginState(false, false);
		}
		else{
			
			setIsLoginingAndLoginState(false, false);
		}
		
		// Called for every code, after the flags are committed, so a listener that reads
		// preferences sees the final state.
		if(mLoginCallBack != null){
			mLoginCallBack.onLoginResult(error);
		}		
	}
	
	public void setLoginCallBack(UserLoginCallBack loginCallBack) {

		this.mLoginCallBack = loginCallBack;
	}

	/**
	 * 修改密码
	 * @param userId       登录的用户ID
	 * @param oldPassword  用户原先的密码
	 * @param newPassword  用户的新密码
	 * @param callBack     请求回调函数
	 */
	public void userModifyPwd(String userId, String oldPassword, String newPassword, 
			UserModifyPwdTask.OnUserModifyPwdResultListener callBack){
		
		// The empty array is ignored; the task uses its constructor fields.
		new UserModifyPwdTask(userId, oldPassword, newPassword, callBack).execute(new String[0]);
	}	
}
