/*
 * Receives push messages through the base receiver, takes the collapse_key extra as the payload
 * and hands it to the ChildDataCenter singleton, closing the shared database helper afterwards.
 * Registration and unregistration go to the base class first and are then logged; errors are only
 * logged.
 */
package com.mm.android.easy4ip.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.c2dm.C2DMBaseReceiver;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.db.DBHelper;

import java.io.IOException;

public class C2DMReceiver extends C2DMBaseReceiver {

	/**
	 * Read once when the class loads; the no-argument constructor registers with this sender.
	 */
	private static final String SENDER_ID = OEMMoudle.instance().getSenderID();

	private final static String MESSAGE_KEY_ONE = "msg";


	
	
	public C2DMReceiver(String senderId) {
		super(senderId);
	}

	public C2DMReceiver() {
		super(SENDER_ID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onError(Context context, String errorId) {
		LogHelper.d("C2DM", "C2DMReceiver error", null);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle == null){
			return;
		}
		try {
			// A missing key yields null, which is still passed on; a value that is not a String
			// throws and is caught below.
			String msg = (String) bundle.get("collapse_key");
			Log.i("info", "msg=" + msg);
			ChildDataCenter.instance().handleMessage(context, msg);
		} catch (Exception e){
			LogHelper.d("C2DM", "deal push message error", null);
			e.printStackTrace();
		}finally {
			// Runs in finally, so the helper is closed on both the success and the failure path.
			DBHelper.instance().close();
		}

	}

	@Override
	public void onRegistered(Context context, String registrationId)
			throws IOException {
		super.onRegistered(context, registrationId);
		LogHelper.d("C2DM", "C2DMReceiver Register", null);
	}

	@Override
	public void onUnregistered(Context context) {
		super.onUnregistered(context);
		LogHelper.d("C2DM", "C2DMReceiver UnRegister", null);
	}



	
	
}
