/*
 * A form for changing a device's cloud-storage password, with old, new and confirm fields, for the
 * device in the "devSN" extra. Every text change re-runs updateSaveButton. submit and
 * showCancelDialog are view callbacks for the presenter, which listens to both title buttons.
 * submit checks the new pair with PasswordChecker, sends all three values through modifyPassword,
 * and onModifyResult receives the answer.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.utils.PasswordChecker;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ModifyCloudPwdPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.ModifyCloudPwdView;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class ModifyCloudPwdActivity extends BaseProgressActivity implements ModifyCloudPwdView {
    @ViewInject(value = R.id.cloud_storage_title)
    private CommonTitle titleBar;
    @ViewInject(value = R.id.cloud_storage_old_password)
    private PasswordEditText oldPwdEdit;
    @ViewInject(value = R.id.new_password)
    private PasswordEditText newPwdEdit;
    @ViewInject(value = R.id.confirm_password)
    private PasswordEditText confirmPwdEdit;

    private ModifyCloudPwdPresenter presenter;

    private String deviceSn;
    /**
     * validateInput fills these fields and submit reads them, so validation must run first.
     */
    private String oldPassword;
    private String newPassword;

    private void initData() {
        presenter = new ModifyCloudPwdPresenter(this);
        deviceSn = getIntent().getStringExtra("devSN");
    }

    private void initListeners() {
        titleBar.setRightIcon(R.drawable.common_nav_save_n);
        titleBar.setRightListener(presenter);
        titleBar.setLeftListener(presenter);
        // Save starts disabled until updateSaveButton sees all three fields filled.
        titleBar.setRightEnable(false);
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
    }

    /**
     * Only the new and confirm values go to PasswordChecker; the old one is required only to be
     * non-empty by the save button. 60000 and any unlisted code pass, while 60001, 60002 and 60003
     * show their toast and return false.
     */
    private boolean validateInput() {
        boolean result = false;
        oldPassword = oldPwdEdit.getText().toString().trim();
        newPassword = newPwdEdit.getText().toString().trim();
        String confirmPassword = confirmPwdEdit.getText().toString().trim();

        int validateResult = PasswordChecker.check(newPassword, confirmPassword);

        switch (validateResult) {
            case 60000:
                result = true;
                break;
            case 60001:
                showToast(getString(R.string.device_settings_cloud_pwd_modify_dif_pwd));
                break;
            case 60002:
            case 60003:
                showToast(getString(R.string.device_modify_password_rule_length));
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Trimming makes spaces alone count as empty, so "  " keeps save disabled.
     */
    private void updateSaveButton() {
        String oldPwd = oldPwdEdit.getText().toString().trim();
        String newPwd = newPwdEdit.getText().toString().trim();
        String confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
            titleBar.setRightEnable(false);
        } else {
            titleBar.setRightEnable(true);
        }
    }

    /**
     * Progress is dismissed first. Only 20000 closes the page; 40001, 40002 and other codes each
     * show their own message and leave the form open for another try.
     */
    @Override
    public void onModifyResult(int result) {
        dismissProgress();
        if (result == 20000) {
            showToast(R.string.common_pwd_modify_success);
            finish();
        } else if (result == 40001) {
            showToast(R.string.device_settings_no_cloud_storage);
        } else if (result == 40002) {
            showToast(R.string.device_settings_cloud_oldpwd_error);
        } else {
            showToast(R.string.common_pwd_mofify_failed);
        }
    }

    @Override
    public void showCancelDialog() {
        CancelConfirmDialog dialog = new CancelConfirmDialog();

        dialog.show(getFragmentManager(), "");
    }

    /**
     * The wait dialog stays up until onModifyResult dismisses it.
     */
    @Override
    public void submit() {
        if (validateInput()) {
            showProgress(R.string.common_msg_wait, false);
            presenter.modifyPassword(deviceSn, oldPassword, newPassword);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_modify_cloud_pwd);
        super.onCreate(savedInstanceState);
        initData();
        initListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the cancel confirmation instead of reaching super.onKeyDown; other keys go to
        // super as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CancelConfirmDialog dialog = new CancelConfirmDialog();

            dialog.show(getFragmentManager(), "");

            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
