/*
 * Obtains a C2DM push registration ID and then fires the shared UserRegisterCallBack.
 * getRegisterID works on a new thread. If an ID is already saved, it calls back at once; otherwise
 * it requests registration and waits up to 30 seconds on the static Event. onGetRegisiterIdResult
 * sets and notifies that Event before calling back itself. The callback and the Event are static,
 * so every instance shares them.
 */
package com.mm.buss.userlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mm.buss.c2dm.C2DMRegisterListenter;
import com.mm.buss.c2dm.C2DMessaging;
import com.mm.logic.Event;

public class GetRegisterID implements C2DMRegisterListenter {

	private static UserRegisterCallBack mUserRegisterCallBack;
	private static Event mEvent = new Event(false);
	/*
	 * 注册完监听到成功后(onGetRegisiterIdResult必须调用这个函数mEvent.setEvent())
	 */
	public  void onGetRegisiterIdResult(String registrationId) {
		
		// Java requires holding the monitor of mEvent to call notify, just as the worker thread
		// holds it to call wait.
		synchronized (mEvent) {
			mEvent.setEvent();			
			mEvent.notify();
		}
    	
		if(mUserRegisterCallBack != null){
			mUserRegisterCallBack.onGetResult();
		}    	 
	}
	/*
	 * 获取C2DM服务器推送的ID
	 */
	public static void getRegisterID(final Context context){		 
				
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences mSharedPreferences = 
   			    context.getSharedPreferences("com.google.android.c2dm", 
   			    Context.MODE_PRIVATE);
				
				String registerId = mSharedPreferences.getString("dm_registration", "");
				// 判断以前保存的ID是否为空
				if(registerId == null || registerId.equals("")){						
					try {
						Log.d("C2DM", "go to regsister");
						C2DMessaging.register(context, "YOUR_C2DM_SENDER_ID", new GetRegisterID());
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					try{     
			        	synchronized (mEvent)  {
			        		mEvent.wait(30000);   	                 
			        	} 
			         } 
			         catch ( InterruptedException e ){          
			        	 e.printStackTrace();
			         }	
			         
					// After the wait, this thread calls back only on a timeout or an empty ID;
					// otherwise onGetRegisiterIdResult has already made the call.
					String registerID = C2DMessaging.getRegistrationId(context);
					Log.i("info", "REGISITERID:"+registerID);
					//如果时间到了或者其它原因导致registerID为空，调用mUserRegisterCallBack
					if(!mEvent.bSet || registerID== null || registerID.equals("")){		        			
						
						if(mUserRegisterCallBack != null){
							
							mUserRegisterCallBack.onGetResult();
						}
						
					}
					else{		        				
						Log.d("C2DM", registerID);		        				
					}					     				 
				}
				else{
					// 如果以前的ID不为空则直接调用mUserRegisterCallBack，用ID登录
					if(mUserRegisterCallBack != null){
						mUserRegisterCallBack.onGetResult();
					} 
				}
			}
		}).start();
	}	
	/**
	 * Writes a static field, so the most recent caller's callback receives every later result.
	 */
	public void setRegisterCallBack(UserRegisterCallBack userRegisterCallBack){
		mUserRegisterCallBack = userRegisterCallBack; 
	}
}
