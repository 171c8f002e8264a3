/*
 * Lets the user pick one of four bell volume levels: 0 (silent), 60 (low), 80 (medium) and 100
 * (high). The presenter loads the stored level and reports it through onVolumeLoaded, which sets
 * both savedVolume and selectedVolume. Row taps go through the presenter to onVolumeChanged, which
 * updates selectedVolume and enables Save only when it differs from savedVolume. Back finishes
 * straight away when nothing changed, and otherwise asks through a save dialog. The presenter
 * reads the pending value with getVolume and reports the outcome to onSaveResult.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.BellVolumeSettingPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.BellVolumeSettingView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.common.title.CommonTitle;

public class BellVolumeSettingActivity extends BaseTitleActivity
    implements BellVolumeSettingView
{
    /**
     * This matches the -1 case in onVolumeLoaded.
     */
    private static final int VOLUME_ERROR = -1;
    private CommonTitle titleBar;
    private RelativeLayout silentLayout;
    private RelativeLayout lowLayout;
    private RelativeLayout mediumLayout;
    private RelativeLayout highLayout;
    private ImageView silentIcon;
    private ImageView lowIcon;
    private ImageView mediumIcon;
    private ImageView highIcon;
    private BellVolumeSettingPresenter presenter;
    private int savedVolume;
    /**
     * The pending choice. It equals savedVolume until a row is tapped, and after resetVolume.
     */
    private int selectedVolume;
    private String devSN;
    private Device device;

    public BellVolumeSettingActivity()
    {
    }

    /**
     * Enables the title's save button (its right button) when true.
     */
    private void setSaveEnabled(boolean flag)
    {
        titleBar.setButtonEnabled(flag, CommonTitle.POSITION_RIGHT);
    }

    private void bindViews()
    {
        titleBar = (CommonTitle)findViewById(R.id.volume_setting_title);
        silentLayout = (RelativeLayout)findViewById(R.id.volume_silent_rl);
        lowLayout = (RelativeLayout)findViewById(R.id.volume_low_rl);
        mediumLayout = (RelativeLayout)findViewById(R.id.volume_medium_rl);
        highLayout = (RelativeLayout)findViewById(R.id.volume_high_rl);
        silentIcon = (ImageView)findViewById(R.id.volume_silent_iv);
        lowIcon = (ImageView)findViewById(R.id.volume_low_iv);
        mediumIcon = (ImageView)findViewById(R.id.volume_medium_iv);
        highIcon = (ImageView)findViewById(R.id.volume_high_iv);
    }

    private void initData()
    {
        devSN = getIntent().getStringExtra("devSN");
        if (!TextUtils.isEmpty(devSN))
        {
            device = DeviceManager.getInstance().getDeviceBySN(devSN);
            if (device != null)
            {
                // Save starts disabled and stays so until onVolumeLoaded or onVolumeChanged
                // enables it.
                titleBar.initView(R.drawable.common_title_back, R.string.common_save, R.string.volume_setting);
                presenter = new BellVolumeSettingPresenter(this, this, devSN);
                titleBar.setOnTitleClickListener(presenter);
                silentLayout.setOnClickListener(presenter);
                lowLayout.setOnClickListener(presenter);
                mediumLayout.setOnClickListener(presenter);
                highLayout.setOnClickListener(presenter);
                setSaveEnabled(false);
                presenter.loadVolume();
            }
        }
    }

    @Override
    public void onBackRequested()
    {
        if (selectedVolume == savedVolume)
            finish();
        else
            showConfirmDialog(getString(R.string.common_save_confirm), true);
    }

    @Override
    public void onSaveResult(boolean flag)
    {
        // On failure the screen stays open and the pending selection is kept, so the user can
        // retry.
        if (flag)
        {
            super.showToast(getString(R.string.device_settings_wifi_config_save_succeed));
            finish();
        } else
        {
            super.showToast(getString(R.string.device_settings_wifi_config_save_failed));
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // bindViews must follow setContentView, because findViewById finds nothing before a layout
        // is set. initData then needs the bound views.
        setContentView(R.layout.activity_bell_volume_setting);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Key code 4 is KEYCODE_BACK. It is handled by onBackRequested and not passed on to super.
        if (i == 4)
        {
            onBackRequested();
            return true;
        }
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onVolumeChanged(int i)
    {
        boolean flag = true;
        selectedVolume = i;
        switch (i)
        {
            // A value outside the four levels still updates selectedVolume but leaves the icons as
            // they were.
            case 0:
                silentIcon.setSelected(true);
                lowIcon.setSelected(false);
                mediumIcon.setSelected(false);
                highIcon.setSelected(false);
                break;
            case 60:
                silentIcon.setSelected(false);
                lowIcon.setSelected(true);
                mediumIcon.setSelected(false);
                highIcon.setSelected(false);
                break;
            case 80:
                silentIcon.setSelected(false);
                lowIcon.setSelected(false);
                mediumIcon.setSelected(true);
                highIcon.setSelected(false);
                break;
            case 100:
                silentIcon.setSelected(false);
                lowIcon.setSelected(false);
                mediumIcon.setSelected(false);
                highIcon.setSelected(true);
                break;
            default:
                break;
        }
        // Saving is only offered when the selection differs from the stored volume
        if (selectedVolume == savedVolume)
            flag = false;
        setSaveEnabled(flag);
    }

    @Override
    public void onVolumeLoaded(int i)
    {
        dismissLoading();
        savedVolume = i;
        selectedVolume = i;
        switch (i)
        {
            // savedVolume and selectedVolume are both -1 here. Save is enabled so the user can
            // write a real level, and any tapped level then differs from -1.
            case -1:
                // Reading the volume failed
                silentIcon.setSelected(true);
                setSaveEnabled(true);
                showToast(R.string.common_network_exception);
                break;
            case 0:
                silentIcon.setSelected(true);
                break;
            case 60:
                lowIcon.setSelected(true);
                break;
            case 80:
                mediumIcon.setSelected(true);
                break;
            case 100:
                highIcon.setSelected(true);
                break;
            default:
                // A value such as 50 is shown as silent, with Save enabled. Tapping silent then
                // records 0, which differs from 50, so Save stays on.
                LogUtil.debug("32752", " getBellVolumeView  value not in range");
                setSaveEnabled(true);
                silentIcon.setSelected(true);
                break;
        }
    }

    @Override
    public void resetVolume()
    {
        // After this, onBackRequested finishes without asking. The icons are not changed.
        selectedVolume = savedVolume;
    }

    @Override
    public void showConfirmDialog(String s, boolean flag)
    {
        // true shows the save variant, false shows the plain alert. Both use the presenter as the
        // button listener.
        if (flag)
            showSaveDialog(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), s, presenter);
        else
            showAlertDialog(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), s, presenter);
    }

    @Override
    public void showLoading()
    {
        super.showProgressDialog("", false);
    }

    @Override
    public void dismissLoading()
    {
        super.dismissProgressDialog();
    }

    @Override
    public int getVolume(){
        return selectedVolume;
    }
}
