/*
 * Shows the settings for one accessory attached to a parent device, found by the "apSN" and
 * "devSN" intent extras. onCreate calls loadIntentData to look up the ApInfo and build the
 * presenter, then initViews to wire the rows and decide which ones show. The visible rows depend
 * on the accessory's io type, its type string, the parent device's operate permission and the
 * accessory status. On each resume a cloud upgrade check runs, and the presenter reports back
 * through onCloudUpgradeResult. Renames made in ApInfoActivity come back through request code 201.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ApSettingsPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.ApSettingsView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.ViewUtils;

public class ApSettingsActivity extends BaseTitleActivity implements ApSettingsView {
    @ViewInject(id = R.id.device_settings_ap_title)
    private CommonTitle titleBar;

    @ViewInject(id = R.id.device_settings_ap_cover_layout)
    private RelativeLayout coverLayout;

    @ViewInject(id = R.id.device_settings_ap_cover_name_img)
    private ImageView coverIcon;

    @ViewInject(id = R.id.device_settings_ap_name)
    private TextView apNameText;

    @ViewInject(id = R.id.device_settings_ap_cloud_upgrade_rl)
    private RelativeLayout cloudUpgradeLayout;

    @ViewInject(id = R.id.device_settings_ap_cloud_upgrade_state)
    private TextView cloudUpgradeStateText;

    @ViewInject(id = R.id.device_settings_ap_cloud_upgrade_icon)
    private ImageView cloudUpgradeIcon;

    @ViewInject(id = R.id.device_settings_upgrade_load_pb)
    private ProgressBar upgradeProgressBar;

    @ViewInject(id = R.id.device_settings_protection_config)
    private TextView protectionConfigText;

    @ViewInject(id = R.id.device_settings_linkage_camera)
    private TextView linkageCameraText;

    @ViewInject(id = R.id.device_settings_delete_ap)
    private Button deleteApButton;

    private ApSettingsPresenter presenter;
    private String devSN;
    private String apSN;
    private ApInfo apInfo;
    /**
     * Starts at -100 and is replaced only when an ApInfo is found. Status 1 is the only status
     * that keeps every option row, and -1 brings the upgrade row back.
     */
    private int apStatus;

    public ApSettingsActivity() {
        this.apStatus = -100;
    }

    private void loadIntentData() {
        // The presenter and apStatus are set only when both serials are non-empty and
        // ApInfoManager has a matching record. Otherwise apStatus stays -100.
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.apSN = extras.getString("apSN");
            this.devSN = extras.getString("devSN");
            if (!TextUtils.isEmpty(this.apSN) && !TextUtils.isEmpty(this.devSN)) {
                this.apInfo = ApInfoManager.getInstance().getApInfo(this.devSN, this.apSN);
                if (this.apInfo != null) {
                    this.presenter = new ApSettingsPresenter(this, this, this.devSN, this.apSN);
                    this.apStatus = this.apInfo.getApStatus();
                }
            }
        }
    }

    private void initViews() {
        this.titleBar.setLeftListener(this.presenter);
        if (this.apInfo != null) {
            this.coverLayout.setOnClickListener(this.presenter);
            this.cloudUpgradeLayout.setOnClickListener(this.presenter);
            this.protectionConfigText.setOnClickListener(this.presenter);
            this.linkageCameraText.setOnClickListener(this.presenter);
            this.deleteApButton.setOnClickListener(this.presenter);
            this.updateApIcon();
            if (this.apInfo.getApName() != null) {
                this.apNameText.setText(this.apInfo.getApName());
            }
            // The protection and linkage rows stay only for io type 0 with a non-null type other
            // than "alarmbell". For example, ioType 0 with type "magnetomer" keeps both rows,
            // while ioType 1 hides them whatever the type.
            if (this.apInfo.getIoType() != 0 || this.apInfo.getApType() == null || this.apInfo.getApType().equals("alarmbell")) {
                this.protectionConfigText.setVisibility(View.GONE);
                this.linkageCameraText.setVisibility(View.GONE);
            }
            // The permission and status rules below apply only when the parent device is in
            // DeviceManager. If it is not, every row stays as the layout defines it.
            final Device device = DeviceManager.getInstance().getDeviceBySN(this.apInfo.getParentSn());
            if (device != null) {
                if (!DeviceCapability.hasOperatePermission(device)) {
                    ViewUtils.setViewsEnabled(false, new View[]{this.deleteApButton});
                    this.hideOptionViews();
                }
                // This runs after the permission check. So with status -1, the upgrade row is
                // hidden with the others and then made visible again, even when the permission
                // check has already hidden it.
                if (this.apStatus != 1) {
                    this.hideOptionViews();
                    if (this.apStatus == -1) {
                        this.cloudUpgradeLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void updateApIcon() {
        // The constant is compared first, so a null type falls through to the default icon instead
        // of throwing.
        if ("alarmbell".equals(this.apInfo.getApType())) {
            this.coverIcon.setImageResource(R.drawable.gatewaylist_icon_wr1);
        }
        else if ("magnetomer".equals(this.apInfo.getApType())) {
            this.coverIcon.setImageResource(R.drawable.gatewaylist_icon_wd1);
        }
        else if ("defence".equals(this.apInfo.getApType())) {
            this.coverIcon.setImageResource(R.drawable.gatewaylist_icon_wp2);
        }
        else if ("curtainsensor".equals(this.apInfo.getApType())) {
            this.coverIcon.setImageResource(R.drawable.gatewaylist_icon_wp3);
        }
        else {
            this.coverIcon.setImageResource(R.drawable.gatewaylist_icon_default);
        }
    }

    private void hideOptionViews() {
        this.cloudUpgradeLayout.setVisibility(View.GONE);
        this.protectionConfigText.setVisibility(View.GONE);
        this.linkageCameraText.setVisibility(View.GONE);
    }

    /**
     * Called from onResume, so the check repeats each time the screen returns to the front. When
     * no ApInfo was found, apStatus is still -100, so this is skipped. The icon and text are
     * cleared and the spinner shown until onCloudUpgradeResult replaces them.
     */
    private void refreshCloudUpgrade() {
        // The upgrade check only runs for AP status 1 or -1
        if (this.apStatus == 1 || this.apStatus == -1) {
            this.cloudUpgradeIcon.setVisibility(View.GONE);
            this.cloudUpgradeStateText.setText("");
            this.upgradeProgressBar.setVisibility(View.VISIBLE);
            this.presenter.checkCloudUpgrade();
        }
    }

    @Override
    public void onCloudUpgradeResult(final boolean hasUpgrade) {
        // The result can arrive after the activity has started finishing, and then the views are
        // left alone.
        if (!this.isFinishing()) {
            this.upgradeProgressBar.setVisibility(View.GONE);
            if (hasUpgrade) {
                this.cloudUpgradeIcon.setVisibility(View.VISIBLE);
                this.cloudUpgradeStateText.setText("");
            }
            else {
                this.cloudUpgradeIcon.setVisibility(View.GONE);
                this.cloudUpgradeStateText.setText(this.getResources().getString(R.string.device_setting_cloud_no_update));
            }
        }
    }

    @Override
    public void gotoActivity(final int requestCode) {
        switch (requestCode) {
            // Opens the accessory info screen with both serials. The same code, 201, is matched in
            // onActivityResult to refresh the name. Other request codes do nothing.
            case 201: {
                final Bundle bundle = new Bundle();
                bundle.putString("devSN", this.devSN);
                bundle.putString("apSN", this.apSN);
                DeviceCapability.startActivityForResult(this, ApInfoActivity.class, bundle, 201);
                break;
            }
            default: {}
        }
    }

    @Override
    public void showProgress(final String text, final boolean cancelable) {
        this.showProgressDialog(text, cancelable);
    }

    @Override
    public void showDeleteDialog(final int viewId) {
        // The presenter is the dialog's click listener, so it handles confirm and cancel. The
        // dialog text is the same for every viewId.
        this.showAlertDialog(this, this.getString(R.string.common_cancel), this.getString(R.string.common_confirm), this.getString(R.string.device_settings_is_delete_ap), this.presenter);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 201: {
                // The name is re-read from ApInfoManager instead of from the returned intent, and
                // this happens whatever the result code is. If the record is gone, the old name
                // stays.
                final ApInfo info = ApInfoManager.getInstance().getApInfo(this.devSN, this.apSN);
                if (info != null) {
                    this.apNameText.setText(info.getApName());
                    break;
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        this.setContentView(R.layout.device_settings_ap_settings);
        super.onCreate(bundle);
        // This order matters: initViews reads the apInfo, presenter and apStatus that
        // loadIntentData sets.
        this.loadIntentData();
        this.initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if loadIntentData found an ApInfo.
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshCloudUpgrade();
    }
}
