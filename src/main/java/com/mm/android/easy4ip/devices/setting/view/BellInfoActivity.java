/*
 * Shows a bell device's name, serial number and type, found by the "devSN" intent extra. Tapping
 * the name row opens the shared name editor with request code 201. The new name comes back in
 * onActivityResult and is kept in newDeviceName. The back button returns that name to the caller
 * as "devName". Tapping the serial icon opens the device-code popup. If the serial is empty or no
 * device matches, no listeners are set.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowBuilder;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

public class BellInfoActivity extends BaseProgressActivity implements View.OnClickListener
{
    @ViewInject(id=R.id.bell_settings_info_title)
    private CommonTitle titleBar;
    @ViewInject(id=R.id.bell_settings_info_device_name_ll)
    private LinearLayout deviceNameLayout;
    @ViewInject(id=R.id.bell_settings_info_name)
    private TextView deviceNameText;
    @ViewInject(id=R.id.bell_settings_info_serial_sn_img)
    private ImageView serialCodeIcon;
    @ViewInject(id=R.id.bell_settings_info_serial_sn_tx)
    private TextView serialNumberText;
    @ViewInject(id=R.id.bell_settings_info_device_type)
    private TextView deviceTypeText;
    private String devSN;
    private Device device;
    /**
     * This is set only by a rename result, and the back button hands it back to the caller.
     */
    private String newDeviceName;

    public BellInfoActivity()
    {
    }

    private void initData()
    {
        Object localObject = getIntent();
        devSN = ((Intent)localObject).getStringExtra("devSN");
        if (!TextUtils.isEmpty(devSN))
        {
            device = DeviceManager.getInstance().getDeviceBySN(devSN);
            if (device != null)
            {
                titleBar.setTitleText(getResources().getString(R.string.device_settings_title));
                titleBar.setRightVisibility(false);
                titleBar.setLeftListener(new TitleClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Always returns RESULT_OK. "devName" is null unless a rename
                                // came back during this visit.
                                Intent intent = new Intent();
                                intent.putExtra("devName", newDeviceName);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
            );
                deviceNameLayout.setOnClickListener(this);
                serialCodeIcon.setOnClickListener(this);
                deviceNameText.setText(device.getDeviceName());
                serialNumberText.setText(devSN);
                // Only users with operate permission can open the rename screen. Without it the
                // name row is disabled, though its click listener stays attached.
                if (DeviceCapability.hasOperatePermission(device))
                {
                    localObject = deviceNameLayout;
                    boolean flag = true;
                    ((LinearLayout)localObject).setEnabled(flag);
                    return;
                }
                localObject = deviceNameLayout;
                boolean flag1 = false;
                ((LinearLayout)localObject).setEnabled(flag1);
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        switch (i)
        {
            case 201:
                if (intent != null)
                {
                    // The result code is not checked, so any returned intent updates the label and
                    // the in-memory Device object. A null "devName" would clear both.
                    String devName = intent.getStringExtra("devName");
                    newDeviceName = devName;
                    deviceNameText.setText(devName);
                    device.setDeviceName(devName);
                }
                break;
        }
        super.onActivityResult(i, j, intent);
    }

    @Override
    public void onClick(View view)
    {
        // Ignores taps that UIUtility treats as a fast double click.
        if (!UIUtility.isFastDoubleClick())
            switch (view.getId())
            {
                case R.id.bell_settings_info_serial_sn_img:
                    new PopWindowBuilder().show(this, true, AppConstant.PopWindowType.DevCodePop, device);
                    break;
                case R.id.bell_settings_info_device_name_ll:
                    // Request code 201 must match the case in onActivityResult, or the new name is
                    // never shown.
                    DeviceCapability.startEditDeviceName(this, device.getSN(), 201);
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        setContentView(R.layout.activity_bell_info);
        super.onCreate(bundle);
        initData();
    }

}
