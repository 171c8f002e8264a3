package com.mm.buss.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Push registration. The id comes from the push token service and is kept in the preferences
 * "com.google.android.c2dm" under "dm_registration", where GetRegisterID also looks for it.
 */
public class C2DMessaging {

	public static final String PREFERENCE = "com.google.android.c2dm";
	public static final String REGISTRATION_KEY = "dm_registration";

	/**
	 * Asks for an id; the listener hears of it on the main thread, as from the push receiver. No
	 * answer is given when the token service has no id.
	 */
	public static void register(final Context context, String senderId, final C2DMRegisterListenter listener) {
		final String token = FirebaseInstanceId.getInstance().getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				setRegistrationId(context, token);
				if (listener != null) {
					listener.onGetRegisiterIdResult(token);
				}
			}
		});
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REGISTRATION_KEY, "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		prefs(context).edit().putString(REGISTRATION_KEY, registrationId).commit();
	}

	public static void clearRegistrationId(Context context) {
		prefs(context).edit().remove(REGISTRATION_KEY).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}
}
