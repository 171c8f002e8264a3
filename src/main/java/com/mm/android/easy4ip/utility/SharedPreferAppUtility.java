/*
 * Keeps app-wide login and device state in a private SharedPreferences file that is always named
 * "Easy4ip" and held in a static field that init fills. Most accessors fall back to a default, or
 * skip the write, when init has not run. The setters that take several values put all their keys
 * into one editor, so those keys are committed together. The file name matches the starting name
 * in SharedPreferAccountUtility, so if that class is initialized with the same name, both classes
 * share one file and their keys must stay distinct.
 */
package com.mm.android.easy4ip.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.logic.utility.ParseUtil;

import java.util.HashMap;

/**
 * @Description:用来进行对软件的Shared操作
 */
public class SharedPreferAppUtility
{
	//用户是否自动登录的标识
    private static final String IS_AUTO_LOGIN = "isAutoLogin";
	//用户的ID
	private static final String USERID = "userID";
	//用户的地址
	private static final String USERADDRESS = "userAddress";
	//有没有修改过密码
	private static final String HASMODIFYPASSWORD = "hasModifyPassword";
	//自动登录的用户名
	private static final String AUTO_LOGIN_USERNAME = "autoLoginUserName";
	//自动登录的密码
	private static final String AUTO_LOGIN_PASSWORD = "autoLoginPasssword";
	//手机的MAC
	private static final String MAC = "mac";
	//手机的操作系统
	private static final String OS = "os";
	//手机的软件版本号
	private static final String APPVER = "appver";
	//用户是否是首次登录
	private static final String ISFIRSTLOGIN = "isfirstlogin";
	//用户是否正在登录
	private static final String ISLOGINING = "isLogining";
	//用户登录的状态
	private static final String LOGINSTATE = "loginState";
	//log日志是否打开
	private static final String LOG_ENABLE = "logEnable";
	
	private static final String HASOTHERLOGIN = "hasOtherLogin";

	private static final String CLOUDVIDEODATA = "cloudVideoData";

	private static String mSharePreferName = "Easy4ip";
	private static SharedPreferences mSharedPreferences = null;
	
	public static void init(Context context) {
		mSharedPreferences = context.getSharedPreferences(mSharePreferName, Context.MODE_PRIVATE);
	}
	
