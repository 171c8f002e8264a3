/*
 * Stores a set of account settings as ints and booleans in one private SharedPreferences file held
 * in a static field. init must run first: until then every getter returns a fixed fallback and
 * every setter returns without writing. Each setter opens its own editor and commits it on the
 * calling thread, so the call returns only after the write has finished.
 */
package com.mm.android.easy4ip.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * @Description:用来进行对帐号的Shared操作
 */
public class SharedPreferAccountUtility
{
	private static String mSharePreferName = "Easy4ip";
	/**
	 * Stays null until init runs, and every getter and setter checks it, which is what makes calls
	 * made before init do nothing instead of throwing.
	 */
	private static SharedPreferences mSharedPreferences = null;
	//图片抓取的模式
	private static final String CAPTURE_MODE = "captureMode";
	//消息推送的时间
	private static final String PUSH_TIME = "pushTime";
	//事件过滤器的状态
	private static final String EVENTFLITERSTATE = "eventFliterState";
	//软件开启是不是第一次启动
	private static final String IS_FIRST_IN = "isFirstIn";
	//云台调节的步长
	private static final String PTZ_STEP = "ptzStep";
    //是不是需要获取重复登录的信息
	private static final String NEED_REPEAT_LOGIN = "needRepeatLogin";

	private static final String REPEAT_LOGIN = "repeatLogin";

	private static final String MSG_NOTIFY = "msgNotify";

    private static final String FLURRY_ENABLE = "flurryEnable";

	/**
	 * Replaces the file name and reopens the preferences, so a second call with another name sends
	 * all later reads and writes to that file, while values already in the old file remain there.
	 */
	public static void init(String name, Context context){
		mSharePreferName = name;
		mSharedPreferences = context.getSharedPreferences(mSharePreferName, Context.MODE_PRIVATE);
	}
	
	public static int getCaptureMode()
	{
		return mSharedPreferences != null ? mSharedPreferences.getInt(CAPTURE_MODE, 0) : 0;
	}
	
	public static int getPushTime()
	{
		// Falls back to 1 both when the key was never written and before init, so a fresh install
		// and an uninitialized class read the same value.
		return mSharedPreferences != null ? mSharedPreferences.getInt(PUSH_TIME, 1) : 1;
	}
	
	public static int getEventFliterState()
	{
		return mSharedPreferences != null ? mSharedPreferences.getInt(EVENTFLITERSTATE, 0) : 0;
	}
	
	public static boolean getIsFirstIn()
	{
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(IS_FIRST_IN, true) : true;
	}
	
	public static int getPTZStep()
	{
		return mSharedPreferences != null ? mSharedPreferences.getInt(PTZ_STEP, 5) : 5;
	}
	
	public static void setCaptureMode(int mode)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putInt(CAPTURE_MODE, mode);
		// commit writes synchronously on the calling thread, and every setter in this class
		// follows the same edit, put and commit pattern.
		editor.commit();
	}
	
	public static void setPushDuration(int duration)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		// setPushDuration writes the same PUSH_TIME key that getPushTime reads, so the two methods
		// form a pair even though their names differ.
		editor.putInt(PUSH_TIME, duration);
		editor.commit();
	}
	
	public static void setEventFliterState(int state)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putInt(EVENTFLITERSTATE, state);
		editor.commit();
	}
	
	public static void setIsFirstIn(boolean isFirstIn)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(IS_FIRST_IN, isFirstIn);
		editor.commit();
	}
	
	public static void setPTZStep(int step)
	{
		if(mSharedPreferences == null)
		{
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putInt(PTZ_STEP, step);
		editor.commit();
	}

	public static boolean getNeedGetRepeatLoginInfo(){
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(NEED_REPEAT_LOGIN, false) : false;
	}
	
	public static void setNeedGetRepeatLoginInfo(boolean needLogin){
		if(mSharedPreferences == null){
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(NEED_REPEAT_LOGIN, needLogin);
		editor.commit();
	}

	public static boolean getRepeatLogin(){
		return mSharedPreferences != null ? mSharedPreferences.getBoolean(REPEAT_LOGIN, false) : false;
	}
	
	public static void setRepeatLogin(boolean needLogin){
		if(mSharedPreferences == null){
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putBoolean(REPEAT_LOGIN, needLogin);
		editor.commit();
	}
	
	public static int getMsgNotify(){
		return mSharedPreferences != null ? mSharedPreferences.getInt(MSG_NOTIFY, -1) : -1;
	}
	
	public static void setMsgNotify(int state){
		if(mSharedPreferences == null){
			return;
		}
		Editor editor = mSharedPreferences.edit();
		editor.putInt(MSG_NOTIFY, state);
		editor.commit();
	}

    public static boolean enableFlurry(){
        // Unlike every other getter here, the two fallbacks differ: after init a missing key reads
        // as true, but before init the result is false.
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(FLURRY_ENABLE, true) : false;
    }

    public static void setEnableFlurry(boolean bEnable){
        if(mSharedPreferences == null){return;}
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FLURRY_ENABLE, bEnable);
        editor.commit();
    }
}
