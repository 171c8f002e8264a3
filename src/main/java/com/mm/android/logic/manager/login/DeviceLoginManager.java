package com.mm.android.logic.manager.login;

import com.mm.easy4ip.dhcommonlib.p2plogin.LoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4ip.dhcommonlib.p2plogin.P2pLoginManager;

/**
 * Logs in to devices through the P2P login manager, waiting at most 10 s for each.
 */
public class DeviceLoginManager {
    private static final int LOGIN_TIMEOUT = 10000;
    private static final DeviceLoginManager instance = new DeviceLoginManager();

    public static DeviceLoginManager getInstance() {
        return instance;
    }

    public LoginResult login(LoginParams params) {
        return P2pLoginManager.getInstance().login(params, params.password.toCharArray(), LOGIN_TIMEOUT);
    }
}
