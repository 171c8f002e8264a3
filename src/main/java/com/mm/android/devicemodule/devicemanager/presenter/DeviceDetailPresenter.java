/*
 * Drives a detail screen that shows an access point, a device or a channel, depending on the
 * DATA_TYPE extra. handleIntent reads the ids from the launching Intent and looks up the matching
 * DHDevice, DHChannel and DHAp in the device cache. bindDataView then fills the view, and
 * updateStatus sets the online state and the label button. The cached objects and dataType are
 * shared state that copyId, goToSettings, updateShare, hasCloudFlag and hasRegFlag all branch on,
 * so those actions rely on handleIntent having run first with a non-empty device id. loadLabel
 * requests label data through the model using a BusinessHandler, and onDestroy releases both.
 */
package com.mm.android.devicemodule.devicemanager.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract.DeviceDetailActions;
import com.mm.android.devicemodule.devicemanager.contract.DeviceDetailContract.DeviceDetailView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.devicemanager.model.DeviceDataModel;
import com.mm.android.devicemodule.devicemanager.model.DeviceInfoModel;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.router.ProviderRouter;

public class DeviceDetailPresenter<T extends DeviceDetailView, F extends DeviceDataModel> extends BasePresenter<T> implements DeviceDetailActions {
    /**
     * Created as a DeviceInfoModel in the constructor and cast to F; onDestroy nulls it, so
     * loadLabel must be called before destruction.
     */
    protected F model;
    /**
     * Ids read from the Intent; channelId and apId stay null when their extras are absent.
     */
    String deviceId, channelId, apId;
    DHDevice device;
    protected DHChannel channel;
    DHAp ap;
    /**
     * Kept from the Intent so goToSettings can edit and forward the same bundle.
     */
    Bundle extras;
    /**
     * Handler of the current label request, replaced by each loadLabel call and cancelled in
     * onDestroy.
     */
    BaseHandler handler;
    /**
     * Expected to be DATA_AP, DATA_DEVICE or DATA_CHANNEL; a null or other value matches no
     * branch, so nothing type-specific is bound, copyId copies an empty string and both flags
     * return false.
     */
    private String dataType;

