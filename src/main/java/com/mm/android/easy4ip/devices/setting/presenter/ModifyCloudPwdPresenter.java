/*
 * The title's right button asks the view to submit, and any other button asks it to confirm
 * cancelling. modifyPassword runs change in the background and gives its code to the view
 * unchanged, or -1 if the task throws. change asks the cloud for the device's cloud package, finds
 * the device in the account's device list, compares the old password with the stored one and
 * writes the new one with ModifyDeviceInfo. change is static and package-visible, and
 * ModifyDevPwdPresenter calls it as well.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.view.View;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.callbacks.ModifyCloudPwdView;
import com.mm.android.easy4ip.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Changes the password that protects a device's cloud recordings. The device needs a cloud
 * package; the cloud keeps the password as the device's "CloudPwd", which is the device password
 * until it is first changed.
 */
public class ModifyCloudPwdPresenter implements com.mm.common.title.TitleClickListener {
    private static final int OK = 20000;
    private static final int NO_CLOUD_STORAGE = 40001;
    private static final int OLD_PASSWORD_ERROR = 40002;

    private final ModifyCloudPwdView view;

    public ModifyCloudPwdPresenter(ModifyCloudPwdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            view.submit();
        } else {
            view.showCancelDialog();
        }
    }

    public void modifyPassword(final String sn, final String oldPassword, final String newPassword) {
        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onModifyResult(-1);
            }

            @Override
            public void onNext(Integer result) {
                view.onModifyResult(result);
            }
        }, Observable.fromCallable(() -> change(sn, oldPassword, newPassword)));
    }

    /** 20000 when changed; 40001 without a cloud package, 40002 for a wrong old password. */
    static int change(String sn, String oldPassword, String newPassword) throws JSONException {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        // The user id, serial, 0 and "" are the package query's arguments; if the reply is not a
        // JSON object, a JSONException ends the task in onError.
        JSONObject packages = new JSONObject(api.GetCloudPackage(SharedPreferAppUtility.getUserID(), sn, 0, ""));
        JSONArray channels = packages.optJSONArray("Channels");
        // The cloud's own error code is returned as it is, so the view can receive codes other
        // than the three constants.
        if (api.GetErrorCode() != OK) {
            return api.GetErrorCode();
        }
        if (channels == null || channels.length() == 0) {
            return NO_CLOUD_STORAGE;
        }
        JSONArray devices = new JSONObject(api.GetDeviceList(0, Integer.MAX_VALUE)).optJSONArray("Devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (sn.equalsIgnoreCase(d.optString("DevSN"))) {
                String key = Logic.instance().getUserPwd();
                // A device entry that has "CloudPwd" uses that value; otherwise its "Token" is
                // decrypted with the user's password, which is how the device password applies
                // until the first change.
                String current = d.has("CloudPwd") ? d.optString("CloudPwd") : api.AesDecrypt(key, d.optString("Token"));
                if (!oldPassword.equals(current)) {
                    return OLD_PASSWORD_ERROR;
                }
                int r = api.ModifyDeviceInfo(sn, new JSONObject().put("CloudPwd", newPassword).toString());
                // ModifyDeviceInfo returns 0 on success, and that is mapped to 20000 so callers
                // test for a single success code.
                return r == 0 ? OK : api.GetErrorCode();
            }
        }
        // The device was not in the list: 40001 when the list call itself succeeded, otherwise the
        // cloud's error code.
        return api.GetErrorCode() == OK ? NO_CLOUD_STORAGE : api.GetErrorCode();
    }
}
