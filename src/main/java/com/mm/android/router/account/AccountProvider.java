package com.mm.android.router.account;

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

}
