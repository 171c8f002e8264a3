/*
 * Shows the settings details of a device, or of one of its channels, for the serial number in the
 * "devSN" extra. onCreate sets the layout. loadDevice then finds the device and makes a
 * DeviceInfoPresenter the click listener. refreshView fills the rows and picks which are visible
 * and enabled from DeviceCapability checks. Results come back through the DeviceInfoView callbacks
 * (for example onElectricChanged after loadElectric) and through onActivityResult, which rewrites
 * the affected text. When the device is not found nothing is wired or filled.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.DeviceInfoPresenter;
import com.mm.android.easy4ip.devices.setting.view.callbacks.DeviceInfoView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.PathUtils;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class DeviceInfoActivity extends BaseProgressActivity implements DeviceInfoView {

    @ViewInject(value = R.id.device_settings_info_title)
    private CommonTitle titleBar;
    @ViewInject(value = R.id.device_settings_info_cover)
    private LinearLayout coverLayout;
    @ViewInject(value = R.id.device_settings_info_cover_img)
    private MLImageView coverImage;

    @ViewInject(value = R.id.device_settings_info_device_name)
    private LinearLayout deviceNameLayout;
    @ViewInject(value = R.id.device_settings_info_name_tx)
    private TextView deviceNameText;

    @ViewInject(value = R.id.device_settings_info_channel_name)
    private LinearLayout channelNameLayout;
    @ViewInject(value = R.id.device_settings_info_channel_name_tx)
    private TextView channelNameText;

    @ViewInject(value = R.id.device_settings_info_serial_sn_img)
    private ImageView serialSnImage;
    @ViewInject(value = R.id.device_settings_info_serial_sn_tx)
    private TextView serialSnText;

    @ViewInject(value = R.id.device_settings_info_modify_psw)
    private TextView modifyPswText;

    @ViewInject(value = R.id.device_settings_info_battery_layout)
    private LinearLayout batteryLayout;
    @ViewInject(value = R.id.device_settings_info_battery_level)
    private TextView batteryLevelText;

    @ViewInject(value = R.id.device_settings_info_pair_hub_layout)
    private LinearLayout pairHubLayout;
    @ViewInject(value = R.id.device_settings_info_pair_hub)
    private TextView pairHubText;

    @ViewInject(value = R.id.device_settings_info_serial_sn)
    private LinearLayout serialSnLayout;

    @ViewInject(value = R.id.device_info_electric_progress)
    private ProgressBar electricProgress;

    private String deviceSn;
    /**
     * Read only for channel devices, with -1 as the default. It stays 0 for other devices, and
     * onElectricChanged uses it as the channel to update.
     */
    private int channelNum;
    private Device device;

    private DeviceInfoPresenter presenter;

    /**
     * The presenter exists only when the device is found. refreshView checks the same condition
     * before it uses presenter.
     */
    private void loadDevice() {
        deviceSn = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(deviceSn);
        if (null != device) {
            presenter = new DeviceInfoPresenter(this, this, device);
            coverLayout.setOnClickListener(presenter);
            deviceNameLayout.setOnClickListener(presenter);
            channelNameLayout.setOnClickListener(presenter);
            serialSnImage.setOnClickListener(presenter);
            modifyPswText.setOnClickListener(presenter);
        }
    }

    private void refreshView() {
        if (null != device) {

            initTitle();

            //封面
            DeviceCapability.loadCover(device, coverImage);

            //设备名称
            deviceNameText.setText(device.getDeviceName());

            //通道名称
            channelNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, 0));

            serialSnText.setText(deviceSn);


            //有权限
            if (DeviceCapability.isOwner(device)) {
                channelNameLayout.setEnabled(true);
                modifyPswText.setEnabled(true);
                deviceNameLayout.setEnabled(true);
                //受限
            } else {
                channelNameLayout.setEnabled(false);
                modifyPswText.setEnabled(false);
                deviceNameLayout.setEnabled(!DeviceCapability.isRestricted(device));
            }
            //共享设备
            if (DeviceCapability.isSharedDevice(device)) {
                if (!DeviceCapability.isRestricted(device)) { //非受限制的共享用户
                    modifyPswText.setVisibility(View.GONE); //修改密码不显示
                    channelNameLayout.setEnabled(false); //通道名称设置不可点击
                    modifyPswText.setEnabled(false);
                    deviceNameLayout.setEnabled(!DeviceCapability.isRestricted(device));
                }
            }
            // This block runs after the permission block, so its visibility calls win. For
            // example, the password row is hidden here and shown again below when channelNum is
            // -1.
            if (DeviceCapability.isChannelDevice(device)) {
                channelNum = getIntent().getIntExtra("channelNum", -1);
                presenter.setChannelNum(channelNum);
                modifyPswText.setVisibility(View.GONE);
                pairHubText.setText(device.getDeviceName());
                // When getIsShared returns 1, the name row becomes unclickable and loses its side
                // drawables, so it no longer looks editable.
                if (device.getIsShared() == 1) {
                    deviceNameLayout.setClickable(false);
                    deviceNameText.setCompoundDrawables(null, null, null, null);
                }
                // With no channel index the page shows the device itself. The password row
                // returns, the channel row goes, and non-owners see no serial image, though its
                // space stays (INVISIBLE).
                if (channelNum == -1) {
                    modifyPswText.setVisibility(View.VISIBLE);
                    channelNameLayout.setVisibility(View.GONE);
                    if (!DeviceCapability.isOwner(device)) {
                        serialSnImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // With a channel index the name row shows that channel's name, and only the
                    // battery and paired-hub rows are added. The hub row holds the device name set
                    // above.
                    deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                    coverLayout.setVisibility(View.GONE);
                    channelNameLayout.setVisibility(View.GONE);
                    serialSnLayout.setVisibility(View.GONE);
                    batteryLayout.setVisibility(View.VISIBLE);
                    pairHubLayout.setVisibility(View.VISIBLE);

                    // The battery is queried only for an available channel, and the answer arrives
                    // in onElectricChanged.
                    if (!DeviceCapability.isChannelAvailable(device, channelNum)) {
                        batteryLayout.setVisibility(View.GONE);
                    } else {
                        presenter.loadElectric(channelNum);
                    }
                }
            }
        }

    }

    private void initTitle() {
        titleBar.setTitleText(getResources().getString(R.string.device_settings_title));
        titleBar.setRightVisibility(false);
        titleBar.setLeftListener(presenter);
    }


    /**
     * Picks the cover file in PathUtils.getCoverDir(). In channel cover mode only a one-channel
     * device has a file, "<SN>_0.jpg"; any other count, 0 included, shows default_bg. Other modes
     * use "<SN>.jpg", so serial "AB12" looks for "AB12.jpg".
     */
    public void showCover(Device device) {
        String cameraLogoPath = PathUtils.getCoverDir();
        String cameraImage = "";
        if (device.getDevCoverMode() == AppConstant.COVER_MODE_CHANNEL) {// 通道
            if (device.getChannelCount() == 1) {
                cameraImage = device.getSN() + "_0.jpg";
            } else {
                coverImage.setImageResource(R.drawable.default_bg);
                return;
            }
        } else {
            cameraImage = device.getSN() + ".jpg";
        }
        File file = new File(cameraLogoPath, cameraImage);
        String uri = "";
        if (file.exists()) {
            uri = ImageDownloader.Scheme.FILE.wrap(file.getPath());
        }
        // default_bg is set first so that it stays when the file is missing. uri is non-empty only
        // when the file exists, and it gates the decode.
        coverImage.setImageResource(R.drawable.default_bg);
        if (!TextUtils.isEmpty(uri)) {
            Bitmap bg = BitmapUtils.decodeFile(file.getPath());
            coverImage.setImageBitmap(bg);
        }
    }

    /**
     * Only result 20000 with electric not -1 is shown. For example, 80 shows "80%" and is stored
     * on the cached Channel for deviceSn and channelNum through updateChannel; anything else shows
     * the load-failure text.
     */
    @Override
    public void onElectricChanged(int result, int electric) {
        electricProgress.setVisibility(View.GONE);
        if (result == 20000 && electric != -1) {
            batteryLevelText.setText(electric + "%");
            Channel channel = ChannelManager.getInstance().getChannel(deviceSn, channelNum);
            if (null != channel) {
                channel.setElectric(electric);
                ChannelManager.getInstance().updateChannel(channel);
            }
        } else {
            batteryLevelText.setText(R.string.playback_cloud_failed_to_load);
        }
    }

    @Override
    public void closePage() {
        this.finish();
    }

    /**
     * Returns what the name row displays, which is the channel name on a channel page.
     */
    @Override
    public String getNameText() {
        return deviceNameText.getText().toString();
    }


    /**
     * Branches on requestCode only, and resultCode goes to super unchanged. Request 200 re-reads
     * the device by serial to reload the cover; the local variable shadows the field, hence
     * this.device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                Device device = DeviceManager.getInstance().getDevice(DeviceInfoActivity.this.device.getSN());
                DeviceCapability.loadCover(device, coverImage);
                break;

            // The "devName" extra updates both the row and the cached Device, and null data
            // changes neither.
            case 201:
                if (data != null) {
                    String devName = data.getStringExtra("devName");
                    deviceNameText.setText(devName);
                    this.device.setDeviceName(devName);
                }
                break;

            // Channel devices show the channel name in the name row, so that row is refreshed.
            // Other devices refresh the channel row from channel 0.
            case 202:
                if (DeviceCapability.isChannelDevice(this.device)) {
                    deviceNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, channelNum));
                } else {
                    channelNameText.setText(ChannelManager.getInstance().getChannelName(deviceSn, 0));
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The layout is set before super.onCreate. loadDevice must come before refreshView, because
     * refreshView relies on device and presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_info);
        super.onCreate(savedInstanceState);
        loadDevice();
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
