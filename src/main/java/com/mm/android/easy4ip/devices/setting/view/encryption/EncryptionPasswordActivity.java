/*
 * Hosts one of three password fragments chosen by boolean intent extras, and makes the back key
 * pop fragments until only the first is left.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        // On recreation the fragment manager restores the fragments, so adding again would stack a
        // duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        if (null == getIntent()) {
            return;
        }
        Fragment fragment = null;
        // Flags are checked in this order and the first true one wins; if none is set the
        // container stays empty.
        if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false)) {
            fragment = new SettingPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false)) {
            fragment = new ForgetPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false)) {
            fragment = new UpdatePasswordFragment();
        }
        if (null != fragment) {
            // The whole extras bundle goes to the fragment, so it can read whatever the caller
            // passed.
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.comment, fragment);
            // The first fragment is itself on the back stack, so onKeyDown treats a count of 1 as
            // the bottom and finishes instead of popping to an empty container.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
