package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/**
 * A task on one device: it logs in to mLoginDevice in the background and runs doTask with the login
 * handle. When the login fails, doTask is not run and the result is the login's error code.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle == null || loginHandle.handle == 0) {
			return loginHandle == null || loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
		}
		return doTask(loginHandle, params);
	}

	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
