/*
 * Lets the user change a device password by entering the old password, a new one and a
 * confirmation, while a presenter handles the title's save and back buttons and drives this view
 * through its callbacks. modifyType from the extras picks either the device-password title or the
 * cloud-storage title with its old-password tip and warning text. The save button is enabled only
 * while all three fields are non-blank, and strength bars for the new and confirm fields are shown
 * only while those fields have focus. showResult turns the presenter's result codes into inline
 * messages, and the back key opens a quit dialog instead of leaving at once.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.widgets.edittext.ClearEditText;
import com.mm.common.title.CommonTitle;
import com.mm.android.common.utils.PasswordUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ModifyDevPwdPresenter;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevPwdView;
import com.mm.android.easy4ip.share.views.PasswordCharFilter;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;
import com.mm.easy4ip.dhcommonlib.widget.PwdStrengthBar;

public class ModifyDevPwdActivity extends BaseProgressActivity implements IModifyDevPwdView {
    @ViewInject(R.id.device_password_edit_title)
    private CommonTitle titleBar;
    @ViewInject(R.id.device_password_edit_old)
    private PasswordEditText oldPwdEdit;
    @ViewInject(R.id.device_password_edit_new)
    private PasswordEditText newPwdEdit;
    @ViewInject(R.id.device_password_edit_confirm)
    private PasswordEditText confirmPwdEdit;
    @ViewInject(R.id.device_new_pwd_strength)
    private PwdStrengthBar newPwdStrengthBar;
    @ViewInject(R.id.device_confirm_pwd_strength)
    private PwdStrengthBar confirmPwdStrengthBar;

    @ViewInject(R.id.device_password_save_wrong_layout)
    private LinearLayout wrongLayout;
    @ViewInject(R.id.device_password_save_wrong)
    private TextView wrongText;
    @ViewInject(R.id.device_password_save_result_layout)
    private LinearLayout resultLayout;
    @ViewInject(R.id.device_password_save_result)
    private TextView resultText;
    @ViewInject(R.id.device_password_fail_btn)
    private ImageView failIcon;
    @ViewInject(R.id.device_password_warn_btn)
    private ImageView warnIcon;
    @ViewInject(R.id.cloud_storage_oldpwd_tips)
    private TextView oldPwdTips;
    @ViewInject(R.id.cloud_storage_warn_text)
    private LinearLayout warnTextLayout;

    private String devSN;
    /**
     * 0 means device-password mode; any other value shows the cloud-storage title, the
     * old-password tip and the warning text.
     */
    private int modifyType;
    private ModifyDevPwdPresenter presenter;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and both run before initViews uses the
        // @ViewInject-annotated views.
        setContentView(R.layout.device_settings_modify_password);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    private void initViews() {
        // The extras must be present here; a missing "modifyPasswordType" reads as 0 through
        // Bundle.getInt, which gives device-password mode.
        Bundle extras = getIntent().getExtras();
        devSN = extras.getString("devSN");
        modifyType = extras.getInt("modifyPasswordType");

        // The presenter has to exist before the title listeners are set, since it receives both
        // title clicks and, later, the confirm dialog's clicks.
        presenter = new ModifyDevPwdPresenter(this, this, devSN, modifyType);

        titleBar.setRightIcon(R.drawable.common_save_selector);
        titleBar.setRightListener(presenter);
        titleBar.setLeftListener(presenter);

        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        // The old-password field only refreshes the save button; it has no strength bar.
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
                // Strength is recomputed on every edit, even while the bar is hidden, so it is
                // current when focus returns.
                newPwdStrengthBar.setStrength(PasswordUtils.getPasswordStrength(s.toString()));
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
                confirmPwdStrengthBar.setStrength(PasswordUtils.getPasswordStrength(s.toString()));
            }
        });
        // Each strength bar is visible only while its own field has focus.
        newPwdEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    newPwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });
        confirmPwdEdit.setOnFocusChangeEXListener(new ClearEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmPwdStrengthBar.setVisibility(View.VISIBLE);
                } else {
                    confirmPwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });

        // New and confirm fields accept only characters allowed by PasswordCharFilter, up to 32
        // characters each.
        newPwdEdit.setFilters(new InputFilter[]{new PasswordCharFilter(), new InputFilter.LengthFilter(32)});
        confirmPwdEdit.setFilters(new InputFilter[]{new PasswordCharFilter(), new InputFilter.LengthFilter(32)});

        // Run once so the save button matches the fields before any typing.
        updateSaveButton();
        // The bars start hidden until a field gains focus.
        newPwdStrengthBar.setVisibility(View.GONE);
        confirmPwdStrengthBar.setVisibility(View.GONE);

        if (modifyType == 0) {
             titleBar.setTitleText(getResources().getString(R.string.device_setting_modify_device_password));
            oldPwdTips.setVisibility(View.INVISIBLE);
            warnTextLayout.setVisibility(View.GONE);
        }else {
            titleBar.setTitleText(getResources().getString(R.string.device_setting_cloud_storage_safe));
            oldPwdTips.setVisibility(View.VISIBLE);
            warnTextLayout.setVisibility(View.VISIBLE);
            newPwdStrengthBar.setVisibility(View.GONE);
            confirmPwdStrengthBar.setVisibility(View.GONE);
        }
    }

    /**
     * Whitespace-only input counts as empty, so "   " in any field keeps save disabled; whether
     * the new and confirm passwords match is not checked here.
     */
    private void updateSaveButton() {
        String oldPwd = getOldPwd().trim();
        String newPwd = getNewPwd().trim();
        String confirmPwd = getConfirmPwd().trim();

        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
            titleBar.setRightEnable(false);
        } else {
            titleBar.setRightEnable(true);
        }
    }

    @Override
    public void showResult(int errorCode, String errorStr) {
        // Resets to the default state, with the result layout and warning icon shown, before each
        // case changes what it needs.
        wrongLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        failIcon.setVisibility(View.GONE);
        warnIcon.setVisibility(View.VISIBLE);

        switch (errorCode) {
            // 0 and 40001 show the presenter's text as is, and 60001 to 60004 show fixed messages,
            // with 60002 and 60003 sharing the length-rule text.
            case 0:
                resultText.setText(errorStr);
                break;
            case 40001:
                resultText.setText(errorStr);
                break;
            case 60001:
                resultText.setText(R.string.me_myprofile_password_different);
                break;
            case 60002:
            case 60003:
                resultText.setText(R.string.device_modify_password_rule_length);
                break;
            case 60004:
                resultText.setText(R.string.device_modify_password_rule_no_sn);
                break;
            case 40002:
            case -2147483548:
            case -2147483531:
            case -2147483498:
                // These four codes show the old-password error in the separate wrong layout;
                // INVISIBLE keeps the result layout's space, so the page does not shift.
                wrongLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.INVISIBLE);
                wrongText.setText(R.string.device_settings_cloud_oldpwd_error);
                break;
            case -2147483623:
                resultText.setText(R.string.common_msg_no_permission);
                break;
            case -2147483544:
                resultText.setText(R.string.device_settings_modify_dev_pwd_user_logined);
                break;

            case -1:
                // -1 shows the presenter's text with the fail icon but without a code suffix.
                failIcon.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.GONE);
                resultText.setText(errorStr);
                break;
            default:
                failIcon.setVisibility(View.VISIBLE);
                warnIcon.setVisibility(View.GONE);
                // Unknown codes get the code appended; for example, "Save failed" with 123 shows
                // "Save failed(123)".
                resultText.setText(errorStr + "(" + errorCode + ")");
                break;
        }
    }

    @Override
    public void showLoading(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showConfirmDialog(String msg) {
        // The presenter receives the dialog's button clicks.
        showAlertDialog(this, getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.common_confirm),
                msg, presenter);
    }

    @Override
    public String getOldPwd() {
        // The raw text is returned untrimmed; only updateSaveButton trims before checking.
        return oldPwdEdit.getEditableText().toString();
    }

    @Override
    public String getNewPwd() {
        return newPwdEdit.getEditableText().toString();
    }

    @Override
    public String getConfirmPwd() {
        return confirmPwdEdit.getEditableText().toString();
    }

    @Override
    public void hideLoading() {
        // Closes the dialog opened by showLoading.
        dismissWaitDialog();
    }

    @Override
    public void finishPage() {
        this.finish();
    }

    @Override
    public void hideKeyboard() {
        // With no focused view or no window token, there is nothing to hide the keyboard from, so
        // the call is skipped.
        if (ModifyDevPwdActivity.this.getCurrentFocus() != null
                && ModifyDevPwdActivity.this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(ModifyDevPwdActivity.this
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key so the activity does not finish directly; the quit dialog
            // handles what happens next.
            new QuitModifyPwdDialogFragment().show(ModifyDevPwdActivity.this.getFragmentManager(), "");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
