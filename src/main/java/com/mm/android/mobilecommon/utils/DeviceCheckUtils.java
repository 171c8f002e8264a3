package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * The rules that tell a device's kind and what it may do, read from the fields the cloud lists:
 * its catalog, channel count, abilities, status, share state and network. Every rule answers
 * false for a null device or channel unless it says otherwise.
 *
 * Status words: a device that is "sleep" (a battery device resting) is restricted: it takes no
 * commands and the screens treat it as offline; one that is "upgrading" takes no other upgrade.
 */
public class DeviceCheckUtils {
    private static final String STATUS_SLEEP = "sleep";
    private static final String STATUS_UPGRADING = "upgrading";
    /** The abilities of a device that can raise an alarm (motion, human body). */
    private static final String[] ALARM_ABILITIES = {"AlarmMD", "MobileDetect", "MDS", "AlarmPIR", "AlarmPIRV2",
            "AlarmPIRV3", "HUBAlarmPIRV2"};

    /**
     * The combined id of a channel for the player: device id, link type (4 own, 1 shared) and
     * channel id joined by "$".
     */
    public static String buildChannelUuid(String deviceId, String channelId, int linkType) {
        return deviceId + "$" + linkType + "$" + channelId;
    }

    /** No device, or one without an id. */
    public static boolean isEmpty(DHDevice device) {
        return device == null || TextUtils.isEmpty(device.getDeviceId());
    }

    // ---------------------------------------------------------------- kinds of device

    /** A recorder: the NVR catalog. */
    public static boolean isNvrDevice(DHDevice device) {
        return device != null && DHDevice.DeviceCatalog.NVR.name().equalsIgnoreCase(device.getCatalog());
    }

    /** A device of more than one channel. */
    public static boolean isMultiChannelDevice(DHDevice device) {
        return device != null && device.getChannelNum() > 1;
    }

    /** A device without channels (a gateway or hub alone), by its count or its list. */
    public static boolean isNoChannelDevice(DHDevice device) {
        return device != null && (device.getChannelNum() == 0 || device.getChannels().isEmpty());
    }

