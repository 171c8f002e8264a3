/*
 * Collects a password on the disk-verify screen. initView hands the intent extras to a
 * DiskVerifyPresenter, which also handles the title's back and confirm clicks. The DiskVerifyView
 * methods below are the callbacks the presenter receives: they show progress or errors, set the
 * device name, read the password and close the page.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DiskVerifyPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.DiskVerifyView;
import com.mm.common.title.CommonTitle;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

public class DiskVerifyActivity extends BaseTitleActivity implements DiskVerifyView
{
    @ViewInject(value = R.id.device_settings_disk_verify_title)
    private CommonTitle titleBar;
    @ViewInject(value = R.id.device_settings_disk_verify_dev_name)
    private TextView devNameText;
    @ViewInject(value = R.id.device_settings_disk_verify_dev_pwd)
    private PasswordEditText pwdEdit;

    private void initView()
    {
        DiskVerifyPresenter presenter = new DiskVerifyPresenter(this, this, getIntent().getExtras());

        titleBar.setLeftRightTitle(R.drawable.common_title_back, R.string.common_confirm, R.string.device_settings_disk_input_psw);
        titleBar.setOnTitleClickListener(presenter);

        // Focus goes to the password field so typing can start at once.
        pwdEdit.requestFocus();
    }

    @Override
    public void showLoadingMessage(String msg)
    {
        showProgress(msg, false);
    }

    @Override
    public void showErrorMessage(String msg)
    {
        showToast(msg);
    }

    @Override
    public void setDeviceName(String devName)
    {
        devNameText.setText(devName);
    }

    @Override
    public void closePage()
    {
        finish();
    }

    /**
     * Shows no dialog; it only dismisses the loading progress.
     */
    @Override
    public void showRetryDialog()
    {
        dismissProgress();
    }

    /**
     * Leading and trailing spaces are removed before the presenter gets the value.
     */
    @Override
    public String getPassword()
    {
        String pwd = pwdEdit.getText().toString().trim();
        return pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.device_settings_disk_verify);
        super.onCreate(savedInstanceState);
        initView();
    }
}