	/**
	 * Hands out the shared instance to callers that need keys not wrapped here, and returns null
	 * until init has run.
	 */
	public static SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}
	
	public static int getUserID()
	{
		return mSharedPreferences != null ? mSharedPreferences.getInt(USERID, -1) : -1;
	}
	
	public static String getUserAddress()
	{
		return mSharedPreferences == null ? "" : mSharedPreferences.getString(USERADDRESS, "");
	}
	
	public static String getPhoneMAC()
	{
		return mSharedPreferences == null ?  "" : mSharedPreferences.getString(MAC, "");
	}
	
	public static String getPhoneOS()
	{
		return mSharedPreferences == null ? "" : mSharedPreferences.getString(OS, "");
	}
	
	public static String getPhoneAppver()
	{
		return mSharedPreferences == null ? "" : mSharedPreferences.getString(APPVER, "");
	}
	
	public static boolean getLogEnable()
	{
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(LOG_ENABLE, false) : false;
	}
	
	public static boolean getIsFirstLogin()
	{
		// Defaults to true, so when no value is stored this reads as a first login until
		// setIsFirstLogin(false) is called.
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(ISFIRSTLOGIN, true) : true;
	}
	
	public static boolean getHasModifyPassword()
	{
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(HASMODIFYPASSWORD, false) : false;
	}

	public static boolean getHasOtherLogin()
	{
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(HASOTHERLOGIN, false) : false;
	}	
	
	public static String getCloudVideoData()
	{
		// This getter has no null check, so calling it before init throws NullPointerException,
		// unlike the getters around it.
		return mSharedPreferences.getString(CLOUDVIDEODATA, "");
	}
	/**
	 * Before init this returns null rather than an empty map, so callers must check for null.
	 * After init the map always holds "username" and "password", each "" if never saved.
	 */
	public static HashMap<String, String> getAutoLoginInfo()
	{
		HashMap<String, String> userInfo = new HashMap<String, String>();
		if(mSharedPreferences == null)
		{
			return null;
		}
		userInfo.put("username", mSharedPreferences.getString(AUTO_LOGIN_USERNAME, ""));
		userInfo.put("password", mSharedPreferences.getString(AUTO_LOGIN_PASSWORD, ""));
		return userInfo;
		
	}
	
	public static boolean getIsAutoLogin()
	{
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(IS_AUTO_LOGIN, false) : false;

    }
	
	/**
	 * Has the same shape as getAutoLoginInfo: it returns null before init, and otherwise a map
	 * with "isLogining" and "loginState", each false if never saved.
	 */
	public static HashMap<String, Boolean> getLoginingAndState()
	{
		HashMap<String, Boolean> loginingAndState = new HashMap<String, Boolean>();
		if(mSharedPreferences == null)
		{
			return null;
		}
		
		loginingAndState.put("isLogining", mSharedPreferences.getBoolean(ISLOGINING, false));
		loginingAndState.put("loginState", mSharedPreferences.getBoolean(LOGINSTATE, false));
		
		return loginingAndState; 
	}

	
	/**
	 * Stores whatever int ParseUtil.parseJSONToUserID extracts from the text in data. There is no
	 * null check, so calling this before init throws NullPointerException.
	 */
	public static void setUserID(String data)
	{
		int userID = ParseUtil.parseJSONToUserID(data);
		Editor editor = mSharedPreferences.edit();
		editor.putInt(USERID, userID);
		editor.commit();
	}
	
	public static void setUserAddress(String userAddress)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putString(USERADDRESS, userAddress);
		editor.commit();
	}
	
	public static void setLogEnable(boolean enable)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(LOG_ENABLE, enable);
		editor.commit();
	}
	
	public static void setHasModifyPassword(boolean hasModify)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(HASMODIFYPASSWORD, hasModify);
		editor.commit();
	}

	public static void setHasOtherLogin(boolean hasOtherLogin)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(HASOTHERLOGIN, hasOtherLogin);
		editor.commit();
	}


    public static void setCloudVideoData(String cloudVideoData){
		// Also has no null check, so it must not be called before init.
		Editor editor = mSharedPreferences.edit();
		editor.putString(CLOUDVIDEODATA, cloudVideoData);
		editor.commit();
    }

	public static void setAutoLoginInfo(boolean isAutoLogin, String username,String password)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		// The flag, user name and password go into one editor and one commit, so they are saved
		// together. getIsAutoLogin reads the flag back and getAutoLoginInfo reads the two strings.
		Editor editor = mSharedPreferences.edit();
        editor.putBoolean(IS_AUTO_LOGIN, isAutoLogin);
        editor.putString(AUTO_LOGIN_USERNAME, username);
		editor.putString(AUTO_LOGIN_PASSWORD, password);
		editor.commit();
	}
	
	public static void setIsFirstLogin(boolean isFirst)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(ISFIRSTLOGIN, isFirst);
		editor.commit();
	}
	
	public static void setLoginingAndState(boolean isLogining, boolean loginState)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		// Both flags are written in one commit and are read back together by getLoginingAndState.
		Editor editor = mSharedPreferences.edit();
		
		editor.putBoolean(ISLOGINING, isLogining);
		editor.putBoolean(LOGINSTATE, loginState);
		editor.commit();
	}
		
	public static void setPhoneInfo(String mac, String os, String appver)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		
		// Writes the three device strings in one commit. getPhoneMAC, getPhoneOS and
		// getPhoneAppver read them back, each returning "" when the value is missing or init has
		// not run.
		Editor editor = mSharedPreferences.edit();
		
		editor.putString(MAC, mac);
		editor.putString(OS, os);
		editor.putString(APPVER, appver);
		editor.commit();
	}
	
}
