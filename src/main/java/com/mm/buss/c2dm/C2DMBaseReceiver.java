/*
 * The base IntentService for push intents. onHandleIntent splits each intent by action:
 * registration results go to onError, onUnregistered or onRegistered, which store or clear the id
 * through C2DMessaging, and any other action goes to the subclass's onMessage. The receiver class
 * name is one static value for the whole process. setC2DMReceiverName must run before
 * runIntentInService, which uses that value as the service's class name.
 */
package com.mm.buss.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Service that handles push intents: a registration result or a pushed message. The concrete
 * class is named once with setC2DMReceiverName, and runIntentInService hands intents to it.
 */
public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	/**
	 * Null until setC2DMReceiverName runs; a later call replaces it for every caller.
	 */
	private static String sReceiverName;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	public static void setC2DMReceiverName(String className) {
		sReceiverName = className;
	}

	public static String getC2DMReceiverName() {
		return sReceiverName;
	}

	/**
	 * Starts the named receiver service with the intent's action and extras.
	 */
	public static void runIntentInService(Context context, Intent intent) {
		// Copying keeps the broadcast's action and extras, so the service sees the same intent,
		// now aimed at the named class.
		Intent service = new Intent(intent);
		service.setClassName(context, sReceiverName);
		context.startService(service);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(Context context, String errorId);

	public void onRegistered(Context context, String registrationId) throws IOException {
		C2DMessaging.setRegistrationId(context, registrationId);
	}

	public void onUnregistered(Context context) {
		C2DMessaging.clearRegistrationId(context);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Context context = getApplicationContext();
		// An error extra takes precedence over unregistered, which takes precedence over a new id;
		// a registration intent with none of the three is dropped.
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			if (error != null) {
				onError(context, error);
			} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
				onUnregistered(context);
			} else if (registrationId != null) {
				try {
					onRegistered(context, registrationId);
				} catch (IOException e) {
					onError(context, e.getMessage());
				}
			}
		} else {
			// Any action that is not a registration result, C2DM_INTENT included, is handled as a
			// message.
			onMessage(context, intent);
		}
	}
}
