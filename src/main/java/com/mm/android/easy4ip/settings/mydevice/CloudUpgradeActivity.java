/*
 * Shows a device's current firmware version next to the one offered by the cloud, and lets the
 * user start the cloud upgrade through UpGradeModule. The device serial number and a DeviceVersion
 * come in through the launching intent; initData reads them before the views are filled.
 * UpGradeModule reports back through the IAppListener callbacks. These only build messages for
 * mHandler, which applies progress, failure or success to the views. If the intent says an upgrade
 * is already downloading, upgrading or rebooting, startUpgrade runs on its own once onCreate has
 * returned.
 */
package com.mm.android.easy4ip.settings.mydevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.buss.upgrade.UpGradeModule;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.widget.dialog.MyAlertDialog;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.utility.Base64;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.DeviceVersion;

import java.io.UnsupportedEncodingException;

public class CloudUpgradeActivity extends BaseActivity implements TitleClickListener, MyAlertDialog.OnClickListener, IAppListener {
    private static final String STATUS_UPDATE = "upgrade";
    private static final String STATUS_DOWNLOAD = "download";
    private static final String STATUS_REBOOT = "reboot";
    private static final String STATUS_COMPLETE = "complete";

    private static final int MSG_UPGRADE = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_FINISH = 3;

    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_name_text)
    private TextView mDeviceName;
    @InjectView(R.id.current_version)
    private TextView mCurrentVersion;
    @InjectView(R.id.latest_version)
    private TextView mLatestVersion;
    @InjectView(R.id.upgrade)
    private TextView mUpgradeBtn;
    @InjectView(R.id.progress_panel)
    private View mProgressPanel;
    @InjectView(R.id.progressbar)
    private ProgressBar mProgressBar;
    @InjectView(R.id.progress_text)
    private TextView mProgressText;
    @InjectView(R.id.upgrade_msg)
    private TextView mMsgText;
    @InjectView(R.id.upgrage_description)
    private TextView mUpgradeDescription;

    private Device mDevice;
    private DeviceVersion mDeviceVersion;

    /**
     * Every view change from the upgrade callbacks goes through this handler, so they happen on
     * the thread the activity was created on. The callbacks only build messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_UPGRADE:
                    // obj holds the text built in onPrgress and arg2 holds its id. For the
                    // installing and complete types, id still moves the bar although no percentage
                    // is shown.
                    String progress = (String) msg.obj;
                    mProgressText.setText(progress);
                    mProgressBar.setProgress(msg.arg2);
                    break;

                case MSG_ERROR:
                    mUpgradeBtn.setVisibility(View.VISIBLE);
                    mProgressPanel.setVisibility(View.GONE);
                    showToast(R.string.cloud_upgrade_faild);
                    break;

                case MSG_FINISH:
                    // After success, the offered version is shown as the current one and the
                    // button stays hidden.
                    mCurrentVersion.setText(mDeviceVersion.getUpgradeVersion());
                    mUpgradeDescription.setVisibility(View.GONE);
                    mProgressPanel.setVisibility(View.GONE);
                    mMsgText.setVisibility(View.VISIBLE);
                    mMsgText.setText(R.string.cloud_upgrade_success);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_upgrade_layout);
        super.onCreate(savedInstanceState);

        // Must run before intiViewElement, which reads mDevice and mDeviceVersion.
        initData();
        intiViewElement();
        // Resume an upgrade that is already in progress on the device
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The extra key is matched exactly as spelled. A missing value or "complete"
                // starts nothing.
                String status = getIntent().getStringExtra("upgradeDtatus");
                if (STATUS_DOWNLOAD.equals(status) || STATUS_UPDATE.equals(status) || STATUS_REBOOT.equals(status)) {
                    startUpgrade();
                }
            }
        });
    }

    private void intiViewElement() {
        initTitle();

        // The serial number may match no stored device, so the name is only set when one is found.
        if (null != mDevice) {
            mDeviceName.setText(mDevice.getDeviceName());
        }

        if (null != mDeviceVersion) {
            mCurrentVersion.setText(mDeviceVersion.getSWVersion());
            mLatestVersion.setText(mDeviceVersion.getUpgradeVersion());
            // The builds are compared as Dates (the upgrade build is formatted as a date below).
            // For example, equal builds give 0, so the "no new version" message replaces the
            // description and the button.
            if (mDeviceVersion.getSoftBuild().compareTo(mDeviceVersion.getUpgradeBuild()) >= 0) {
                mUpgradeDescription.setVisibility(View.GONE);
                mMsgText.setVisibility(View.VISIBLE);
                mMsgText.setText(R.string.cloud_upgrade_no_version);
                mUpgradeBtn.setVisibility(View.GONE);
            } else {
                try{
                    // The description arrives Base64-encoded and is decoded as UTF-8 text. If
                    // decoding throws, the layout's own text stays.
                    mUpgradeDescription.setText(new String(Base64.decode(mDeviceVersion.getUpgradeDescription()),"utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mUpgradeBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initData() {
        String deviceSN = getIntent().getStringExtra("deviceSN");
        mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
        mDeviceVersion = (DeviceVersion) getIntent().getSerializableExtra("deviceVersion");
    }

    private void initTitle() {
        mTitle.setLeftListener(this);
    }

    /**
     * Title back and the hardware back key both end here, so both use the same exit animation.
     */
    private void exit() {
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public void onClick(View titleView) {
        exit();
    }

    @InjectClickListener(R.id.upgrade)
    private void onUpgradeClick(View v) {
        // The dialog reports back to onClick(MyAlertDialog, int) below, which starts the upgrade.
        showStartUpgradeAndCancelDialog(this, R.string.cloud_upgrade_hints, this);
    }

    @Override
    public void onClick(MyAlertDialog dialog, int which) {
        startUpgrade();
    }

    /**
     * Swaps the button for the progress panel before the module call, so progress callbacks have a
     * visible bar. The upgrade build is sent as a "yyyy-MM-dd HH:mm:ss" string.
     */
    private void startUpgrade() {
        mUpgradeBtn.setVisibility(View.GONE);
        mProgressPanel.setVisibility(View.VISIBLE);
        UpGradeModule.instance().startUpgrade(
                mDevice,
                TimeUtils.Date2String(mDeviceVersion.getUpgradeBuild(),"yyyy-MM-dd HH:mm:ss"),
                this);
    }

    @Override
    public void onPrgress(int type, int id) {
        String info = null;
        switch(type) {
        case 1:
            info = getString(R.string.cloud_upgrade_download) + id + "%";
            break;
        case 2:
            info = getString(R.string.cloud_upgrade_upgrading) + id + "%";
            break;
        case 3:
            info = getString(R.string.cloud_upgrade_installing);
            break;
        case 4:
            info = getString(R.string.cloud_upgrade_complete);
            break;
        }
        LogHelper.d("upgrade", "onPrgress " + info , null);
        Message message = mHandler.obtainMessage(MSG_UPGRADE,type,id,info);
        mHandler.sendMessage(message);
    }

    @Override
    public void onError(int errorNo, int id) {
        LogHelper.d("upgrade", "onError type:" + errorNo + "code:" + id, null);
        Message message = mHandler.obtainMessage(MSG_ERROR,errorNo,id);
        mHandler.sendMessage(message);
    }

    @Override
    public void onUpgradeFinshed() {
        mHandler.sendEmptyMessage(MSG_FINISH);
        LogHelper.d("upgrade", "onUpgradeFinshed", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the activity leaves through exit() and its animation.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
