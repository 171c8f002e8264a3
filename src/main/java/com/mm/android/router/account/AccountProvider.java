package com.mm.android.router.account;

import android.app.Activity;
import android.content.Context;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

public interface AccountProvider extends BaseProvider {
    boolean isLogin();

    long getId();

    String getToken();

    long getUserId();

    UniUserInfo getUserInfo();

    void refreshUserInfo(Context context);

    void saveAvatarMD5(String avatarMD5);

    /**
     * Whether the account has to be bound (signed in to the cloud) before it can add a device.
     */
    boolean needBindAccount();

    /**
     * Opens the sign-in that binds the account; the answer comes back under requestCode.
     */
    void goToBindAccount(Activity activity, int requestCode);

    /**
     * Opens the binding of an email address to the account; the answer comes back under requestCode.
     */
    void goToBindEmail(Activity activity, int requestCode);
}
