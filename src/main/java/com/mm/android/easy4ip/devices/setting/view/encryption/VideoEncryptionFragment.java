/*
 * Shows and toggles the device's video encryption from its Encrypt config. Each onResume reloads
 * the config, so returning from a password page shows the new state. show() sets the switch from
 * "Enable" and shows the change and forgot rows only once a "Password" exists. Tapping the switch
 * before any password exists opens the set-password page instead of writing. Otherwise it writes
 * the flipped Enable, keeping the stored password, and reloads on success.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The device's video encryption: a switch, and the rows that change or reset its password.
 * Switching it on the first time asks for a password; switching it off keeps the password.
 */
public class VideoEncryptionFragment extends Fragment implements View.OnClickListener {
    private String devSN;
    private View encryptSwitch;
    private View passwordRows;
    /**
     * Starts empty, so a tap before the first load finishes is treated as no password and opens
     * the set-password page.
     */
    private JSONObject config = new JSONObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.device_video_encryption, container, false);
        devSN = getArguments() == null ? null : getArguments().getString("devSN");
        encryptSwitch = root.findViewById(R.id.video_encryption_switch);
        passwordRows = root.findViewById(R.id.video_encryption_password_rows);
        encryptSwitch.setOnClickListener(this);
        root.findViewById(R.id.video_encryption_modify_password).setOnClickListener(this);
        root.findViewById(R.id.video_encryption_forget_password).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        RxTaskRunner.runObservable(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                toast(R.string.common_query_failed);
            }

            @Override
            public void onNext(JSONObject loaded) {
                // The whole loaded config replaces the field; the toggle's write later takes its
                // Password from here.
                config = loaded;
                show();
            }
        }, Observable.fromCallable(() -> EncryptionConfig.read(devSN)));
    }

    private void show() {
        // The load can finish after the view is destroyed; there is then nothing to update.
        if (getView() == null) {
            return;
        }
        encryptSwitch.setSelected(config.optBoolean("Enable"));
        passwordRows.setVisibility(config.has("Password") ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_encryption_modify_password) {
            openPassword("IS_UPDATE_PASSWORD");
        } else if (id == R.id.video_encryption_forget_password) {
            openPassword("IS_FORGET_PASSWORD");
        } else if (!config.has("Password")) {
            openPassword("IS_SETTING_PASSWORD");
        } else {
            // The new state is the opposite of what the switch shows, not of the config. Example:
            // the switch shows selected, so Enable false is written.
            final boolean enable = !encryptSwitch.isSelected();
            RxTaskRunner.runObservable(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    toast(R.string.common_msg_save_cfg_failed);
                }

                @Override
                public void onNext(Boolean saved) {
                    if (saved) {
                        // Reloading instead of flipping the switch directly makes the screen show
                        // what the device now stores.
                        load();
                    } else {
                        toast(R.string.common_msg_save_cfg_failed);
                    }
                }
            }, Observable.fromCallable(() -> EncryptionConfig.write(devSN, enable, config.optString("Password"))));
        }
    }

    private void openPassword(String mode) {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("devSN", devSN);
        // The extra's key selects the page's mode; its value is always true.
        intent.putExtra(mode, true);
        startActivity(intent);
    }

    private void toast(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
