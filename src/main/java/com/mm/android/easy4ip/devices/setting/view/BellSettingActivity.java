/*
 * Shows a bell device's settings, found by the "devSN" intent extra. BellSettingPresenter is set
 * as the click listener for the title and every row, and it reports back through the
 * BellSettingView callbacks for progress, toasts, navigation, the upgrade result and closing. The
 * volume and cloud-upgrade rows show only with operate permission. Each resume starts a cloud
 * upgrade check when that permission is present and the device's isShared value is not 1.
 * Returning from BellInfoActivity with request code 205 reloads the name and cover from
 * DeviceManager.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.BellSettingPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.BellSettingView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

public class BellSettingActivity extends BaseProgressActivity
    implements BellSettingView
{
    @ViewInject(id=R.id.bell_settings_title)
    CommonTitle titleBar;
    @ViewInject(id=R.id.bell_settings_cover_name)
    RelativeLayout coverLayout;
    @ViewInject(id=R.id.bell_settings_device_name)
    TextView deviceNameText;
    @ViewInject(id=R.id.bell_settings_cover_name_img)
    MLImageView coverIcon;
    @ViewInject(id=R.id.bell_settings_volume_setting)
    TextView volumeSettingText;
    @ViewInject(id=R.id.bell_settings_connect_videodoor)
    TextView connectVideoDoorText;
    @ViewInject(id=R.id.bell_settings_cover_name_img)
    MLImageView coverIconAlt;
    @ViewInject(id=R.id.bell_settings_wifi_info)
    TextView wifiInfoText;
    @ViewInject(id=R.id.bell_settings_cloud_upgrade)
    RelativeLayout cloudUpgradeLayout;
    @ViewInject(id=R.id.bell_settings_cloud_upgrade_state)
    TextView cloudUpgradeStateText;
    @ViewInject(id=R.id.bell_settings_cloud_upgrade_icon)
    ImageView cloudUpgradeIcon;
    @ViewInject(id=R.id.bell_settings_delete_dev)
    private Button deleteDeviceButton;
    @ViewInject(id=R.id.device_settings_upgrade_load_pb)
    private ProgressBar upgradeProgressBar;
    private BellSettingPresenter presenter;
    private String devSN;
    private Device device;
    private Uri coverUri;
    /**
     * This is true when the user has operate permission; the name is kept as it stands. It stays
     * false when no device is found.
     */
    private boolean isShared;

    public BellSettingActivity()
    {
    }

    private void initData()
    {
        devSN = getIntent().getStringExtra("devSN");
        if (!TextUtils.isEmpty(devSN))
        {
            device = DeviceManager.getInstance().getDeviceBySN(devSN);
            if (device != null)
            {
                titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.device_settings_title);
                deviceNameText.setText(device.getDeviceName());
                presenter = new BellSettingPresenter(this, this, device);
                titleBar.setOnTitleClickListener(presenter);
                coverLayout.setOnClickListener(presenter);
                volumeSettingText.setOnClickListener(presenter);
                connectVideoDoorText.setOnClickListener(presenter);
                wifiInfoText.setOnClickListener(presenter);
                cloudUpgradeLayout.setOnClickListener(presenter);
                deleteDeviceButton.setOnClickListener(presenter);
                boolean flag;
                if (DeviceCapability.hasOperatePermission(device))
                    flag = true;
                else
                    flag = false;
                isShared = flag;
                // The values 0 and 8 are View.VISIBLE and View.GONE.
                TextView textview = volumeSettingText;
                int i;
                if (isShared)
                    i = 0;
                else
                    i = 8;
                textview.setVisibility(i);
                // This reuses i from the volume row. With permission, i is already 0, so both rows
                // show; without it, both are 8 and hidden.
                RelativeLayout relativelayout = cloudUpgradeLayout;
                if (!isShared)
                    i = 8;
                relativelayout.setVisibility(i);
                DeviceCapability.loadCover(device, coverIcon);
            }
        }
    }

    @Override
    public void onCloudUpgradeResult(boolean flag)
    {
        if (!isFinishing())
        {
            setLoading(false);
            if (flag)
            {
                cloudUpgradeIcon.setVisibility(View.VISIBLE);
                cloudUpgradeStateText.setText("");
            } else
            {
                cloudUpgradeIcon.setVisibility(View.GONE);
                cloudUpgradeStateText.setText(getResources().getString(R.string.device_setting_cloud_no_update));
            }
        }
    }

    @Override
    public void onCloseRequested()
    {
        finish();
    }

    @Override
    public void onRefreshRequested()
    {
        dismissProgress();
    }

    /**
     * The int is passed on as the progress dialog's message argument, and the flag as its second
     * argument.
     */
    public void onSetResult(int i, boolean flag)
    {
        showProgressDialog(i, flag);
    }

    @Override
    public void onShowError(int i)
    {
        showShortToast(i);
    }

    @Override
    public void onShowMessage(String s)
    {
        showToast(s);
    }

    @Override
    public void onShowMessageWithCode(String s, int i)
    {
        showToast(s, i);
    }

    @Override
    public void onStartActivity(Context context, int i)
    {
        switch (i)
        {
            case 205:
                Intent intent = new Intent(context, BellInfoActivity.class);
                intent.putExtra("devSN", devSN);
                startActivityForResult(intent, i);
                break;
        }
    }

    @Override
    public void setLoading(boolean flag)
    {
        ProgressBar progressbar = upgradeProgressBar;
        int i;
        if (flag)
            i = 0;
        else
            i = 8;
        progressbar.setVisibility(i);
    }

    @Override
    public void showDeleteDialog(int i)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        // A one-element final array lets the anonymous listener read it. It holds false when
        // passed to deleteDevice.
        final boolean select[] = {
            false
        };
        builder.setTitle(getResources().getString(R.string.device_settings_delete_device_confirm));
        builder.setPositiveButton(getResources().getString(R.string.common_delete), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int j)
            {
                presenter.deleteDevice(select[0]);
            }

        }).setNegativeButton(getResources().getString(R.string.common_cancel), null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        switch (i)
        {
            case 205:
                // The device is fetched again instead of reusing the field, so a rename or cover
                // change saved by BellInfoActivity is picked up. This happens whatever the result
                // code is.
                Device device1 = DeviceManager.getInstance().getDeviceBySN(devSN);
                deviceNameText.setText(device1.getDeviceName());
                DeviceCapability.loadCover(device1, coverIcon);
                break;
        }
        super.onActivityResult(i, j, intent);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.activity_bell_setting);
        super.onCreate(bundle);
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // When no device was found, isShared stays false and short-circuits the check, so neither
        // device nor presenter is touched while null.
        if (isShared && device.getIsShared() != 1)
        {
            cloudUpgradeIcon.setVisibility(View.GONE);
            cloudUpgradeStateText.setText("");
            presenter.checkCloudUpgrade();
        }
    }
}
