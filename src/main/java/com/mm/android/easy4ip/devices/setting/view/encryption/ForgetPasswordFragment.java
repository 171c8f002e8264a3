/*
 * Replaces a forgotten encryption password. The form's proof field asks for the account password,
 * and the save goes ahead only when the typed text matches it.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import com.mm.android.easy4ip.R;
import com.mm.logic.Logic;

import org.json.JSONObject;

/** A forgotten encryption password is replaced after the account's own password is given. */
public class ForgetPasswordFragment extends PasswordFormFragment {

    @Override
    int titleRes() {
        return R.string.device_encryption_forget_password;
    }

    @Override
    int proofHintRes() {
        return R.string.device_encryption_account_password;
    }

    @Override
    boolean acceptsProof(String proof, JSONObject config) {
        // The device's stored encryption password is never consulted, so the old one need not be
        // known; the comparison is case-sensitive.
        return proof.equals(Logic.instance().getUserPwd());
    }

    @Override
    int proofErrorRes() {
        return R.string.device_encryption_account_password_wrong;
    }
}
