/*
 * Static helpers for the device home list and middle pages, holding no state between calls.
 * Capability checks decide whether a device or channel row shows Wi-Fi, battery or door-lock
 * status, and the icon setters then turn raw status strings into drawables, checking offline
 * before other cases in most of them. The remaining helpers join child IDs, map sensor types to
 * icon resources, build slide animations and image-loader options, and open playback, settings and
 * add-device screens through ARouter routes or the app provider. The public static constants are
 * shared; all but SORT_REQUEST_CODE are non-final, so reassigning one changes behaviour for every
 * caller.
 */
package com.mm.android.devicemodule.devicemainpage.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.DeviceModuleR;
import com.mm.android.devicemodule.base.capability.DeviceAbilities;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.DeviceDetailInfo;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.router.ProviderRouter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class DeviceMainPageHelper {
    /**
     * Limit read by isUnderCapacity: a gateway may hold fewer than this many APs and a
     * multi-channel device fewer than this many channels. Because the field is not final, changing
     * it at runtime moves that limit everywhere.
     */
    public static int MAX_CHILD_COUNT = 32;
    public static int MAX_ITEM_COUNT = 8;
    public static int DEFAULT_TIMEOUT_MS = 1000;
    public static String LIST_MODE_KEY = "dev_list_mode";
    public static int MAX_PERCENT = 100;
    /** The request code the sort screen answers the home under. */
    public static final int SORT_REQUEST_CODE = 1001;

    /**
     * DEVICE lists whole devices and CHANNEL lists each channel; supportsWifi and supportsElectric
     * use it to choose between device-level and channel-level abilities.
     */
    public enum ListMode{DEVICE, CHANNEL}
    public enum DeviceBindType{bind, share, bindAndShare}
    public enum ListSortState{SORT_ENABLE, SORT_DISABLE, SORT_HIDE}
    /**
     * openDeviceSettings maps AP to Constants.ChildType.AP and every other value, null included,
     * to CHANNEL.
     */
    public enum ChildType {AP, CHANNEL}
    public enum ClickType{PREVIEW, ADD_ARC, ARC_MID_DETAIL, DEV_MID_DETAIL, DEV_SETTINGS, AP_SETTINGS, ALARM_VIDEO, MORE_OPTIONS,
                          CLOUD_STATE, POWER_STATE, WIFI_STATE, SIGNAL, LOCK_STATE, PLAY_ALL, HELP, CAMERA_ACTION}

    /**
     * Decides whether a row gets a Wi-Fi icon. A null device gives false. Multi-channel devices in
     * channel mode, and any model whose name contains "Doorbell", always qualify. Otherwise the
     * "WIFI" ability is read from the channel or the device, depending on how abilities are split
     * and on the list mode. Example: a single-channel camera with channel-level abilities, in
     * CHANNEL mode with a null channel, returns false.
     */
    public static boolean supportsWifi(DHDevice device, DHChannel channel, ListMode listMode){
        boolean ret = false;
        if (device != null){
            if ((listMode == ListMode.CHANNEL && DeviceCheckUtils.isMultiChannelDevice(device))
                    || (device.getDeviceModelName() != null && device.getDeviceModelName().contains("Doorbell"))){
                ret = true;
            }else{
                // With channel-level abilities, the list mode picks exactly one source: the
                // channel in CHANNEL mode, the device in DEVICE mode. A null listMode matches
                // neither branch and leaves the result false.
                if (DeviceCheckUtils.hasChannelLevelAbility(device)){
                    if (listMode == ListMode.CHANNEL){
                        if (channel != null && channel.hasAbility("WIFI")){
                            ret = true;
                        }else{
                            ret = false;
                        }
                    }else if (listMode == ListMode.DEVICE){
                        ret = device.hasAbility("WIFI");
                    }
                }else{
                    // Without channel-level abilities, either the device or the passed channel
                    // having "WIFI" is enough.
                    if (device.hasAbility("WIFI")
                            || (channel != null && channel.hasAbility("WIFI"))){
                        ret = true;
                    }else{
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    public static boolean isSpecialDevice(DHDevice dhDevice){
        return DeviceCheckUtils.isSpecialDevice(dhDevice);
    }

    /**
     * Returns false whenever the detail is null, without looking at the device. Otherwise it is
     * true for multi-channel devices or for model names containing "Doorbell".
     */
    public static boolean isDoorbellWithDetail(DHDevice device, DeviceDetailInfo deviceDetailInfo){
        return deviceDetailInfo != null && (DeviceCheckUtils.isMultiChannelDevice(device)
                || (device.getDeviceModelName() != null && device.getDeviceModelName().contains("Doorbell")));
    }

    /**
     * Same decision shape as supportsWifi, using the "Electric" ability. The shortcut differs:
     * besides multi-channel devices in channel mode, it requires a non-null model name and then
     * either the electric-model or the electric-device check.
     */
    public static boolean supportsElectric(DHDevice device, DHChannel channel, ListMode listMode){
        boolean ret = false;
        if (device != null){
            if ((listMode == ListMode.CHANNEL && DeviceCheckUtils.isMultiChannelDevice(device)) || (device.getDeviceModelName() != null
                && (DeviceCheckUtils.isElectricModel(device) || DeviceCheckUtils.isElectricDevice(device)))){
                ret = true;
            }else{
                if (DeviceCheckUtils.hasChannelLevelAbility(device)){
                    if (listMode == ListMode.CHANNEL){
                        if (channel != null && channel.hasAbility("Electric")){
                            ret = true;
                        }else{
                            ret = false;
                        }
                    }else if (listMode == ListMode.DEVICE){
                        ret = device.hasAbility("Electric");
                    }
                }else{
                    if (device.hasAbility("Electric")
                            || (channel != null && channel.hasAbility("Electric"))){
                        ret = true;
                    }else{
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Unlike supportsElectric, this takes no list mode and has no device null check. The
     * electric-device check runs without the model-name guard, but the channel's "ElecInfo"
     * ability counts only when the model name is non-null. Example: a device that is neither
     * multi-channel nor electric, with a null model name, returns false even if its detail channel
     * has "ElecInfo".
     */
    public static boolean hasElectricInfo(DHDevice device, DeviceDetailInfo deviceDetailInfo){
        return DeviceCheckUtils.isMultiChannelDevice(device) || DeviceCheckUtils.isElectricDevice(device)
                || (device.getDeviceModelName() != null
        && (DeviceCheckUtils.isElectricModel(device)
            || (deviceDetailInfo != null && deviceDetailInfo.getChannel() != null
            && deviceDetailInfo.getChannel().hasAbility("ElecInfo"))));
    }

    /**
     * A null device gives false; otherwise the result is whether the device has the "DLOCS"
     * ability.
     */
    public static boolean supportsDoorLock(DHDevice device){
        return device != null && device.hasAbility("DLOCS");
    }

    /**
     * True unless a limit applies and has been reached. Arc or AGW gateways need fewer than
     * MAX_CHILD_COUNT APs, and multi-channel devices need fewer than MAX_CHILD_COUNT channels; a
     * null list counts as room left. With the limit at 32, a gateway with 31 APs returns true and
     * one with 32 returns false. A device of neither kind always returns true.
     */
    public static boolean isUnderCapacity(DHDevice device){
        return (!DeviceAbilities.isArcOrAgwDevice(device) || device.getAps() == null || device.getAps().size() < DeviceMainPageHelper.MAX_CHILD_COUNT)
                && (!DeviceCheckUtils.isMultiChannelDevice(device) || device.getChannels() == null || device.getChannels().size() < DeviceMainPageHelper.MAX_CHILD_COUNT);
    }

    /**
     * Always makes the icon visible and disables it when offline. A viewType of 0 picks the
     * home-list drawable; any other value picks the middle-page one. The order of checks is
     * offline, then unknown level, then power source.
     */
    public static void setBatteryIcon(ImageView batteryIcon, String dataOrigin, int battery, String devStatus, final int viewType){
        batteryIcon.setVisibility(View.VISIBLE);
        // Comparing from the literal means a null devStatus counts as online rather than throwing.
        boolean isDeviceOffLine = "offline".equalsIgnoreCase(devStatus);
        batteryIcon.setEnabled(!isDeviceOffLine);
        if (isDeviceOffLine){
            batteryIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_electric_warning_d: DeviceModuleR.DrawableRes.middlepage_btn_electric_warning_d);
        }else{
            // The -1 check comes before the power source, so even an adapter-powered device with
            // level -1 shows the warning icon.
            if (battery == -1){
                batteryIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_electric_warning_n: DeviceModuleR.DrawableRes.middlepage_btn_electric_warning_n);
            }else if (TextUtils.isEmpty(dataOrigin) || "battery".equals(dataOrigin)){
                if (80 <= battery && battery <= 100){
                    batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_more: DeviceModuleR.DrawableRes.middlepage_btn_electric_more);
                }else if (20 <= battery && battery < 80){
                    batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_normal: DeviceModuleR.DrawableRes.middlepage_btn_electric_normal);
                }else if (battery >= 0 && battery < 20) {
                    batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_less: DeviceModuleR.DrawableRes.middlepage_btn_electric_less);
                }else{
                    batteryIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_electric_warning_n : DeviceModuleR.DrawableRes.middlepage_btn_electric_warning_n);
                }
            }else if ("adapter".equals(dataOrigin)){
                batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_adapter: DeviceModuleR.DrawableRes.middlepage_btn_electric_adapter);
            }else if("batteryAdapter".equals(dataOrigin)){
                if (battery == 100){
                    batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_already: DeviceModuleR.DrawableRes.middlepage_btn_electric_already);
                }else{
                    batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_charge: DeviceModuleR.DrawableRes.middlepage_btn_electric_charge);
                }
            }else{
                batteryIcon.setImageResource(viewType == 0 ?DeviceModuleR.DrawableRes.home_icon_electric_warning_n: DeviceModuleR.DrawableRes.middlepage_btn_electric_warning_n);
            }
        }
    }

    /**
     * Offline icons are disabled and drawn at half opacity; the viewType rule is the same as in
     * setBatteryIcon.
     */
    public static void setWifiIcon(ImageView wifiLevelIcon, String devLinkStatus, String linkQuality, String devStatus, final int viewType){
        wifiLevelIcon.setVisibility(View.VISIBLE);
        boolean isDeviceOffLine = "offline".equalsIgnoreCase(devStatus);
        // The link status is compared case-insensitively with the enum name LinkEnable.exist.
        // Anything else, null included, shows the no-network icon.
        boolean wifiExist = DHDevice.LinkEnable.exist.name().equalsIgnoreCase(devLinkStatus);
        wifiLevelIcon.setEnabled(!isDeviceOffLine);
        wifiLevelIcon.setAlpha(isDeviceOffLine ? 0.5f : 1);
        if (isDeviceOffLine){
            wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_warning_d :DeviceModuleR.DrawableRes.middlepage_btn_wifi_warning_d);
        }else{
            if (!wifiExist){
                wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_nonetwork: DeviceModuleR.DrawableRes.middlepage_btn_wifi_nonetwork);
            }else{
                // linkQuality must be non-null on this path, because a switch on a null String
                // throws NullPointerException. Quality strings "0"–"1" map to low, "2"–"3" to
                // normal and "4"–"5" to high; anything else, such as "6" or "", shows the warning
                // icon.
                switch (linkQuality){
                    case "2":
                    case "3":
                        wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_normal : DeviceModuleR.DrawableRes.middlepage_btn_wifi_normal);
                        break;
                    case "4":
                    case "5":
                        wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_more : DeviceModuleR.DrawableRes.middlepage_btn_wifi_more);
                        break;
                    case "0":
                    case "1":
                        wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_less : DeviceModuleR.DrawableRes.middlepage_btn_wifi_less);
                        break;
                    default:
                        wifiLevelIcon.setImageResource(viewType == 0 ? DeviceModuleR.DrawableRes.home_icon_wifi_warning_n : DeviceModuleR.DrawableRes.middlepage_btn_wifi_warning_n);
                        break;
                }
            }
        }
    }

    /**
     * Always uses middle-page gateway drawables, with no viewType. Opacity and the enabled state
     * still follow the offline status.
     */
    public static void setGatewaySignalIcon(ImageView signalLevelIcon, boolean isCardInsert, String linkQuality, String devStatus){
        signalLevelIcon.setVisibility(View.VISIBLE);
        boolean isDeviceOffLine = "offline".equalsIgnoreCase(devStatus);
        signalLevelIcon.setEnabled(!isDeviceOffLine);
        signalLevelIcon.setAlpha(isDeviceOffLine ? 0.5f : 1);
        // The missing-SIM case is checked before offline, so an offline gateway without a card
        // shows the no-SIM icon, dimmed.
        if (!isCardInsert){
            signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.middlepage_gatewaybtn_nosim);
        }else if (isDeviceOffLine){
            signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.middlepage_gatewaybtn_warning);
        }else{
            // There is no warning branch here: "0", "1" and any unrecognised quality all show the
            // low-signal icon. A null linkQuality throws, as in setWifiIcon.
            switch (linkQuality){
                case "2":
                case "3":
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.middlepage_gatewaybtn_signal_normal);
                    break;
                case "4":
                case "5":
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.middlepage_gatewaybtn_signal_more);
                    break;
                default:
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.middlepage_gatewaybtn_signal_less);
                    break;
            }
        }
    }

    /**
     * Only NB signal types are graded; an empty or non-NB type shows the warning icon.
     */
    public static void setSignalIcon(ImageView signalLevelIcon, String signalType, String rssi, String devStatus){
        signalLevelIcon.setVisibility(View.VISIBLE);
        boolean isDeviceOffLine = "offline".equalsIgnoreCase(devStatus);
        signalLevelIcon.setEnabled(!isDeviceOffLine);
        signalLevelIcon.setAlpha(isDeviceOffLine ? 0.5f : 1);
        if (isDeviceOffLine){
            signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_icon_signal_warning_d);
        }else{
            if (TextUtils.isEmpty(signalType) || !DHDevice.SignalType.NB.getSignalTypeStr().equalsIgnoreCase(signalType)){
                signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_icon_signal_warning_n);
            }else{
                // rssi is parsed as a decimal int, so a non-numeric string throws
                // NumberFormatException. An empty rssi stays 0, which also shows the warning icon.
                int signalValue = 0;
                if (!TextUtils.isEmpty(rssi)){
                    signalValue = Integer.parseInt(rssi);
                }
                if (signalValue == 0){
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_icon_signal_warning_n);
                }else if (signalValue < -115){
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_frame_signal_less);
                }else if (-115 <= signalValue && signalValue <= -109){
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_frame_signal_normal);
                }else if (signalValue > -109){
                    signalLevelIcon.setImageResource(DeviceModuleR.DrawableRes.home_frame_signal_more);
                }
            }
        }
    }

    /**
     * Offline disables the icon and shows the disabled warning drawable. Otherwise the icon is
     * picked from a table of lock state by object type. An empty or "door" object type uses the
     * door drawables and "lock" uses the lock drawables. A null state object, an unrecognised
     * state, or an object type outside those three keeps the default warning drawable.
     */
    public static void setDoorLockIcon(ImageView doorLockIcon, String devStatus, DHDoorLockState doorLockState){
        doorLockIcon.setVisibility(View.VISIBLE);
        boolean isDeviceOffLine = "offline".equalsIgnoreCase(devStatus);
        doorLockIcon.setEnabled(!isDeviceOffLine);
        if (isDeviceOffLine){
            doorLockIcon.setImageResource(DeviceModuleR.DrawableRes.home_icon_door_warning_d);
        }else{
            int drawableId = DeviceModuleR.DrawableRes.home_icon_door_warning_n;
            if (doorLockState == null){
                drawableId = DeviceModuleR.DrawableRes.home_icon_door_warning_n;
            }else{
                if ("beClosed".equals(doorLockState.state)){
                    if ("door".equals(doorLockState.objectType) || TextUtils.isEmpty(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_door_locked;
                    }else if ("lock".equals(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_doorlock_lockup;
                    }
                }else if ("notClosed".equals(doorLockState.state)){
                    if ("door".equals(doorLockState.objectType) || TextUtils.isEmpty(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_door_unlocked;
                    }else if ("lock".equals(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_doorlock_locked;
                    }
                }else if ("falseLock".equals(doorLockState.state)){
                    if ("door".equals(doorLockState.objectType) || TextUtils.isEmpty(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_door_lock;
                    }else if ("lock".equals(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_doorlock_lock;
                    }
                }else if ("antiLock".equals(doorLockState.state)){
                    if ("door".equals(doorLockState.objectType) || TextUtils.isEmpty(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_door_antilock;
                    }else if ("lock".equals(doorLockState.objectType)){
                        drawableId = DeviceModuleR.DrawableRes.home_icon_doorlock_antilock;
                    }
                }
            }
            // A single setImageResource after the table, so every path through the state checks
            // ends here.
            doorLockIcon.setImageResource(drawableId);
        }
    }

    /**
     * Moves the view from one of its own heights above its resting place down into place over 300
     * ms. It pairs with createSlideUpAnimation, which runs the same path in reverse.
     */
    public static TranslateAnimation createSlideDownAnimation(){
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        ta.setDuration(300);
        return ta;
    }

    /**
     * Moves the view from its resting place to one of its own heights above it over 300 ms.
     */
    public static TranslateAnimation createSlideUpAnimation(){
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        ta.setDuration(300);
        return ta;
    }

    /**
     * Joins AP IDs with commas and no trailing separator. Example: IDs a, b, c give "a,b,c". An
     * empty list gives an empty string, and a null list throws.
     */
    public static String joinApIds(List<DHAp> aps){
        StringBuilder apIdBuilder = new StringBuilder();
        for (int i = 0; i < aps.size(); i++){
            apIdBuilder.append(aps.get(i).getApId());
            // The separator is written only when another item follows, which is what prevents a
            // trailing comma.
            if (i + 1 < aps.size()){
                apIdBuilder.append(",");
            }
        }
        return apIdBuilder.toString();
    }

    /**
     * Same joining rule as joinApIds, applied to channel IDs.
     */
    public static String joinChannelIds(List<DHChannel> channels){
        StringBuilder channelIdBuilder = new StringBuilder();
        for (int i = 0; i < channels.size(); i++){
            channelIdBuilder.append(channels.get(i).getChannelId());
            if (i + 1 < channels.size()){
                channelIdBuilder.append(",");
            }
        }
        return channelIdBuilder.toString();
    }

    /**
     * 获取设备列表ap_child中的状态资源
     * @param ap ap
     * @return 状态资源ID
     */
    public static int getApStatusResId(DHAp ap){
        // Checks run in priority order. A device or AP that is offline shows offline. An
        // "OnlyArmed" ability shows armed, and "NoAccessories" shows online. Non-input APs, and
        // any AP on an AX host, show online; other input APs read their enable flag.
        // ap.getDhDevice() must be non-null.
        int statusRes= DeviceModuleR.StringRes.mobile_common_online;
        if ("offline".equalsIgnoreCase(ap.getDhDevice().getStatus())
                || DHAp.ApStatus.offline.name().equals(ap.getApStatus())){
            statusRes= DeviceModuleR.StringRes.common_offline;
        }else{
            if (ap.hasAbility("OnlyArmed")){
                statusRes= DeviceModuleR.StringRes.mobile_common_armed;
            }else if(ap.hasAbility("NoAccessories")){
                statusRes= DeviceModuleR.StringRes.mobile_common_online;
            }else{
                if (!DHAp.IoType.in.name().equalsIgnoreCase(ap.getIoType())
                        || DeviceAbilities.isAxDevice(ap.getDhDevice())){
                    if (DHAp.IoType.out.name().equalsIgnoreCase(ap.getIoType())){
                        statusRes= DeviceModuleR.StringRes.mobile_common_online;
                    }else{
                        statusRes= DeviceModuleR.StringRes.mobile_common_online;
                    }
                }else{
                    // The enable flag is compared case-insensitively. Only "off" gives disarmed;
                    // any other value, null included, gives armed. Example: an input AP on a
                    // non-AX host with enable "on" shows armed.
                    if (DHAp.ApEnable.off.name().equalsIgnoreCase(ap.getApEnable())){
                        statusRes= DeviceModuleR.StringRes.mobile_common_disalarm;
                    }else{
                        statusRes= DeviceModuleR.StringRes.mobile_common_armed;
                    }
                }
            }
        }
        return statusRes;
    }

    /**
     * Advertisement images use home_ad_default as the placeholder for loading, failure and empty
     * URIs. They are cached in memory and on disk, decoded as ARGB_8888 with EXIF orientation
     * honoured, and not scaled.
     */
    public static DisplayImageOptions createAdDisplayOptions(){
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(DeviceModuleR.DrawableRes.home_ad_default)
                .showImageOnLoading(DeviceModuleR.DrawableRes.home_ad_default)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(DeviceModuleR.DrawableRes.home_ad_default).build();
    }

    /**
     * Same settings as createAdDisplayOptions, but with default_bg as the placeholder. The builder
     * is returned unbuilt so callers can override options before calling build().
     */
    public static DisplayImageOptions.Builder createDefaultDisplayOptionsBuilder(){
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(DeviceModuleR.DrawableRes.default_bg)
                .showImageOnLoading(DeviceModuleR.DrawableRes.default_bg)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(DeviceModuleR.DrawableRes.default_bg);
    }

    public static int getApMiddleIconResId(String apType){
        // Matches apType case-insensitively against ApType enum names. A null or unmatched type
        // returns middlepage_icon_default.
        int addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_default;
        if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.middlepage_icon_alarmbell;
        } else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_curtainsensor;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_defence;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_magnetomer;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_mobilesensor;
        } else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_gas;
        } else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_remote;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_smartlock;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_smokedetector;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_urgencybutton;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_waterdetector;
        }else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_repeater;
        }else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_wirelessalarmhost;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_smokefiredetector;
        } else if (DHAp.ApType.fPTempSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_temperaturefiredetector;
        } else if (DHAp.ApType.fPCH4Sensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_combustiblegasdetector;
        } else if (DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_soundlightalarm;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_handlealarmbutton;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_intellielecmonitordev;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_surpluselectricitysensor;
        } else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.middlepage_icon_temperaturesensor;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.middlepage_icon_electricitysensor;
        } else if (DHAp.ApType.faultElectricArcSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.middlepage_icon_faultelectricarcsensor;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.middlepage_icon_imagetypesmokedetector;
        } else if (DHAp.ApType.flameRecognitionCamera.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.middlepage_icon_flamerecognitioncamera;
        }
        return addDeviceBigIconResId;
    }

    /**
     * 根据不同的ap类型获取不同的icon资源ID
     * @return 资源ID
     */
    public static int getApGatewayIconResId(String apType){
        // Mirrors getApMiddleIconResId but returns device-management gateway drawables, so a new
        // AP type needs an entry in both tables. A null or unmatched type returns the gateway
        // default.
        int addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_default;
        if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_alarmbell;
        } else if (DHAp.ApType.CurtainSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_curtainsensor;
        } else if (DHAp.ApType.Defence.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_defence;
        } else if (DHAp.ApType.Magnetomer.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_magnetomer;
        } else if (DHAp.ApType.MobileSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_mobilesensor;
        } else if (DHAp.ApType.GasSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_gas;
        } else if (DHAp.ApType.RemoteControl.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_remotecontrol;
        } else if (DHAp.ApType.SmartLock.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_smartlock;
        } else if (DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_smokedetector;
        } else if (DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_urgencybutton;
        } else if (DHAp.ApType.WaterDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_waterdetector;
        }else if (DHAp.ApType.WirelessRepeater.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_repeater;
        }else if (DHAp.ApType.wirelessAlarmHost.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_wirelessalarmhost;
        } else if (DHAp.ApType.fPSmokingSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_smokefiredetector;
        } else if (DHAp.ApType.fPTempSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_temperaturefiredetector;
        } else if (DHAp.ApType.fPCH4Sensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_combustiblegasdetector;
        } else if (DHAp.ApType.fPSoundLightAlarm.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_soundlightalarm;
        } else if (DHAp.ApType.handleAlarmButton.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_handlealarmbutton;
        } else if (DHAp.ApType.intelliElecMonitorDev.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_intellielecmonitordev;
        } else if (DHAp.ApType.surplusElectricitySensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_surpluselectricitysensor;
        } else if (DHAp.ApType.temperatureSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId= DeviceModuleR.DrawableRes.devicemanage_icon_gateway_temperaturesensor;
        } else if (DHAp.ApType.electricitySensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.devicemanage_icon_gateway_electricitysensor;
        } else if (DHAp.ApType.faultElectricArcSensor.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.devicemanage_icon_gateway_faultelectricarcsensor;
        } else if (DHAp.ApType.imageTypeSmokeDetector.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.devicemanage_icon_gateway_imagetypesmokedetector;
        } else if (DHAp.ApType.flameRecognitionCamera.name().equalsIgnoreCase(apType)) {
            addDeviceBigIconResId = DeviceModuleR.DrawableRes.devicemanage_icon_gateway_flamerecognitioncamera;
        }
        return addDeviceBigIconResId;
    }

    /**
     * 播放设备录像/直播
     * @param dhDevice dhDevice
     * @param channelNo channelNo 通道索引号，直播录像传-1， 通道直播传单通道
     */
    public static void playDeviceVideo(DHDevice dhDevice, int channelNo, boolean isGoLiveShare){
        // Opens the player for one device. A channelNo of -1 requests the whole device; any other
        // value selects the channel whose ID equals that number as a decimal string. dhDevice and
        // its channel list must be non-null.
        Bundle options = new Bundle();
        DHChannel playChannel = null;
        List<DHChannel> channelList = dhDevice.getChannels();
        // For -1 the first channel stands in as the representative. If the list is empty, the
        // search below finds nothing and no screen opens.
        if (channelNo == -1 && channelList.size() > 0) {
            playChannel = channelList.get(0);
        }else{
            for (DHChannel channel : channelList) {
                if (channel.getChannelId().equalsIgnoreCase(channelNo + "")) {
                    playChannel = channel;
                    break;
                }
            }
        }
        // When no channel matched, the method returns without navigating.
        if (playChannel != null){
            // Link type 4 marks the user's own channel and 1 a shared channel. Both feed into the
            // channel UUID.
            int linkType = 4;
            if (playChannel.isShared()){
                linkType = 1;
            }
            // Whole-device playback on a multi-channel device sends one UUID per channel, all
            // using the first channel's link type. Example: four channels with a shared first
            // channel give four UUIDs built with link type 1. A single-channel device, or a
            // specific channelNo, sends one UUID under "CHANNEL_UUID".
            if (channelList.size() != 1 && channelNo == -1){
                ArrayList<String> channelIds = new ArrayList<>();
                for (DHChannel channel : channelList) {
                    if (playChannel.isShared()){
                        linkType = 1;
                    }
                    channelIds.add(DeviceCheckUtils.buildChannelUuid(dhDevice.getDeviceId(), channel.getChannelId(), linkType));
                }
                options.putStringArrayList("CHANNEL_UUID_ARRAY", channelIds);
            }else{
                options.putString("CHANNEL_UUID", DeviceCheckUtils.buildChannelUuid(dhDevice.getDeviceId(),
                        playChannel.getChannelId(), linkType));
            }
            options.putBoolean("IS_VIDEO_ONLINE", true);
            options.putBoolean("is_go_live_share", isGoLiveShare);
            // greenChannel() makes ARouter skip its interceptors for this navigation.
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(options).greenChannel().navigation();
        }
    }

    /**
     * Plays an arbitrary set of channels. Each UUID uses that channel's own device ID and sharing
     * flag, so channels from different devices can be mixed. An empty list still opens the player,
     * with an empty array.
     */
    public static void playChannelVideos(List<DHChannel> channels){
        Bundle options = new Bundle();
        ArrayList<String> channelIds = new ArrayList<>();
        int linkType= 4;
        for (DHChannel channel : channels) {
            // Both branches reassign the link type, so one shared channel does not carry type 1
            // over to the channels after it.
            if (channel.isShared()){
                linkType = 1;
            }else{
                linkType = 4;
            }
            channelIds.add(DeviceCheckUtils.buildChannelUuid(channel.getDeviceId(), channel.getChannelId(), linkType));
        }
        options.putStringArrayList("CHANNEL_UUID_ARRAY", channelIds);
        options.putBoolean("IS_VIDEO_ONLINE", true);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(options).greenChannel().navigation();
    }

    /**
     * Converts the local ChildType into Constants.ChildType and opens settings with request code
     * 0. A child ID of "-1" or empty is dropped by buildSettingsBundle.
     */
    public static void openDeviceSettings(Activity activity, String deviceId, String childId, ChildType type, Constants.DeviceSettingType settingType){
        Constants.ChildType childType = Constants.ChildType.CHANNEL;
        if (type == ChildType.AP){
            childType = Constants.ChildType.AP;
        }
        ProviderRouter.getAppProvider().goToDeviceSettings(activity, buildSettingsBundle(childType, deviceId, childId, settingType, 0));
    }

    /**
     * A null or empty scan result opens the plain add-device screen. Otherwise the JSON is passed
     * as "device_param" with hub pairing set to false.
     */
    public static void openDeviceAdd(String scanJson){
        if (TextUtils.isEmpty(scanJson)){
            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation();
        }else{
            ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").withString("device_param", scanJson).withBoolean("hub_pair_param", false).navigation();
        }
    }

    /**
     * True exactly when DeviceAbilities classes the device as a smart lock.
     */
    public static boolean isNewDevice(DHDevice dhDevice){
        return DeviceAbilities.isSmartLock(dhDevice);
    }

    public static void setTransparentStatusBar(Activity activity){
        // Does nothing below API 21, because setStatusBarColor only exists from that level.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // These flags let content lay out under the status bar while keeping insets stable.
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent colour to take
            // effect.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static Bundle buildSettingsBundle(Constants.ChildType childType, String deviceId,
                                        String childId, Constants.DeviceSettingType settingType, int requestCode){
        Bundle options = new Bundle();
        options.putString("device_id", deviceId);
        // The child ID is added only when it is non-empty, not "-1" and has a type; "-1" therefore
        // means the device itself. Example: (CHANNEL, "d1", "-1", type, 0) yields only device_id,
        // the setting type and request_code.
        if (!TextUtils.isEmpty(childId) && !"-1".equalsIgnoreCase(childId) && childType != null) {
            if(childType == Constants.ChildType.AP){
                options.putString("ap_id", childId);
            }else{
                options.putString("channel_id", childId);
            }
        }
        // The setting type travels as its ordinal, so reordering DeviceSettingType changes what
        // the receiver reads. A null settingType throws here.
        options.putInt("DEVICE_SETTING_TYPE_PARAM", settingType.ordinal());
        options.putInt("request_code", requestCode);
        return options;
    }
}
