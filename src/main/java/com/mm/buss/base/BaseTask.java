package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

/**
 * A device command run in the background on the login handle of mLoginDevice. A zero handle means
 * the login failed: its error code is the result and doTask is skipped; otherwise doTask runs and
 * the handle is released afterwards.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

	protected Device mLoginDevice;

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
		if (loginHandle.handle == 0) {
			return loginHandle.errorCode;
		}
		Integer result = doTask(loginHandle, params);
		LoginManager.instance().release(String.valueOf(mLoginDevice.getId()));
		return result;
	}

	/** Runs the command on a live handle; 0 on success, else an error code. */
	protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
