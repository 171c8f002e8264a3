/*
 * Runs one device command on a background thread. It looks up a login handle for mLoginDevice and
 * returns the handle's error code when no handle was granted (handle 0). Otherwise it passes the
 * handle to the subclass's doTask and then releases the handle by the device's id.
 */
package com.mm.buss.base;

import android.os.AsyncTask;

import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;

public abstract class BaseIntegerTask extends AsyncTask<Object, Integer, Integer>{

	/**
	 * Device whose handle is looked up and later released. It is read without a null check, so a
	 * subclass must assign it before execute.
	 */
	protected Device mLoginDevice;
	@Override
	protected Integer doInBackground(Object... params) {

		Integer result = null;
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);

		if (loginHandle.handle == 0) {
			result = loginHandle.errorCode;

		} else {
			result = doTask(loginHandle, params); // 子类实现相关业务，例如调用相关命令
			LoginManager.instance().release(String.valueOf(mLoginDevice.getId())); // 子类操作完成后要释放用户句柄
		}

		return result;
	}

	protected abstract Integer doTask(LoginHandle loginHandle, Object... params); // 子类实现，仅在LoginHandle.handle不为0时调用
}
