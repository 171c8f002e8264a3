/*
 * Collects the password for one Wi-Fi network and hands it back to the caller. A WifiPwdPresenter
 * built from the device and wlanInfo extras receives both title buttons. The save button is
 * enabled only while the password field is non-empty. onPasswordSaved returns the password as the
 * ssidPassword extra with RESULT_OK, which DevWifiListActivity reads for request 147.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.common.utils.StatisticsUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.WifiPwdPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.WifiPwdView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import com.mm.easy4ip.dhcommonlib.widget.PasswordEditText;

/**
 *  输入Wifi SSID的密码
 */
public class DevWifiPwdActivity extends BaseTitleActivity implements WifiPwdView {

    @ViewInject(id = R.id.device_settings_wifi_pwd)
    private PasswordEditText passwordEdit;
    @ViewInject(id = R.id.device_settings_wifi_pwd_title)
    private CommonTitle title;

    private WifiPwdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.device_settings_wifi_config_pwd);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // The presenter gets the device and network from the extras; wlanInfo is read again below
        // to prefill the field.
        presenter = new WifiPwdPresenter(this,this

                ,(Device)bundle.getSerializable("device"),(WlanInfo)bundle.getSerializable("wlanInfo"));

        title.setLeftListener(presenter);
        title.setRightListener(presenter);
        title.setRightIcon(R.drawable.common_save_selector);

        WlanInfo wlanInfo = (WlanInfo) bundle.getSerializable("wlanInfo");
        // A stored password prefills the field and puts the cursor at its end; for example, a
        // 12-character password sets the selection to 12.
        if (wlanInfo != null) {
            passwordEdit.setText(wlanInfo.getWlanPassword());
        }

        if (passwordEdit.getText().toString().length() > 0) {
            setSaveEnabled(true);
            passwordEdit.setSelection(passwordEdit.getText().toString().length());
        } else {
            setSaveEnabled(false);
        }

        // Keeps the save button in step with the field after every edit, so clearing the field
        // disables saving.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    setSaveEnabled(true);
                } else {
                    setSaveEnabled(false);
                }
            }
        });

    }

    @Override
    public void setSaveEnabled(boolean enable) {
        this.title.setRightEnable(enable);
    }

    @Override
    public void showToast(String message) {
        toast(message);
    }


    @Override
    public void showMessage(String message, int duration) {
        toastForDuration(message,duration);
    }

    @Override
    public void showPrompt(String msg) {
        showProgressDialog(msg,false);
    }

    @Override
    public void onPasswordSaved(String password) {
        Intent intent = new Intent();
        intent.putExtra("ssidPassword", password);
        setResult(RESULT_OK, intent);
        closeView();
        StatisticsUtils.onEvent(this, "devSettingSaveDevNewWIFI");
    }


    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown.
        presenter.release();
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }
}