    public DeviceDetailPresenter(T view) {
        super(view);
        model = (F) new DeviceInfoModel();
    }


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            extras = intent.getExtras();
            deviceId = intent.getStringExtra("device_id");
            // Without a device id none of the cache lookups can work, so the screen is left
            // unbound.
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            // Order matters: the cached objects and dataType loaded here are read by both
            // bindDataView and updateStatus.
            loadExtras(intent);
            bindDataView();
            updateStatus();
        }

    }

    private void loadExtras(Intent intent) {
        if (intent.hasExtra("channel_id")) {
            channelId = intent.getStringExtra("channel_id");
            // An empty channel id leaves channel null, which makes updateStatus use the device
            // branch instead.
            if (!TextUtils.isEmpty(channelId))
                channel = ProviderRouter.getDeviceCacheManager().getChannel(deviceId, channelId);
        }
        if (intent.hasExtra("ap_id")) {
            apId = intent.getStringExtra("ap_id");
            if (!TextUtils.isEmpty(apId))
                ap = ProviderRouter.getDeviceCacheManager().getAp(deviceId, apId);
        }
        // Always true when reached from handleIntent, because a non-empty device_id was already
        // read.
        if (intent.hasExtra("device_id")) {
            device = ProviderRouter.getDeviceCacheManager().getDevice(deviceId);
        }
        if (intent.hasExtra("DATA_TYPE"))
            dataType = intent.getStringExtra("DATA_TYPE");
    }


    private void bindDataView() {
        if (TextUtils.equals(dataType, "DATA_AP")) {
            if (ap != null) {
                viewRef.get().setChannelNameVisible(false);
                viewRef.get().setDeviceName(TextUtils.isEmpty(ap.getApName()) ? "" : ap.getApName());
                viewRef.get().setDeviceModel(TextUtils.isEmpty(ap.getApModel()) ? "" : ap.getApModel());
                viewRef.get().setDeviceId(ap.getApId());
            }

        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (device != null) {
                viewRef.get().setChannelNameVisible(false);
                viewRef.get().setDeviceName(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                // Despite its name this local holds the model code; the display model name is
                // preferred, and the code is the fallback when the name is empty.
                String deviceId = TextUtils.isEmpty(device.getDeviceModel()) ? "" : device.getDeviceModel();
                String deviceModel = device.getDeviceModelName();
                viewRef.get().setDeviceModel(TextUtils.isEmpty(deviceModel) ? deviceId : deviceModel);
            }
            // Set even when the device is not cached, using the id taken from the Intent.
            viewRef.get().setDeviceId(deviceId);
        } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (channel != null) {
                String picUrl = channel.getPicUrl();
                // In auto cover mode the stored picture URL is replaced by a cover key from the
                // custom device provider.
                if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
                    picUrl = ProviderRouter.getDHDeviceCustomProvider().getCoverKey(channel.getDeviceId(), channel.getChannelId());
                }
                viewRef.get().setChannelCover(picUrl, channel.getDeviceId());
                if (!DeviceCheckUtils.isEmpty(device)) {
                    viewRef.get().setDeviceName(TextUtils.isEmpty(device.getName()) ? "" : device.getName());
                }
                viewRef.get().setChannelName(TextUtils.isEmpty(channel.getChannelName()) ? "" : channel.getChannelName());
                String deviceId = TextUtils.isEmpty(channel.getDhDevice().getDeviceModel()) ? "" : channel.getDhDevice().getDeviceModel();
                String deviceModel = channel.getDhDevice().getDeviceModelName();
                viewRef.get().setDeviceModel(TextUtils.isEmpty(deviceModel) ? deviceId : deviceModel);
                // Channel-code devices show the channel code instead of the device id; copyId
                // applies the same rule.
                viewRef.get().setDeviceId(DeviceCheckUtils.isChannelCodeDevice(channel.getDhDevice()) ? channel.getChannelCode() : channel.getDeviceId());
                viewRef.get().setOwnerDeviceInfo(DeviceCheckUtils.isChannelCodeDevice(channel.getDhDevice()), channel.getDhDevice().getName());
            }

        }
        // Second pass sets section visibility. A channel of a multi-channel device hides device
        // info and settings. A single-channel device hides the channel item outside PaaS mode. AP
        // and device screens always hide it.
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (device != null) {
                if (device.getChannelNum() > 1) {
                    viewRef.get().setDeviceInfoVisible(false);
                    viewRef.get().setDeviceSettingVisible(false);
                    viewRef.get().setOwnerDeviceVisible(DeviceCheckUtils.isChannelCodeDevice(device));
                } else {
                    if (!DeviceAbilities.isPaasMode()) {
                        viewRef.get().setChannelItemVisible(false);
                    }
                }
            }

        } else if (TextUtils.equals(dataType, "DATA_AP") || TextUtils.equals(dataType, "DATA_DEVICE")) {
            viewRef.get().setChannelItemVisible(false);
        }
        updateChannelNum();
    }


    private void updateStatus() {
        if (channel != null) {
            // A channel counts as online only if its status is not "offline" and DeviceCheckUtils
            // reports it as available.
            boolean isOnline = !"offline".equalsIgnoreCase(channel.getStatus()) && DeviceCheckUtils.isChannelAvailable(channel);
            viewRef.get().setOnlineState(isOnline);
            updateSupport(isOnline);
        } else if (TextUtils.isEmpty(apId) && device != null) {
            // Restricted devices are shown offline even when their status is not "offline".
            if ("offline".equalsIgnoreCase(device.getStatus()) || DeviceCheckUtils.isRestrictedDevice(device)) {
                viewRef.get().setOnlineState(false);
                updateSupport(false);
            } else {
                viewRef.get().setOnlineState(true);
                updateSupport(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the model and stops the label handler, then nulls both so a later loadLabel
        // builds a new handler.
        if (model != null) {
            model.release();
            model = null;
        }
        if (handler != null) {
            handler.cancel();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * 跳转到通道主页
     */
    @Override
    public void openChannelDetail(Fragment fragment) {
        DeviceNavigator.goToChannelDetail(fragment, channel);
    }

    /**
     * 进入设备或通道设置
     *
     * @param isChannel 点击的是否为通道
     */
    @Override
    public void goToSettings(boolean isChannel) {
        // Extras are null if handleIntent never got any, and then the tap does nothing.
        if (extras != null) {
            // In PaaS mode the bundle's channel_id decides whether settings open for the channel
            // or the device, so it is removed for a device tap and restored for a channel tap.
            // Outside PaaS mode only DEVICE_NAME changes.
            if (DeviceAbilities.isPaasMode()) {
                if (!isChannel) {
                    extras.remove("channel_id");
                } else {
                    extras.putString("channel_id", channelId);
                }
            }
            extras.putString("DEVICE_NAME", isChannel ? viewRef.get().getChannelName() : viewRef.get().getDeviceName());
            DeviceNavigator.goToSettings(viewRef.get().getActivity(), extras, 201);
        }
    }

    /**
     * 进入设备详情
     */
    @Override
    public void openDeviceInfo() {
        DeviceNavigator.goToDeviceInfo(viewRef.get().getActivity(), deviceId);
    }

    /**
     * 复制ID
     */
    @Override
    public void copyId() {
        ClipboardManager cm = (ClipboardManager) viewRef.get().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Picks the id by dataType with the same channel-code rule as bindDataView. An
            // uncached device falls back to the Intent id; otherwise the result is an empty
            // string, including for an unknown dataType.
            String deviceId = "";
            if (TextUtils.equals(dataType, "DATA_AP")) {
                deviceId = ap != null ? ap.getApId() : "";
            } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
                deviceId = device != null ? device.getDeviceId() : this.deviceId;
            } else if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
                deviceId = channel == null ? "" : (DeviceCheckUtils.isChannelCodeDevice(channel.getDhDevice()) ? channel.getChannelCode() : channel.getDeviceId());
            }
            ClipData mClipData = ClipData.newPlainText(null, deviceId);
            cm.setPrimaryClip(mClipData);
            viewRef.get().showToast(R.string.common_copy_success);
        }
    }

    @Override
    public void updatePic(String type, String url) {
        // Only the cached channel object is changed; nothing is redrawn here.
        if (channel != null) {
            channel.setPicType(type);
            channel.setPicUrl(url);
        }
    }

    /**
     * 加载设备标签信息
     */
    @Override
    public void loadLabel() {
        // A handler left from an earlier call is cancelled and dropped before a new one is
        // created.
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
        handler = new BusinessHandler(viewRef) {
            @Override
            public void showLoading() {
                DeviceDetailPresenter.this.viewRef.get().showLoading();
            }

            @Override
            protected void handleBusiness(Message msg) {
                // A message whose what is 1 carries a DeviceLabelInfo. Its type is set to the
                // model name, or to the model code when the name is empty, before the label screen
                // opens. Any other what shows a failure toast.
                if (msg.what == 1) {
                    DeviceLabelInfo labelInfo = (DeviceLabelInfo) msg.obj;
                    String deviceId = TextUtils.isEmpty(device.getDeviceModel()) ? "" : device.getDeviceModel();
                    String deviceModel = device.getDeviceModelName();
                    labelInfo.setType(TextUtils.isEmpty(deviceModel) ? deviceId : deviceModel);
                    DeviceNavigator.goToDeviceLabel(DeviceDetailPresenter.this.viewRef.get().getActivity(), device, labelInfo);
                } else {
                    DeviceDetailPresenter.this.viewRef.get().showToast(R.string.mobile_common_bec_operate_fail);
                }
            }

            @Override
            protected void hideLoading() {
                DeviceDetailPresenter.this.viewRef.get().hideLoading();
            }
        };


        // The result handler reads the cached device field, so handleIntent must have set it.
        model.requestDeviceLabel(deviceId, handler);
    }

    private void updateSupport(boolean enable) {
        // The label button is forced off in four cases: non-PaaS mode with a device lacking
        // SCCode, a channel of a multi-channel device, any AP screen, or a restricted device.
        // Otherwise it follows the online state; for example, an online single-channel device in
        // PaaS mode gets it enabled.
        if ((!DeviceAbilities.isPaasMode() && device != null && !device.hasAbility("SCCode")) || (TextUtils.equals(dataType, "DATA_CHANNEL") && device != null && device.getChannelNum() > 1) ||
                (TextUtils.equals(dataType, "DATA_AP") || DeviceCheckUtils.isRestrictedDevice(device))) {
            viewRef.get().setDeviceLabelEnabled(false);
        } else {
            viewRef.get().setDeviceLabelEnabled(enable);
        }
    }

    private void updateChannelNum() {
        // The device-detail entry shows for device screens, and for channels whose device has at
        // most one channel; AP screens and an unknown dataType hide it.
        boolean b = false;
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            b = device != null && device.getChannelNum() <= 1;
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            b = true;
        }
        viewRef.get().setDeviceDetailEntryVisible(b);
    }

    @Override
    public void updateShare() {
        boolean shared = false;
        // Sharing needs both a permission and a capability. The permission is the seniorConfigure
        // function in PaaS mode, or the item not being shared itself otherwise. The capability is
        // the pair also tested by hasCloudFlag and hasRegFlag.
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (null != channel) {
                shared = (DeviceAbilities.isPaasMode() ? DeviceCheckUtils.hasFunction(channel, DHDevice.Function.seniorConfigure.name()) : !channel.getDhDevice().isShare())
                        && (DeviceAbilities.supportsRdChannel(channel)||DeviceAbilities.supportsRdV2Channel(channel));
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (null != device) {
                shared = (DeviceAbilities.isPaasMode() ? DeviceCheckUtils.hasFunction(device, DHDevice.Function.seniorConfigure.name()) : !device.isShare())
                        && (DeviceAbilities.isPaasDevice(device)||DeviceAbilities.supportsRdV2Device(device));
            }
        }
        viewRef.get().setShareVisible(shared);
    }

    @Override
    public boolean hasCloudFlag() {
        // Same first capability test as updateShare, without the permission check.
        boolean hasCloud = false;
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (null != channel) {
                hasCloud = DeviceAbilities.supportsRdChannel(channel);
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (null != device) {
                hasCloud = DeviceAbilities.isPaasDevice(device);
            }
        }
        return hasCloud;
    }

    @Override
    public boolean hasRegFlag() {
        // Same second capability test as updateShare, without the permission check.
        boolean hasReg = false;
        if (TextUtils.equals(dataType, "DATA_CHANNEL")) {
            if (null != channel) {
                hasReg = DeviceAbilities.supportsRdV2Channel(channel);
            }
        } else if (TextUtils.equals(dataType, "DATA_DEVICE")) {
            if (null != device) {
                hasReg = DeviceAbilities.supportsRdV2Device(device);
            }
        }
        return hasReg;
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

}
