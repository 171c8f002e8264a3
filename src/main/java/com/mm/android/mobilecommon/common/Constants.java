package com.mm.android.mobilecommon.common;

/**
 * Values the device modules pass between their screens.
 */
public class Constants {

    /**
     * The page a device's settings open on; sent as its ordinal ("DEVICE_SETTING_TYPE_PARAM").
     */
    public enum DeviceSettingType {
        DEV_SETTING, DEV_SHARE, DEV_SHARE_RIGHT, DEV_CLOUD_STORAGE, DEV_CLOUD_UPGRADE, DEV_SDCARD,
        DEV_NOTIFICATION, DEV_ALARM_SUBSCRIBE, DEV_RELATE_BELL, DEV_LINKAGE
    }

    /**
     * What part of a device a setting is for: one of its channels or one of its accessories (APs).
     */
    public enum ChildType {
        CHANNEL, AP
    }
}
