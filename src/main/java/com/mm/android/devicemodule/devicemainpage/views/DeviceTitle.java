/*
 * Renders the header row of a device list item: a name, a set of status icons (cloud storage,
 * power, network, signal, lock) and action buttons, with a TitleMode choosing which of them
 * appear. Callers pick a mode with updateTitleMode first, then call setOffline, then setDevName,
 * because the last two read the stored mode and the offline flag. The update* methods fill each
 * icon from device data, mostly through DeviceMainPageHelper. Taps on the icons go to a
 * DeviceAdapter.ItemActionListener together with the stored position and child index, and some
 * taps are also reported through EventReporter.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.adapter.DeviceAdapter;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.router.ProviderRouter;

public class DeviceTitle extends LinearLayout implements View.OnClickListener {

    /**
     * Layout variants read by updateTitleMode, setDevName, setOffline and updateCloudState; of
     * these, only DEFAULT keeps the name unchanged and fully opaque while the device is offline.
     */
    public enum TitleMode {
        NVR,
        NVR_DISABLE,
        NVR_NO_CHANNEL,     // 处理NVR没有通道的情况
        NB,
        BELL,
        ARC,
        DEFAULT
    }

    /**
     * Hidden as a whole in NVR_NO_CHANNEL mode, where noChannelTip is shown in its place.
     */
    protected LinearLayout stateIconContainer;
    protected TextView deviceName;
    protected ImageView wifiSignalImg;
    protected ImageView moreOptionsImg;
    protected ImageView playAllImg;
    protected ImageView cloudStateImg;
    protected ImageView powerStateImg;
    protected ImageView wifiStateImg;
    protected ImageView lockStateImg;
    protected ImageView addApImg;
    protected TextView noChannelTip;


    /**
     * Starts as DEFAULT, and initView applies that mode as soon as the views are found.
     */
    protected TitleMode titleMode = TitleMode.DEFAULT;
    protected DeviceAdapter.ItemActionListener itemClickListener;

    /**
     * Both values are passed unchanged to onItemClick so the listener can tell which row and child
     * a tap came from; they stay 0 until setPosition or setChildIndex is called.
     */
    protected int position = 0;
    protected int childIndex = 0;
    /**
     * Written only by setOffline and read by setDevName, so setOffline has to run before
     * setDevName for the offline suffix to appear.
     */
    protected boolean offline = false;

    public DeviceTitle(Context context) {
        super(context);
        initView(context);
    }

    public DeviceTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeviceTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view before findViews runs, so every findViewById there
     * resolves against it; applying the DEFAULT mode right away puts the row in a consistent
     * visible state before any data is bound.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.device_list_item_title, this);
        findViews();
        updateTitleMode(titleMode);
    }

    /**
     * Every clickable icon shares this view as its listener, and onClick tells them apart by view
     * id. Each id must exist in the inflated layout, otherwise the setOnClickListener calls throw
     * a NullPointerException.
     */
    private void findViews() {
        stateIconContainer = (LinearLayout) findViewById(R.id.state_icon_container);
        deviceName = (TextView) findViewById(R.id.device_name);
        wifiSignalImg = (ImageView) findViewById(R.id.wifi_signal);
        moreOptionsImg = (ImageView) findViewById(R.id.more_options_img);
        playAllImg = (ImageView) findViewById(R.id.play_all_img);
        cloudStateImg = (ImageView) findViewById(R.id.cloud_state_img);
        powerStateImg = (ImageView) findViewById(R.id.power_state_img);
        wifiStateImg = (ImageView) findViewById(R.id.wifi_state_img);
        lockStateImg = (ImageView) findViewById(R.id.lock_state_img);
        addApImg = (ImageView) findViewById(R.id.add_ap_img);
        noChannelTip = (TextView) findViewById(R.id.no_channel_tip);

        moreOptionsImg.setOnClickListener(this);
        wifiSignalImg.setOnClickListener(this);
        playAllImg.setOnClickListener(this);
        cloudStateImg.setOnClickListener(this);
        powerStateImg.setOnClickListener(this);
        wifiStateImg.setOnClickListener(this);
        lockStateImg.setOnClickListener(this);
        addApImg.setOnClickListener(this);
    }

    public void setItemClickListener(DeviceAdapter.ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TitleMode getCurTitleMode() {
        return titleMode;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * Resets every icon and button to a neutral baseline before applying the new mode. For
     * example, switching from NVR_DISABLE to ARC leaves no greyed play button and no leftover
     * no-channel tip behind.
     */
    public void updateTitleMode(TitleMode titleMode) {
        hideAllIcons();
        addApImg.setVisibility(View.GONE);
        playAllImg.setVisibility(View.GONE);
        playAllImg.setEnabled(true);
        playAllImg.setAlpha(1f);
        moreOptionsImg.setEnabled(true);
        moreOptionsImg.setAlpha(1f);
        moreOptionsImg.setVisibility(View.VISIBLE);
        stateIconContainer.setVisibility(View.VISIBLE);
        noChannelTip.setVisibility(View.GONE);

        this.titleMode = titleMode;
        // Each case only turns on what its mode needs on top of the baseline. NB adds the signal
        // icon and ARC adds the add button. NVR_DISABLE shows the play button at half alpha and
        // not clickable. NVR_NO_CHANNEL swaps the whole icon container for the tip.
        switch (titleMode) {
            case DEFAULT:
                moreOptionsImg.setVisibility(View.VISIBLE);
                cloudStateImg.setVisibility(View.VISIBLE);
                playAllImg.setVisibility(View.GONE);
                break;
            case NVR:
                playAllImg.setVisibility(View.VISIBLE);
                break;
            case NVR_DISABLE:
                playAllImg.setVisibility(View.VISIBLE);
                playAllImg.setEnabled(false);
                playAllImg.setAlpha(0.5f);
                break;
            case NVR_NO_CHANNEL:
                stateIconContainer.setVisibility(View.GONE);
                noChannelTip.setVisibility(View.VISIBLE);
                break;
            case ARC:
                addApImg.setVisibility(View.VISIBLE);
                break;
            case NB:
                wifiSignalImg.setVisibility(View.VISIBLE);
                break;
            case BELL:
                cloudStateImg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the displayed name from the stored offline flag and mode. Example: an offline device
     * in NVR mode named "Cam1" shows "Cam1 " followed by the localized offline text, and an empty
     * or null name shows the offline text alone. In DEFAULT mode, or when the device is online,
     * the name is shown as given.
     */
    public void setDevName(String devName) {
        if (offline) {
            switch (titleMode) {
                case ARC:
                case NVR:
                case NVR_DISABLE:
                case NVR_NO_CHANNEL:
                case NB:
                case BELL:
                    StringBuilder builder = new StringBuilder();
                    if (!TextUtils.isEmpty(devName)) {
                        builder.append(devName);
                        builder.append(" ");
                    }
                    builder.append(getResources().getString(R.string.common_offline));
                    deviceName.setText(builder.toString());
                    break;
                case DEFAULT:
                    deviceName.setText(devName);
                    break;
            }
        } else {
            deviceName.setText(devName);
        }
    }

    /**
     * Hides the cloud icon when the caller says storage is unsupported, when the mode is NVR,
     * NVR_DISABLE or BELL, or when the app-wide function configuration reports cloud storage as
     * unsupported; otherwise it shows the icon and picks one of three images.
     */
    public void updateCloudState(String state, String time, boolean isSupport) {
        if (!isSupport ||
                titleMode == TitleMode.NVR ||
                titleMode == TitleMode.NVR_DISABLE ||
                titleMode == TitleMode.BELL ||
                !ProviderRouter.getFunctionConfigProvider().isCloudStorageSupported()) {
            cloudStateImg.setVisibility(GONE);
            return;
        }
        cloudStateImg.setVisibility(VISIBLE);
        // Only a state that matches the name of StorageStatus.using, ignoring case, counts as
        // active; any other value, including null, shows the no-cloud image. An active plan whose
        // parsed end time falls within three days gets the expiring image.
        if (DHChannel.StorageStatus.using.name().equalsIgnoreCase(state)) {
            if (isExpiringSoon(TimeUtils.parseTime(time, "yyyyMMdd'T'HHmmss'Z'"))) {
                cloudStateImg.setImageResource(R.drawable.home_icon_quicklyexpire);
            } else {
                cloudStateImg.setImageResource(R.drawable.home_icon_using);
            }
        } else {
            cloudStateImg.setImageResource(R.drawable.home_icon_nocloud);
        }
    }

    /**
     * Takes the expiry as epoch milliseconds and compares what remains with 259,200,000 ms (three
     * days). Example: two days left gives 172,800,000, which is below the limit and above zero, so
     * the result is true. An expiry already past gives a negative value, so the result is false
     * and the normal in-use image is shown.
     */
    private boolean isExpiringSoon(long expireTimeL) {
        long time = expireTimeL - System.currentTimeMillis();
        long threeDays = 3 * 24 * 60 * 60 * 1000L;
        return time < threeDays && time > 0;

    }

    public void updatePowerState(String powerState, int powerLevel, String deviceId) {
        DeviceMainPageHelper.setBatteryIcon(this.powerStateImg, powerState, powerLevel, deviceId, 0);
    }

    /**
     * Always makes the network icon visible. The device counts as offline only when onlineState
     * equals "offline" ignoring case, so null counts as online. Offline gives the no-network
     * image, disabled and at half alpha. Online with no network type gives a disabled warning
     * image at full alpha. LAN, SIMCard and Wifi, matched by enum name ignoring case, each pick
     * their own image, and any other type keeps the image already set.
     */
    public void updateWifiState(String networkType, String signal, String deviceId, String onlineState) {
        wifiStateImg.setVisibility(VISIBLE);

        boolean isOffline = "offline".equalsIgnoreCase(onlineState);
        wifiStateImg.setEnabled(!isOffline);
        wifiStateImg.setAlpha(isOffline ? 0.5f : 1f);

        if (isOffline) {
            wifiStateImg.setImageResource(R.drawable.home_icon_nonetwork);
        } else {
            if (TextUtils.isEmpty(networkType)) {
                wifiStateImg.setEnabled(false);
                wifiStateImg.setImageResource(R.drawable.home_icon_wifi_warning);
            } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(networkType)) {
                // 有线网
                wifiStateImg.setImageResource(R.drawable.home_icon_wirernetwork);
            } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(networkType)) {
                // 流量
                wifiStateImg.setImageResource(R.drawable.home_icon_wifi_datenetwork);
            } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(networkType)) {
                updateWifiIcon(signal, deviceId, onlineState);
            }
        }
    }

    public void updateWifiIcon(String networkType, String signal, String onlineState) {
        DeviceMainPageHelper.setWifiIcon(this.wifiStateImg, networkType, signal, onlineState, 0);
    }

    public void updateWifiSignal(String networkType, String signal, String onlineState) {
        DeviceMainPageHelper.setSignalIcon(this.wifiSignalImg, networkType, signal, onlineState);
    }

    public void updateLockState(DHDoorLockState lockState, String sn) {
        DeviceMainPageHelper.setDoorLockIcon(this.lockStateImg, sn, lockState);
    }

    /**
     * Shows or hides the more-options and add buttons together, overriding what updateTitleMode
     * set for the add button.
     */
    public void setActionBtnVisibile(int visibility) {
        moreOptionsImg.setVisibility(visibility);
        addApImg.setVisibility(visibility);
    }

    /**
     * Shows or hides the more-options and play-all buttons together, overriding the play button
     * visibility chosen by updateTitleMode.
     */
    public void setActionBtnVisibile4Play(int visibility) {
        moreOptionsImg.setVisibility(visibility);
        playAllImg.setVisibility(visibility);
    }

    /**
     * When enabled is false, the add button is disabled and drops to half alpha. setOffline
     * changes the same two properties, so whichever of the two runs last decides the button's
     * state.
     */
    public void setAddApEnabled(boolean enabled) {
        addApImg.setAlpha(enabled ? 1f : 0.5f);
        addApImg.setEnabled(enabled);
    }

    /**
     * Hides the five status icons but leaves the action buttons and the no-channel tip as they
     * are; updateTitleMode calls this first during its reset.
     */
    public void hideAllIcons() {
        wifiSignalImg.setVisibility(GONE);
        wifiStateImg.setVisibility(GONE);
        powerStateImg.setVisibility(GONE);
        cloudStateImg.setVisibility(GONE);
        lockStateImg.setVisibility(GONE);
    }

    public void setMoreIconVisibile(int visibility) {
        moreOptionsImg.setVisibility(visibility);
    }

    public void hidePowerState() {
        powerStateImg.setVisibility(GONE);
    }

    public void hideWifiState() {
        wifiStateImg.setVisibility(GONE);
    }

    public void hideWifiSignal() {
        wifiSignalImg.setVisibility(GONE);
    }

    public void hideLockState() {
        lockStateImg.setVisibility(GONE);
    }

    /**
     * Stores the flag for setDevName and dims the name to half alpha in every mode except DEFAULT.
     * It does not rewrite the name text, so setDevName has to be called again after the flag
     * changes. Whenever the device is offline, the add button is disabled and half-transparent,
     * whatever the mode.
     */
    public void setOffline(boolean offline) {
        this.offline = offline;
        if (offline) {
            switch (titleMode) {
                case ARC:
                case NVR:
                case NVR_DISABLE:
                case NVR_NO_CHANNEL:
                case NB:
                case BELL:
                    deviceName.setAlpha(0.5f);
                    break;
                case DEFAULT:
                    deviceName.setAlpha(1f);
                    break;
            }
        } else {
            deviceName.setAlpha(1f);
        }

        if (offline) {
            addApImg.setEnabled(false);
            addApImg.setAlpha(.5f);
        } else {
            addApImg.setEnabled(true);
            addApImg.setAlpha(1f);
        }
    }

    /**
     * Does nothing when no listener is set. Taps that ClickUtils flags as a fast repeat are
     * dropped, so a quick double tap triggers one action. Each known icon id maps to one
     * ClickType. Taps on more options, cloud, power, lock and signal also report an event through
     * EventReporter after the listener returns, while network, play-all and add taps report none.
     */
    @Override
    public void onClick(View view) {
        if (itemClickListener == null) {
            return;
        }

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.more_options_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.MORE_OPTIONS);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_more.type, EventBean.EventType.lpm_home_more.object,
                    EventBean.EventType.lpm_home_more.name);
        } else if (id == R.id.cloud_state_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.CLOUD_STATE);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_cs.type, EventBean.EventType.lpm_home_cs.object,
                    EventBean.EventType.lpm_home_cs.name);
        } else if (id == R.id.power_state_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.POWER_STATE);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_energy.type,
                    EventBean.EventType.lpm_home_energy.object, EventBean.EventType.lpm_home_energy.name);
        } else if (id == R.id.wifi_state_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.WIFI_STATE);
        } else if (id == R.id.play_all_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.PLAY_ALL);
        } else if (id == R.id.add_ap_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.ADD_ARC);
        } else if (id == R.id.lock_state_img) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.LOCK_STATE);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_lock.type, EventBean.EventType.lpm_home_lock.object,
                    EventBean.EventType.lpm_home_lock.name);
        } else if (id == R.id.wifi_signal) {
            itemClickListener.onItemClick(position, childIndex, DeviceMainPageHelper.ClickType.SIGNAL);
            EventReporter.reportEvent(EventBean.EventType.lpm_home_wifi.type, EventBean.EventType.lpm_home_wifi.object,
                    EventBean.EventType.lpm_home_wifi.name);
        }
    }

}
