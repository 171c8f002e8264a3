/*
 * Checks the password entered for one Wi-Fi network and, when it passes, hands it to the view
 * through onPasswordSaved. Any title click other than the right button closes the page.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.callbacks.WifiPwdView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.common.title.TitleClickListener;

/**
 * The password of a Wi-Fi network for the device: a secured network needs at least 8 characters
 * (WPA); save returns it to the Wi-Fi list, which connects the device.
 */
public class WifiPwdPresenter implements TitleClickListener {
    private static final int MIN_WPA_LENGTH = 8;

    private final Context context;
    private final WifiPwdView view;
    private final WlanInfo wlanInfo;

    public WifiPwdPresenter(Context context, WifiPwdView view, Device device, WlanInfo wlanInfo) {
        this.context = context;
        this.view = view;
        this.wlanInfo = wlanInfo;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.title_right) {
            view.closeView();
            return;
        }
        String password = view.getPassword();
        // A network counts as secured when either its auth mode or its encryption is non-zero. A
        // null wlanInfo counts as open, so any length passes.
        boolean secured = wlanInfo != null && (wlanInfo.getWlanAuthMode() != 0 || wlanInfo.getWlanEncrAlgr() != 0);
        // Secured networks need at least MIN_WPA_LENGTH characters. "abc1234" (7) shows the
        // too-short toast and nothing is passed on; "abc12345" (8) passes.
        if (secured && password.length() < MIN_WPA_LENGTH) {
            view.showToast(context.getString(R.string.device_settings_wifi_pwd_too_short));
            return;
        }
        view.onPasswordSaved(password);
    }

    public void release() {
        view.dismissLoading();
    }
}
