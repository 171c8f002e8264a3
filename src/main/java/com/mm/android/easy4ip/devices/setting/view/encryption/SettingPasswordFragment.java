/*
 * Sets the first encryption password with no proof field. The save is accepted only while the
 * device's config holds no "Password" key.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import com.mm.android.easy4ip.R;

import org.json.JSONObject;

/** The first encryption password; there is none to prove yet. */
public class SettingPasswordFragment extends PasswordFormFragment {

    @Override
    int titleRes() {
        return R.string.device_encryption_set_password;
    }

    @Override
    int proofHintRes() {
        return 0;
    }

    @Override
    boolean acceptsProof(String proof, JSONObject config) {
        // The typed proof is ignored; once a password exists this refuses, so an existing password
        // can't be overwritten here.
        return !config.has("Password");
    }

    @Override
    int proofErrorRes() {
        return R.string.device_encryption_password_exists;
    }
}
