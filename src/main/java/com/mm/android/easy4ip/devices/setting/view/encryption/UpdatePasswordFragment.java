package com.mm.android.easy4ip.devices.setting.view.encryption;

import com.mm.android.easy4ip.R;

import org.json.JSONObject;

/** A new encryption password in place of the old one, which must be given. */
public class UpdatePasswordFragment extends PasswordFormFragment {

    @Override
    int titleRes() {
        return R.string.device_encryption_modify_password;
    }

    @Override
    int proofHintRes() {
        return R.string.device_settings_old_password;
    }

    @Override
    boolean acceptsProof(String proof, JSONObject config) {
        return proof.equals(config.optString("Password"));
    }

    @Override
    int proofErrorRes() {
        return R.string.device_settings_cloud_oldpwd_error;
    }
}
