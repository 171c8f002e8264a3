package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.common.utils.PasswordChecker;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevPwdView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.buss.login.LoginModule;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.StringUtility;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Changes the password the app uses for a device (type 0). Save checks the new password, asks for
 * confirmation, checks the old password against the stored one, changes the device user's password
 * on the device and sends the new one, encrypted as the account keeps it, to the cloud ("DevPwd");
 * the stored device then gets it too. Any other type changes the password of the device's cloud
 * recordings, as ModifyCloudPwdPresenter does.
 */
public class ModifyDevPwdPresenter implements TitleClickListener, DialogInterface.OnClickListener {
    /** The old password is not the device's. */
    private static final int OLD_PASSWORD_ERROR = 40002;
    /** Device SDK user operation: change a user's password (new user info, then the old one). */
    private static final int MODIFY_USER_PASSWORD = 6;

    private final Context context;
    private final IModifyDevPwdView view;
    private final String devSN;
    private final int modifyType;
    private Subscription subscription;

    public ModifyDevPwdPresenter(Context context, IModifyDevPwdView view, String devSN, int modifyType) {
        this.context = context;
        this.view = view;
        this.devSN = devSN;
        this.modifyType = modifyType;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.title_right) {
            view.hideKeyboard();
            view.finishPage();
            return;
        }
        view.hideKeyboard();
        int check = PasswordChecker.check(view.getNewPwd(), view.getConfirmPwd(), devSN);
        if (check != PasswordChecker.VALID) {
            view.showResult(check, "");
            return;
        }
        view.showConfirmDialog(context.getString(R.string.device_settings_modify_pwd_confirm));
    }

    /** The confirmation's positive button: the change is made. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String oldPwd = view.getOldPwd();
        final String newPwd = view.getNewPwd();
        view.showLoading(context.getString(R.string.common_msg_wait));
        subscription = RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showResult(-1, context.getString(R.string.common_msg_save_cfg_failed));
            }

            @Override
            public void onNext(Integer code) {
                view.hideLoading();
                if (code == 0) {
                    view.showToast(context.getString(R.string.common_pwd_modify_success));
                    view.finishPage();
                } else {
                    view.showResult(code, context.getString(R.string.common_msg_save_cfg_failed));
                }
            }
        }, Observable.fromCallable(() -> {
            if (modifyType != 0) {
                int code = ModifyCloudPwdPresenter.change(devSN, oldPwd, newPwd);
                return code == 20000 ? 0 : code;
            }
            // The account keeps device passwords encrypted with the user's password.
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            String key = Logic.instance().getUserPwd();
            Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
            if (device == null || !oldPwd.equals(api.AesDecrypt(key, device.getPassWord()))) {
                return OLD_PASSWORD_ERROR;
            }
            LoginHandle handle = LoginModule.instance().getLoginHandle(device);
            if (handle.handle == 0) {
                return handle.errorCode;
            }
            if (!INetSDK.OperateUserInfoNew(handle.handle, MODIFY_USER_PASSWORD, user(device.getUserName(), newPwd),
                    user(device.getUserName(), oldPwd), 3000)) {
                return INetSDK.GetLastError();
            }
            String encrypted = api.AesEncrypt(key, newPwd);
            String changes;
            try {
                changes = new JSONObject().put("DevPwd", encrypted).toString();
            } catch (JSONException e) {
                return -1;
            }
            if (api.ModifyDeviceInfo(devSN, changes) != 0) {
                return api.GetErrorCode();
            }
            device.setPassWord(encrypted);
            DeviceManager.getInstance().updateDevice(device);
            return 0;
        }));
    }

    private static USER_INFO_NEW user(String name, String password) {
        USER_INFO_NEW user = new USER_INFO_NEW();
        StringUtility.StringToByteArray(name, "UTF-8", user.name);
        StringUtility.StringToByteArray(password, "UTF-8", user.passWord);
        return user;
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
