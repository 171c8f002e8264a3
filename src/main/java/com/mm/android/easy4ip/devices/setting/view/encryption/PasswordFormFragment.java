/*
 * A three-field password form shared by the set, change and forgot pages; each subclass supplies
 * the title, the proof hint, the proof rule and its error message. On save, the new password and
 * its confirmation are checked on the phone first. Only then is the device's Encrypt config read
 * and the proof judged; if the proof is accepted, the new password is written with Enable true.
 * The background step returns 0 for saved, which closes the activity, or a string resource id that
 * is shown as a toast.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.common.utils.PasswordChecker;
import com.mm.android.easy4ip.R;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * A form that sets the encryption password: a proof (the old password, the account password, or
 * none), the new password and its confirmation. The new password turns encryption on; the page
 * then closes.
 */
abstract class PasswordFormFragment extends Fragment {
    private EditText proofEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    /**
     * Null when the fragment has no arguments; EncryptionConfig.device then throws
     * IllegalStateException inside the callable, so the save fails.
     */
    protected String devSN;

    /** The title of the page. */
    abstract int titleRes();

    /** The hint of the proof field, 0 when the form needs no proof. */
    abstract int proofHintRes();

    /** Whether the typed proof allows the change; runs off the main thread. */
    abstract boolean acceptsProof(String proof, JSONObject config);

    /** The message shown when acceptsProof refused. */
    abstract int proofErrorRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_encryption_password, container, false);
        devSN = getArguments() == null ? null : getArguments().getString("devSN");
        ((TextView) root.findViewById(R.id.encryption_password_title)).setText(titleRes());
        proofEdit = root.findViewById(R.id.encryption_password_proof);
        newEdit = root.findViewById(R.id.encryption_password_new);
        confirmEdit = root.findViewById(R.id.encryption_password_confirm);
        // A hidden proof field still yields its empty text, which SettingPasswordFragment ignores.
        if (proofHintRes() == 0) {
            proofEdit.setVisibility(View.GONE);
        } else {
            proofEdit.setHint(proofHintRes());
        }
        root.findViewById(R.id.encryption_password_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return root;
    }

    private void save() {
        final String proof = proofEdit.getText().toString();
        final String password = newEdit.getText().toString();
        // DIFFERENT is tested first so a mismatched confirmation gets its own message; every other
        // non-VALID result is reported as the length rule.
        int check = PasswordChecker.check(password, confirmEdit.getText().toString());
        if (check == PasswordChecker.DIFFERENT) {
            toast(R.string.me_myprofile_password_different);
            return;
        }
        if (check != PasswordChecker.VALID) {
            toast(R.string.device_modify_password_rule_length);
            return;
        }
        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(R.string.common_msg_save_cfg_failed);
            }

            @Override
            public void onNext(Integer result) {
                // Nonzero is a string resource id: proofErrorRes() or the save-failed message.
                if (result != 0) {
                    toast(result);
                    return;
                }
                toast(R.string.common_pwd_modify_success);
                // getActivity() is null once the fragment is detached, so the close is skipped.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, Observable.fromCallable(() -> {
            // The config is read fresh on each save, so the proof is judged against what the
            // device stores now.
            if (!acceptsProof(proof, EncryptionConfig.read(devSN))) {
                return proofErrorRes();
            }
            // Enable is always written true, so setting or changing a password also turns
            // encryption on.
            return EncryptionConfig.write(devSN, true, password) ? 0 : R.string.common_msg_save_cfg_failed;
        }));
    }

    /**
     * Callbacks can arrive after the fragment is detached; the toast is then dropped.
     */
    private void toast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
