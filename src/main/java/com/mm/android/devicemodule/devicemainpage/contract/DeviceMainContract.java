/*
 * Splits the device list home between its screen (View2) and its presenter. The presenter loads
 * the rows page by page, switches between listing devices and listing channels, plays channels,
 * and handles camera, live share, advert and reminder choices. It answers through View2, for
 * example with updateDeviceList followed by stopRefresh once a load ends.
 */
package com.mm.android.devicemodule.devicemainpage.contract;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.IBasePresenter;
import com.mm.android.mobilecommon.base.mvp.IBaseView;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * The device list home: the list screen (View2) and what it asks of its presenter.
 */
public interface DeviceMainContract {

    interface View2 extends IBaseView {
        /** Shows the rows (devices or channels), the family shortcuts, the sort button's state and the play-all icon. */
        void updateDeviceList(List<DataInfo> list, boolean showFamily, DeviceMainPageHelper.ListSortState sortState, boolean canPlayAll);

        void stopRefresh();

        void setMessageIcon(boolean newMessage);

        void showDisturbDialog();

        void notifyDataChanged();

        /**
         * canPlayAll is true when at least one channel is not offline; the play-all icon follows
         * it.
         */
        void updateListMode(DeviceMainPageHelper.ListMode mode, boolean canPlayAll);

        void showLiveShareMenu(DHChannel channel);

        void checkLiveShareDeadline(DHChannel channel);

        void dismissEndTimeDialog();

        void showSharePopup(String shareUrl, String imgUrl, long endTime);

        void releaseResources();
    }

    interface Presenter extends IBasePresenter {
        /**
         * Called for a new view: it reads the stored list mode, then loads the first page together
         * with the shared devices.
         */
        void loadDeviceList();

        void refreshData();

        /**
         * Loads the next page; once the last page has come, it only calls stopRefresh.
         */
        void loadMoreDevices(boolean showLoading);

        void refreshDeviceState();

        void onDeviceListChanged();

        void updateDevice(String deviceId);

        void release();

        List<DataInfo> getDeviceList();

        DHDevice getDevice(DataInfo dataInfo);

        /**
         * For a device row this is its first channel, or null when the device has none.
         */
        DHChannel getChannel(DataInfo dataInfo);

        DeviceMainPageHelper.ListSortState getSortState();

        void checkListMode();

        void switchListMode();

        void playAll();

        void setCameraEnable(String deviceId, String channelId, boolean enable);

        boolean isApLinkageSupported(String deviceId, String apId);

        /**
         * An open share leads to showLiveShareMenu; otherwise checkLiveShareDeadline is called.
         */
        void requestLiveShare(boolean recordEncrypt, DHChannel channel);

        void startLiveShare(DHChannel channel, long deadline);

        void updateLiveShareDeadline(DHChannel channel, long deadline);

        void closeLiveShare(DHChannel channel);

        boolean isAdvertSupported();

        void loadAdvertInfo();

        void requestAdvert(boolean first);

        boolean isAdvertClosed();

        String getAdvertImageUrl();

        String getAdvertLinkUrl();

        void closeAdvert();

        void setNeverRemindDisturb(boolean neverRemind);

        void openDisturbMode();

        void setRefreshTipShown(boolean shown, boolean byScroll);

        void goToMessage();
    }
}
