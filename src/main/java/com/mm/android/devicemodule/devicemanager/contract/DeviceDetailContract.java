package com.mm.android.devicemodule.devicemanager.contract;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.IBaseView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * The detail screen of a device, a channel or an accessory: its name, model and id, whether it
 * is online, and the entries to its settings, details, label and share.
 */
public interface DeviceDetailContract {

    interface DeviceDetailView extends IBaseView {
        Activity getActivity();

        void setDeviceName(String name);

        String getDeviceName();

        void setDeviceModel(String model);

        /** The id shown (and copied): the serial, or a channel's code. */
        void setDeviceId(String id);

        void setChannelName(String name);

        String getChannelName();

        void setChannelNameVisible(boolean visible);

        /** The channel's cover picture (a URL or a cache key) for the channel of the device. */
        void setChannelCover(String picUrl, String deviceId);

        /** The row of the device a channel belongs to: shown with its name for channel-code devices. */
        void setOwnerDeviceInfo(boolean visible, String ownerName);

        void setOwnerDeviceVisible(boolean visible);

        void setDeviceInfoVisible(boolean visible);

        void setDeviceSettingVisible(boolean visible);

        void setChannelItemVisible(boolean visible);

        void setDeviceDetailEntryVisible(boolean visible);

        void setOnlineState(boolean online);

        void setDeviceLabelEnabled(boolean enabled);

        void setShareVisible(boolean visible);

        void showToast(int resId);

        void showLoading();

        void hideLoading();
    }

    interface DeviceDetailActions {
        /** Reads device_id, channel_id, ap_id and DATA_TYPE (DATA_DEVICE, DATA_CHANNEL, DATA_AP). */
        void handleIntent(Intent intent);

        String getChannelId();

        DHDevice getDevice();

        void openChannelDetail(Fragment fragment);

        void goToSettings(boolean isChannel);

        void openDeviceInfo();

        void copyId();

        /** A cover changed elsewhere: its type (DHChannel.CoverMode) and URL. */
        void updatePic(String type, String url);

        void loadLabel();

        void updateShare();

        boolean hasCloudFlag();

        boolean hasRegFlag();

        void onDestroy();
    }
}
