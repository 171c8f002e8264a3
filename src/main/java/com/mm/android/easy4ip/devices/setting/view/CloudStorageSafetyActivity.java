/*
 * Shows the cloud storage safety page and leads on to ModifyDevPwdActivity for the same device.
 * The device serial and "modifyPasswordType" are read from the intent. A
 * CloudStorageSafetyPresenter handles the back button and taps on the safety text, and calls back
 * into openModifyPassword or closePage.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.CloudStorageSafetyPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.CloudStorageSafetyView;

/**
 * 云存储安全设置
 */
public class CloudStorageSafetyActivity extends BaseProgressActivity implements CloudStorageSafetyView {

    @ViewInject(R.id.cloud_storage_title)
    private CommonTitle title;
    @ViewInject(R.id.cloud_storage_safety)
    private TextView safetyText;

    private String devSn;
    /**
     * Falls back to -1 when the intent has no "modifyPasswordType" extra, and is passed on
     * unchanged.
     */
    private int passwordType;
    private CloudStorageSafetyPresenter presenter;

    private void readIntentData() {
        this.devSn = this.getIntent().getStringExtra("devSN");
        this.passwordType = this.getIntent().getIntExtra("modifyPasswordType", -1);
        this.presenter = new CloudStorageSafetyPresenter(this);
    }

    /**
     * Must run after readIntentData, which creates the presenter; otherwise both listeners would
     * be set to null.
     */
    private void bindListeners() {
        this.title.setLeftListener(this.presenter);
        this.safetyText.setOnClickListener(this.presenter);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    public void openModifyPassword() {
        // Forwards the serial and password type exactly as they were received.
        Intent intent = new Intent(this, ModifyDevPwdActivity.class);
        intent.putExtra("devSN", this.devSn);
        intent.putExtra("modifyPasswordType", this.passwordType);
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout comes first, then super.onCreate, then the intent data and listeners.
        this.setContentView(R.layout.device_settings_cloudstorage_safety);
        super.onCreate(savedInstanceState);
        this.readIntentData();
        this.bindListeners();
    }
}