    /**
     * A device whose rows are its channels, so its options concern a child channel: one of more
     * than one channel.
     */
    public static boolean isChildDevice(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    /** A device whose channels carry their own codes, shown as their ids. */
    public static boolean isChannelCodeDevice(DHDevice device) {
        if (device == null) {
            return false;
        }
        for (DHChannel channel : device.getChannels()) {
            if (!TextUtils.isEmpty(channel.getChannelCode())) {
                return true;
            }
        }
        return false;
    }

    /** A device whose channels carry their own abilities (any channel lists one). */
    public static boolean hasChannelLevelAbility(DHDevice device) {
        if (device == null) {
            return false;
        }
        for (DHChannel channel : device.getChannels()) {
            if (!TextUtils.isEmpty(channel.getAbility())) {
                return true;
            }
        }
        return false;
    }

    /** A doorbell: its model name (or model code) says "Doorbell", ignoring case. */
    public static boolean isBellDevice(DHDevice device) {
        return device != null && (containsIgnoreCase(device.getDeviceModelName(), "Doorbell")
                || containsIgnoreCase(device.getDeviceModel(), "Doorbell"));
    }

    /** A device that calls the user when someone rings: a doorbell. */
    public static boolean isCallDevice(DHDevice device) {
        return isBellDevice(device);
    }

    /** A doorbell, which a chime can be related to. */
    public static boolean supportsBellRelation(DHDevice device) {
        return isBellDevice(device);
    }

    /** A door station that the user talks through (the CallAbility ability). */
    public static boolean isIntercomDevice(DHDevice device) {
        return device != null && device.hasAbility("CallAbility");
    }

    /** A device on the NB-IoT network (its network signal's type is NB). */
    public static boolean isNbDevice(DHDevice device) {
        return device != null && device.getNetworkSignal() != null
                && DHDevice.SignalType.NB.getSignalTypeStr().equalsIgnoreCase(device.getNetworkSignal().getType());
    }

    /** A device on a mobile network (NB-IoT or a SIM card), whose signal strength is shown. */
    public static boolean isSpecialDevice(DHDevice device) {
        return isNbDevice(device) || (device != null
                && DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(device.getNetworkAccessType()));
    }

    /** A device that reports a battery (it has a power type). */
    public static boolean isElectricDevice(DHDevice device) {
        return device != null && !TextUtils.isEmpty(device.getElectricType());
    }

    /** A battery model: one that sleeps between uses (the Dormant ability). */
    public static boolean isElectricModel(DHDevice device) {
        return device != null && device.hasAbility("Dormant");
    }

    /** A device with a human body (PIR) sensor. */
    public static boolean isPirDevice(DHDevice device) {
        return device != null && device.hasAbility("AlarmPIR");
    }

    /** A device whose streams are encrypted: the HSEncrypt ability or a user key (mode 1). */
    public static boolean isEncryptDevice(DHDevice device) {
        return device != null && (device.hasAbility("HSEncrypt") || device.getEncryptModeIntValue() == 1);
    }

    /** A single-camera channel (not of a recorder) whose camera can be closed. */
    public static boolean isCloseCameraChannel(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("CloseCamera") && !isMultiChannelDevice(channel.getDhDevice());
    }

    /** The device page without channels: for a device that has none. */
    public static boolean usesSimplePage(DHDevice device) {
        return isNoChannelDevice(device);
    }

    /** The device page that lists channels: for a device of more than one. */
    public static boolean usesChannelPage(DHDevice device) {
        return isMultiChannelDevice(device);
    }

    // ---------------------------------------------------------------- rights of a share

    /** An own device has every function; a shared one those its owner granted. */
    public static boolean hasFunction(DHDevice device, String function) {
        return device != null && (!device.isShare() || device.hasShareFunction(function));
    }

    /** An own channel has every function; a shared one those its owner granted. */
    public static boolean hasFunction(DHChannel channel, String function) {
        if (channel == null) {
            return false;
        }
        if (!channel.isShared()) {
            return true;
        }
        String functions = channel.getShareFunctions();
        if (functions == null || function == null) {
            return false;
        }
        for (String item : functions.split(",")) {
            if (item.trim().equalsIgnoreCase(function)) {
                return true;
            }
        }
        return false;
    }

    /** The user's right to a function on the channel (see hasFunction). */
    public static boolean hasFunctionRight(DHChannel channel, String function) {
        return hasFunction(channel, function);
    }

    // ---------------------------------------------------------------- restrictions

    /** A device resting ("sleep"): it takes no commands and counts as offline. */
    public static boolean isRestrictedDevice(DHDevice device) {
        return device != null && STATUS_SLEEP.equalsIgnoreCase(device.getStatus());
    }

    /** A channel resting, or one of a resting device. */
    public static boolean isRestrictedChannel(DHChannel channel) {
        return channel != null && (STATUS_SLEEP.equalsIgnoreCase(channel.getStatus())
                || isRestrictedDevice(channel.getDhDevice()));
    }

    /** A channel that can be used: its device (if known) is online and the channel not resting. */
    public static boolean isChannelAvailable(DHChannel channel) {
        return channel != null && (channel.getDhDevice() == null || channel.getDhDevice().isOnline())
                && !isRestrictedChannel(channel);
    }

    /** A device whose features can't be used now: offline or resting. */
    public static boolean isFeatureRestricted(DHDevice device) {
        return device != null && (!device.isOnline() || isRestrictedDevice(device));
    }

    /** A device without video to record or share: one without channels. */
    public static boolean isMediaRestricted(DHDevice device) {
        return device != null && device.getChannelNum() == 0;
    }

    /** A shared device whose owner did not grant watching it (videoMonitor). */
    public static boolean isFunctionRestricted(DHDevice device) {
        return device != null && device.isShare() && !device.hasShareFunction(DHDevice.Function.videoMonitor.name());
    }

    /** A shared device whose owner did not grant configuring it. */
    public static boolean isConfigRestricted(DHDevice device) {
        return device != null && device.isShare() && !device.hasShareFunction(DHDevice.Function.configure.name());
    }

    /** A shared device: only its owner sets its alarms. */
    public static boolean isAlarmRestricted(DHDevice device) {
        return device != null && device.isShare();
    }

    /** No device, or one whose alarms the user may not set (see isAlarmRestricted). */
    public static boolean isPirRestricted(DHDevice device) {
        return device == null || isAlarmRestricted(device);
    }

    /** A device that has none of the alarm abilities (motion or human body detection). */
    public static boolean isAlarmDisabled(DHDevice device) {
        if (device == null) {
            return true;
        }
        for (String ability : ALARM_ABILITIES) {
            if (device.hasAbility(ability)) {
                return false;
            }
            for (DHChannel channel : device.getChannels()) {
                if (channel.hasAbility(ability)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A device that is upgrading already. */
    public static boolean isUpgradeDisabled(DHDevice device) {
        return device != null && STATUS_UPGRADING.equalsIgnoreCase(device.getStatus());
    }

    /** A device that the cloud's PaaS platform does not serve. */
    public static boolean isPaasRestricted(DHDevice device) {
        return device != null && device.isNonPaasDevice();
    }

    /** A device whose alarms the PaaS platform does not serve: not served at all, or shared. */
    public static boolean isPaasAlarmRestricted(DHDevice device) {
        return isPaasRestricted(device) || isAlarmRestricted(device);
    }

    private static boolean containsIgnoreCase(String text, String part) {
        return text != null && text.toLowerCase().contains(part.toLowerCase());
    }
}
