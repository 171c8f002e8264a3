/*
 * Base for push-message handling. handleMessage gives the raw message to the subclass's
 * parseMsgandSave. Only when that returns a non-null Events does it show a notification and then
 * run the message-count check, in that order.
 */
package com.mm.buss.c2dm;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.db.Events;

public abstract class BaseDataCenter implements IDataCenter{
	protected String pushMsg;
	protected C2DMReciveListenter mListener = null;
	protected Events msgEvents;
	
	public BaseDataCenter(){
		LogHelper.d("push", "BaseDataCenter 构造方法", null);
		msgEvents = new Events();
	}

	protected abstract Events parseMsgandSave(String pushMsg);
	protected abstract void showNotification(Context context,String pushMsg);
	protected abstract void checkMsgNum(Context context);

	public void handleMessage(Context context,String msg) {
		// Overwrites the Events made in the constructor, so a null parse result leaves msgEvents
		// null afterwards.
		msgEvents = parseMsgandSave(msg);
		if (null != msgEvents) {
			showNotification(context, msg);
			checkMsgNum(context);
		}
	}
	
	public void setReciveListener(C2DMReciveListenter listener){
		mListener = listener;
	}

}
