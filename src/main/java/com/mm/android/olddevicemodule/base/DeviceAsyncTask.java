/*
 * Logs in to a device on the AsyncTask background thread and passes a successful login to the
 * subclass. The subclass must set device before execute(). doInBackground returns either the login
 * error code or the Integer returned by onLoginResult.
 */
package com.mm.android.olddevicemodule.base;

import android.os.AsyncTask;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.manager.login.DeviceLoginManager;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;

public abstract class DeviceAsyncTask extends AsyncTask<String, Object, Integer> {
    protected Device device;

    public DeviceAsyncTask() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        return this.loginDevice(params);
    }

    protected Integer loginDevice(String... params) {
        LoginResult result = DeviceLoginManager.getInstance().login(this.device);
        // A zero handle means the login failed, so its error code is returned instead.
        return result.loginHandle == 0L ? Integer.valueOf(result.errorCode) : this.onLoginResult(result, params);
    }

    protected abstract Integer onLoginResult(LoginResult result, String... params);
}
