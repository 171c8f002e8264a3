package com.mm.android.app.host;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;

import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.account.AccountProvider;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.logic.Logic;

/**
 * The signed-in account as the modules see it: its id from the login, the key the account
 * encrypts device passwords with (its password), its entry server and its avatar.
 */
public class AccountInfoProvider implements AccountProvider {
    private static final String KEY_AVATAR_MD5 = "AVATAR_MD5";
    private Context context;
    private UniUserInfo userInfo;

    @Override
    public void init(Context context) {
        this.context = context;
        refreshUserInfo(context);
    }

    /**
     * An account is signed in while the login has left its password with the app (ListenerService).
     */
    @Override
    public boolean isLogin() {
        return !android.text.TextUtils.isEmpty(getToken());
    }

    @Override
    public long getId() {
        return SharedPreferAppUtility.getUserID();
    }

    @Override
    public String getToken() {
        return Logic.instance().getUserPwd();
    }

    @Override
    public long getUserId() {
        return getId();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Reads the account's entry server and avatar again.
     */
    @Override
    public void refreshUserInfo(Context context) {
        UniUserInfo info = new UniUserInfo();
        info.setEntryUrlV2(OEMMoudle.instance().getUsServerAddr());
        info.getUserIcon().avatarMD5 = PreferenceStore.getInstance(context).getString(KEY_AVATAR_MD5);
        userInfo = info;
    }

    @Override
    public void saveAvatarMD5(String avatarMD5) {
        PreferenceStore.getInstance(context).putString(KEY_AVATAR_MD5, avatarMD5);
        userInfo.getUserIcon().avatarMD5 = avatarMD5;
    }

    /**
     * Devices are bound to the signed-in cloud account, so one must be signed in.
     */
    @Override
    public boolean needBindAccount() {
        return !isLogin();
    }

    /**
     * Binding an account here is signing in to it.
     */
    @Override
    public void goToBindAccount(Activity activity, int requestCode) {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().navigation(activity, requestCode);
    }

    /**
     * The cloud account is its email address: binding one is signing in to it.
     */
    @Override
    public void goToBindEmail(Activity activity, int requestCode) {
        goToBindAccount(activity, requestCode);
    }
}
