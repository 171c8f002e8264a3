/*
 * Runs as a background service that, once started with a user's credentials, sets up that user's
 * preferences, directory and phone database, then watches SDK status callbacks. onCreate registers
 * the service as the SDK listener and adds a receiver for the "dismissPopupWindow" broadcast;
 * onStartCommand reads the extras UName, UPassword and ReLogin. When onStatus reports code 40006,
 * 40112 or 40001 and no password change is recorded, it clears auto-login, broadcasts "kill" and
 * opens LoginActivity. If ReLogin was set it also posts a system-alert dialog, which the receiver
 * can later dismiss.
 */
package com.mm.android.easy4ip;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.mm.android.easy4ip.userlogin.LoginActivity;
import com.mm.android.easy4ip.userlogin.LoginoutManager;
import com.mm.android.easy4ip.utility.SharedPreferAccountUtility;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.db.DBHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;
import com.mm.logic.Logic;
import com.mm.logic.utility.ErrorHelper;
import com.mm.logic.utility.MD5Utility;
import com.mm.logic.utility.SDsolutionUtility;

import java.security.NoSuchAlgorithmException;

public class ListenerService extends Service implements ISdkListener{

	private KillPopupWindowBroadcastReceiver mReceiver;

	private String					mUsername;
	private AlertDialog				mAlertDialog;
	private String					mPassword;
	/**
	 * Copied from the ReLogin extra and cleared after the first dialog, so repeated status
	 * callbacks show at most one dialog per start.
	 */
	private boolean				mHasShowFlag;
	/**
	 * Created in onCreate, so posted runnables run on the thread that created the service; the
	 * dialog is both built and dismissed through it.
	 */
	private Handler				mHandler;
	/**
	 * MD5 of the lower-cased user name, used to name the user's database; it stays null if the
	 * digest algorithm is unavailable.
	 */
	private String                 mMD5Name;
	
	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("onBind");
		// Returns no binder, so the service can only be started, not bound.
		return null;
	}
	
	private void registerBroadcast() {
		mReceiver = new KillPopupWindowBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dismissPopupWindow");
		
		registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	public void onCreate() {
		System.out.println("onCreate");
		mHandler = new Handler();
		// The receiver is registered before the SDK listener is set, so a dismiss broadcast is
		// already handled by the time a status can raise a dialog.
		registerBroadcast();
		
		Easy4IpComponentApi.instance().SetListener(this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		System.out.println("onDestroy");
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// UName must be present, because the MD5 step below calls toLowerCase on it.
		mUsername = intent.getStringExtra("UName");
		mPassword = intent.getStringExtra("UPassword");
		mHasShowFlag = intent.getBooleanExtra("ReLogin", false);
		// The app preferences must be initialised before the user address is written to them.
		SharedPreferAppUtility.init(getApplicationContext());
		SharedPreferAppUtility.setUserAddress(mUsername);
		System.out.println("ListenerService+++"+mUsername);
		try {
            // Lower-casing first makes the same account typed in any letter case map to one
            // database name.
            mMD5Name = MD5Utility.getMD5(mUsername.toLowerCase());
            System.out.println(mMD5Name);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
		Logic.instance().setUserPwd(mPassword);
		SDsolutionUtility.createDir(mUsername);
		SharedPreferAccountUtility.init(mUsername, getApplicationContext());
		// The database is opened only to create the phone tables and is closed again right away.
		DBHelper.instance().init(this, mMD5Name);
		DBHelper.instance().open();
        DBHelper.instance().initDataBase(this, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
		// If the process is killed, the system restarts the service and hands back this same
		// intent, so the per-user setup runs again with the same extras.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onStatus(int sessionID) {
		System.out.println("duojidenglu+++++++++"+sessionID);
		// While a password change is recorded, these status codes are ignored.
		if (!SharedPreferAppUtility.getHasModifyPassword())
		{
			// 40006 and 40001 match RestCode USER_LOGIN_ELSEWHERE and USER_OR_PASSWORD_ERROR;
			// 40112 has no named constant in AppDefine.
			if (sessionID == AppDefine.RestCode.USER_LOGIN_ELSEWHERE||sessionID==40112||sessionID==40001)
			{
				Intent intent = new Intent("kill");
				// Auto-login is switched off and the stored password emptied, while the user name
				// is kept for the login screen.
				SharedPreferAppUtility.setAutoLoginInfo(false, mUsername, "");
				SharedPreferAppUtility.setHasOtherLogin(true);
				
				// The login listener is cleared before the broadcast goes out.
				LoginoutManager.setLoginLister(null);
				sendBroadcast(intent);
				//after broadcast run
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The same intent is reused: it keeps its "kill" action, setClass makes it target
				// LoginActivity, and the new-task flag set above is required when starting an
				// activity from a service.
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				if(mHasShowFlag){
					mHasShowFlag = false;
					// The dialog is built inside a posted runnable, so it is created on the
					// handler's thread.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							String errorString;
							// Code 40001 gets the password-modified message; every other code is
							// turned into text by ErrorHelper.
							if (sessionID==40001)
							{
								errorString = getResources().getString(R.string.cloud_error_password_modify);
							}
							else
							{
								errorString = ErrorHelper.getError(sessionID, getApplicationContext());
							}
							
							 
							 AlertDialog.Builder builder = new AlertDialog.Builder(
										getApplicationContext());
								builder.setTitle(getResources().getString(R.string.common_msg_tip));
								builder.setMessage(errorString);
								builder.setPositiveButton(getResources().getString(R.string.common_confirm),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
								});
								
								// The dialog is kept in a field so the dismiss receiver can close
								// it later.
								mAlertDialog = builder.create();
								// A system-alert window type lets the dialog appear from a
								// service, which has no activity window to attach it to.
								mAlertDialog.getWindow().setType(
										WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								mAlertDialog.setCanceledOnTouchOutside(false);
								// Neither back nor an outside touch closes it, so only the confirm
								// button or a dismissPopupWindow broadcast does.
								mAlertDialog.setCancelable(false);
								mAlertDialog.show();
						}
					});
				}
			}
		}
		
	}
	
	private class KillPopupWindowBroadcastReceiver extends BroadcastReceiver {

		public KillPopupWindowBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("killPopupWindow------");
			// Dismissal is posted to the same handler, so it runs on the thread that showed the
			// dialog.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The field is null until a dialog has been shown at least once.
					if(mAlertDialog != null)
					mAlertDialog.dismiss();
					
				}
			});
			
			
		}
	}


}
