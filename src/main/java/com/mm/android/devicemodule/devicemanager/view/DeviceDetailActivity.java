/*
 * Shows a device, a channel or an accessory and hands each tap to a DeviceDetailPresenter, which
 * fills the screen back in through the view setters below. onCreate binds the views and turns a
 * DEVICE_INFO extra into device_id and DATA_TYPE when no device_id was given. It then passes the
 * intent to the presenter, asks it to update the share state, and lists the device's channels. The
 * names the presenter sets are kept in fields so it can read them back, and a single loading
 * dialog is made when first needed and dismissed in onDestroy.
 */
package com.mm.android.devicemodule.devicemanager.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager.model.DeviceDataModel;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceDetailPresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The detail screen of a device, a channel or an accessory (route
 * /DHDeviceModule/activity/DeviceDetailActivity): name, model, id, online state, the device's
 * channels, and the entries to its information, label and settings.
 */
public class DeviceDetailActivity extends FragmentActivity implements DeviceDetailContract.DeviceDetailView, View.OnClickListener {
    /**
     * Made in onCreate; every tap, the copy and the teardown go through it.
     */
    private DeviceDetailPresenter<DeviceDetailContract.DeviceDetailView, DeviceDataModel> presenter;
    private View channelItem, deviceInfo, settingEntry, detailEntry, labelEntry;
    private TextView nameText, modelText, idText, channelNameText, ownerText, onlineText, channelsText, shareText;
    private ImageView coverImage;
    private ProgressDialog progressDialog;
    /**
     * Raw names as the presenter last set them, not the formatted text shown; both read as empty
     * strings until then.
     */
    private String deviceName = "";
    private String channelName = "";
    /**
     * Read once in onCreate and used only to tell goToSettings whether this screen shows a
     * channel.
     */
    private String dataType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_detail_activity);
        channelItem = findViewById(R.id.device_detail_channel_item);
        deviceInfo = findViewById(R.id.device_detail_info);
        settingEntry = findViewById(R.id.device_detail_setting);
        detailEntry = findViewById(R.id.device_detail_info_entry);
        labelEntry = findViewById(R.id.device_detail_label);
        nameText = (TextView) findViewById(R.id.device_detail_name);
        modelText = (TextView) findViewById(R.id.device_detail_model);
        idText = (TextView) findViewById(R.id.device_detail_id);
        channelNameText = (TextView) findViewById(R.id.device_detail_channel_name);
        ownerText = (TextView) findViewById(R.id.device_detail_owner);
        onlineText = (TextView) findViewById(R.id.device_detail_online);
        channelsText = (TextView) findViewById(R.id.device_detail_channels);
        shareText = (TextView) findViewById(R.id.device_detail_share);
        coverImage = (ImageView) findViewById(R.id.device_detail_cover);
        // The owner row stays hidden until the presenter asks for it through setOwnerDeviceInfo or
        // setOwnerDeviceVisible.
        ownerText.setVisibility(View.GONE);
        findViewById(R.id.device_detail_copy).setOnClickListener(this);
        settingEntry.setOnClickListener(this);
        detailEntry.setOnClickListener(this);
        labelEntry.setOnClickListener(this);

        Intent intent = getIntent();
        // The device list opens this screen with the device itself (DEVICE_INFO); the presenter
        // reads its id and the kind of item.
        DHDevice opened = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        // A device_id already in the intent wins, together with whatever DATA_TYPE came with it.
        // Only a bare DEVICE_INFO extra is turned into a DATA_DEVICE request.
        if (!intent.hasExtra("device_id") && opened != null) {
            intent.putExtra("device_id", opened.getDeviceId());
            intent.putExtra("DATA_TYPE", "DATA_DEVICE");
        }
        // Read after the fill-in above, so a screen opened with DEVICE_INFO alone counts as
        // DATA_DEVICE.
        dataType = intent.getStringExtra("DATA_TYPE");
        presenter = new DeviceDetailPresenter<>(this);
        // The presenter gets the intent first; updateShare and getDevice are then asked about the
        // item it names.
        presenter.handleIntent(intent);
        presenter.updateShare();
        showChannels(presenter.getDevice());
    }

    /** The names of the device's channels, in order. */
    private void showChannels(DHDevice device) {
        // A null device or one without channels hides the line rather than showing an empty list.
        if (device == null || device.getChannels().isEmpty()) {
            channelsText.setVisibility(View.GONE);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (DHChannel channel : device.getChannels()) {
            // Separators go only between names, so channels Front and Back give "Front, Back"
            // inside the device_detail_channels text.
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(channel.getChannelName());
        }
        channelsText.setText(getString(R.string.device_detail_channels, names.toString()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_detail_copy) {
            presenter.copyId();
        } else if (id == R.id.device_detail_label) {
            presenter.loadLabel();
        } else if (id == R.id.device_detail_info_entry) {
            presenter.openDeviceInfo();
        } else if (id == R.id.device_detail_setting) {
            // Settings open as a channel's only for DATA_CHANNEL; DATA_DEVICE, DATA_AP or a
            // missing type pass false.
            presenter.goToSettings("DATA_CHANNEL".equals(dataType));
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first; then any loading dialog is dismissed so it does not outlive
        // the window.
        presenter.onDestroy();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setDeviceName(String name) {
        deviceName = name;
        // The displayed text wraps the name in the device_detail_name format, while getDeviceName
        // returns it unwrapped.
        nameText.setText(getString(R.string.device_detail_name, name));
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceModel(String model) {
        modelText.setText(getString(R.string.device_detail_model, model));
    }

    @Override
    public void setDeviceId(String id) {
        idText.setText(getString(R.string.device_detail_serial, id));
    }

    @Override
    public void setChannelName(String name) {
        channelName = name;
        channelNameText.setText(name);
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public void setChannelNameVisible(boolean visible) {
        channelNameText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChannelCover(String picUrl, String deviceId) {
        // An empty URL or an uninitialised ImageLoader leaves the current cover in place.
        if (!TextUtils.isEmpty(picUrl) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(picUrl, coverImage);
        }
    }

    @Override
    public void setOwnerDeviceInfo(boolean visible, String ownerName) {
        // The text is set even when the row stays hidden, so a later setOwnerDeviceVisible(true)
        // shows the right owner.
        ownerText.setText(getString(R.string.device_detail_owner, ownerName));
        setOwnerDeviceVisible(visible);
    }

    @Override
    public void setOwnerDeviceVisible(boolean visible) {
        ownerText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeviceInfoVisible(boolean visible) {
        deviceInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeviceSettingVisible(boolean visible) {
        settingEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setChannelItemVisible(boolean visible) {
        channelItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeviceDetailEntryVisible(boolean visible) {
        detailEntry.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnlineState(boolean online) {
        onlineText.setText(online ? R.string.device_detail_online : R.string.device_detail_offline);
    }

    @Override
    public void setDeviceLabelEnabled(boolean enabled) {
        // A disabled entry stays visible but gets no clicks, so loadLabel is not reached.
        labelEntry.setEnabled(enabled);
    }

    @Override
    public void setShareVisible(boolean visible) {
        shareText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // One dialog is made on first use and reused; touching outside it does not close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.mobile_common_loading));
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Calling this when no dialog was ever shown does nothing, which onDestroy relies on.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
