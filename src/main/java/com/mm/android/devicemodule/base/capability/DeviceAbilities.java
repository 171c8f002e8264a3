/*
 * Static capability checks that decide, from a device's or channel's status, ability flags,
 * catalog, DeviceCheckUtils restriction checks and the app type reported by ProviderRouter,
 * whether a feature applies, plus a builder of P2P login parameters. Most predicates are built
 * from smaller ones here: isPaasMode (app type 1) gates many of them, isArcOrAgwDevice feeds the
 * alarm, channel and sharing checks, and checkDeviceFunction or checkChannelFunction add a
 * function-grant test only in that mode. No state is kept, and each call reads the current app
 * type and device fields afresh, so results change when the app type does.
 */
package com.mm.android.devicemodule.base.capability;

import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager.model.DeviceInfoModel;
import com.mm.android.mobilecommon.utils.DeviceCheckUtils;
import com.mm.android.mobilecommon.entity.AbilityChecker;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CellPlayer;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4ip.dhcommonlib.p2plogin.DeviceLoginParams;
import com.mm.easy4ip.dhcommonlib.p2plogin.ExtP2PInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceAbilities {
    /**
     * Builds one DeviceLoginParams per device, in list order; a null or empty list yields an empty
     * list. Username and password are decrypted with the device id through CellPlayer before use,
     * and the login type and media port are picked from the app mode and the ability flags as
     * traced below.
     */
    public static List<DeviceLoginParams> buildLoginParams(List<DHDevice> list) {
        List<DeviceLoginParams> params = new ArrayList();
        if (list != null && list.size() > 0) {
            Iterator<DHDevice> iterator = list.iterator();

            while(iterator.hasNext()) {
                DHDevice device = iterator.next();
                String pwd = device.getDevicePassword();
                String user = device.getDeviceUsername();
                // Read again for each device; when true it stops RTSV2 or RTSV1 alone from
                // selecting the private media port.
                boolean isforceRTSP = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isForceRTSP", false);
                pwd = CellPlayer.decrypt(pwd, device.getDeviceId());
                user = CellPlayer.decrypt(user, device.getDeviceId());
                boolean isPaas = isPaasMode();
                int defaultType;
                int privateMediaPort;
                // In app type 1 a device for which isNonPaasDevice is true logs in with type 0 on
                // its plain port, so an empty port gives 37777; every other case uses type 1.
                if (isPaas && device.isNonPaasDevice()) {
                    defaultType = 0;
                    // A non-empty port that is not a number makes Integer.parseInt throw
                    // NumberFormatException, which ends the whole build; the same holds for every
                    // parse below.
                    privateMediaPort = TextUtils.isEmpty(device.getPort()) ? 37777 : Integer.parseInt(device.getPort());
                } else {
                    defaultType = 1;
                    // && binds tighter than ||, so PBSV2 alone selects this branch even when RTSP
                    // is forced, while RTSV2 counts only when it is not. Example: not forced,
                    // RTSV2, empty private media port gives 554.
                    if (!isforceRTSP && device.hasAbility("RTSV2") || device.hasAbility("PBSV2")) {
                        privateMediaPort = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 554 : Integer.parseInt(device.getPrivateMediaPort());
                    } else if (!isforceRTSP && device.hasAbility("RTSV1") || device.hasAbility("PBSV1")) {
                        privateMediaPort = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 8086 : Integer.parseInt(device.getPrivateMediaPort());
                    } else {
                        // No ability matched, or RTSP is forced without a PB flag: the RTSP port
                        // is used, default 554.
                        privateMediaPort = TextUtils.isEmpty(device.getRtsp_port()) ? 554 : Integer.parseInt(device.getRtsp_port());
                    }
                }
                DeviceLoginParams params2 = new DeviceLoginParams(device.getDeviceId(), defaultType, privateMediaPort, user, pwd);
                // Extra P2P targets are attached only in app type 1, the first one reusing the
                // login type chosen above.
                if (isPaas) {
                    ExtP2PInfo extP2PInfo = new ExtP2PInfo();
                    // The destination port starts from the RTSP port (default 554) and is replaced
                    // by the private media port when TSV2 (default 554) or else TSV1 (default
                    // 8086) is found, TSV2 checked first.
                    int port = TextUtils.isEmpty(device.getRtsp_port()) ? 554 : Integer.parseInt(device.getRtsp_port());
                    if (AbilityChecker.containsAny(device.getAbility(), new String[]{"TSV2"})) {
                        port = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 554 : Integer.parseInt(device.getPrivateMediaPort());
                    } else if (AbilityChecker.containsAny(device.getAbility(), new String[]{"TSV1"})) {
                        port = TextUtils.isEmpty(device.getPrivateMediaPort()) ? 8086 : Integer.parseInt(device.getPrivateMediaPort());
                    }
                    extP2PInfo.setType(defaultType);
                    extP2PInfo.setDstPort(port);
                    List<ExtP2PInfo> extP2PInfoList = new ArrayList();
                    extP2PInfoList.add(extP2PInfo);
                    // A device for which isNonPaasDevice is false gets a second target of type 0
                    // on port 37777, so the list holds two entries in this order.
                    if (!device.isNonPaasDevice() && 1 == ProviderRouter.getAppProvider().getAppType()) {
                        ExtP2PInfo nonPaasExtP2PInfo = new ExtP2PInfo();
                        nonPaasExtP2PInfo.setDstPort(37777);
                        nonPaasExtP2PInfo.setType(0);
                        extP2PInfoList.add(nonPaasExtP2PInfo);
                    }
                    params2.setExtP2PInfo(extP2PInfoList);
                }
                params.add(params2);
            }
        }
        return params;
    }

    /**
     * True only when the app provider reports app type 1; isSrDevice instead requires type 0
     * exactly.
     */
    public static boolean isPaasMode() {
        return 1 == ProviderRouter.getAppProvider().getAppType();
    }

    public static boolean isLoggedIn() {
        return ProviderRouter.getAccountProvider().isLogin();
    }

    /**
     * True for an online ARC/AGW device outside app type 1 that has no channels (zero count or
     * empty list) and lacks the NoVA ability.
     */
    public static boolean isStandardDevice(DHDevice dhDevice) {
        return dhDevice != null && !isPaasMode() &&
                !"offline".equalsIgnoreCase(dhDevice.getStatus()) &&
                hasNoChannels(dhDevice) &&
                !dhDevice.hasAbility("NoVA") ;
    }

    /**
     * True for a device that is not ARC/AGW yet passes hasBreathingLightAbility, which covers
     * status, ability and the configure grant.
     */
    public static boolean isLocalDevice(DHDevice dhDevice) {
        return dhDevice != null &&
                !isArcOrAgwDevice(dhDevice) && hasBreathingLightAbility(dhDevice);
    }

    /**
     * Requires online status, no device restriction, the InfraredLight ability and, in app type 1
     * only, the configure function grant.
     */
    public static boolean supportsInfraredLight(DHDevice dhDevice) {
        return dhDevice != null && !"offline".equalsIgnoreCase(dhDevice.getStatus()) && !DeviceCheckUtils.isRestrictedDevice(dhDevice) && dhDevice.hasAbility("InfraredLight") && checkDeviceFunction(dhDevice, DHDevice.Function.configure.name());
    }

    public static boolean hasLightChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && (supportsInfraredLight(dhChannel.getDhDevice()) || supportsBreathingLight(dhChannel));
    }

    public static boolean supportsLight(DHDevice dhDevice) {
        return dhDevice != null && (supportsInfraredLight(dhDevice) || isLocalDevice(dhDevice));
    }

    /**
     * Any one of four routes qualifies: an ARC/AGW alarm device with a bell or sound-light ap, a
     * configurable channel, supportsRdChannel (which needs app type 1), or the sole channel of a
     * TimeFormat device.
     */
    public static boolean supportsAlarmChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && (isAlarmDeviceWithAps(dhChannel.getDhDevice()) || supportsConfigurableChannel(dhChannel) || supportsRdChannel(dhChannel) || isSingleChannelTimeFormatChannel(dhChannel));
    }

    public static boolean supportsAlarmFeature(DHDevice dhDevice) {
        return dhDevice != null && (supportsTimeFormat(dhDevice) || isPaasCompatible(dhDevice));
    }

    /**
     * The device null test here guards the device dereference inside supportsPlaySoundChannel,
     * which does not check it.
     */
    public static boolean supportsSmartChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && supportsPlaySoundChannel(dhChannel);
    }

    /**
     * Returns false for every input, including null.
     */
    public static boolean isUnsupportedDevice(DHDevice dhDevice) {
        return false;
    }

    public static boolean supportsBreathingLight(DHChannel channel) {
        return channel != null && !DeviceCheckUtils.isRestrictedDevice(channel.getDhDevice()) && hasBreathingLightAbility(channel.getDhDevice());
    }

    /**
     * Expects a non-null device. Needs online status, the BreathingLight ability and, in app type
     * 1, the configure grant.
     */
    private static boolean hasBreathingLightAbility(DHDevice dhDevice) {
        return !"offline".equalsIgnoreCase(dhDevice.getStatus()) && dhDevice.hasAbility("BreathingLight") && checkDeviceFunction(dhDevice, DHDevice.Function.configure.name());
    }

    public static boolean supportsRdChannel(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) && !DeviceCheckUtils.isRestrictedDevice(dhChannel.getDhDevice()) && isPaasCompatible(dhChannel.getDhDevice());
    }

    /**
     * False in any app type other than 1; there the device must also pass both DeviceCheckUtils
     * restriction checks.
     */
    public static boolean isPaasCompatible(DHDevice dhDevice) {
        return !DeviceCheckUtils.isFeatureRestricted(dhDevice) && isPaasMode() && !DeviceCheckUtils.isPaasRestricted(dhDevice);
    }

    /**
     * Only a channel whose device has exactly one channel qualifies; a 4-channel TimeFormat device
     * yields false.
     */
    public static boolean isSingleChannelTimeFormatChannel(DHChannel channel) {
        return channel != null && !DeviceCheckUtils.isRestrictedChannel(channel) && supportsTimeFormat(channel.getDhDevice()) && channel.getDhDevice().getChannelNum() == 1;
    }

    public static boolean supportsTimeFormat(DHDevice dhDevice) {
        return !DeviceCheckUtils.isFeatureRestricted(dhDevice) && dhDevice.hasAbility("TimeFormat") && isPaasMode();
    }

    /**
     * Loads the device's ap list through a new DeviceInfoModel and looks for an ap typed AlarmBell
     * or SoundLight, compared ignoring case, stopping at the first match.
     */
    public static boolean isAlarmDeviceWithAps(DHDevice dhDevice) {
        boolean hasAlarmBell = false;
        if (dhDevice != null) {
            DeviceInfoModel model = new DeviceInfoModel();
            List<DHAp> aps = model.getApList(dhDevice.getDeviceId());
            if (aps != null) {
                Iterator<DHAp> iterator = aps.iterator();

                while(iterator.hasNext()) {
                    DHAp ap = iterator.next();
                    if (DHAp.ApType.AlarmBell.name().equalsIgnoreCase(ap.getApType()) || DHAp.ApType.SoundLight.name().equalsIgnoreCase(ap.getApType())) {
                        hasAlarmBell = true;
                        break;
                    }
                }
            }

            // Beyond the ap match the device must be online and ARC/AGW, in app type 1 must not be
            // isPaasAlarmRestricted, and must have G1 in its model name or the SLAlarm ability.
            return !"offline".equalsIgnoreCase(dhDevice.getStatus()) && isArcOrAgwDevice(dhDevice) && hasAlarmBell && (1 != ProviderRouter.getAppProvider().getAppType() || !DeviceCheckUtils.isPaasAlarmRestricted(dhDevice)) && (dhDevice.getDeviceModelName().contains("G1") || dhDevice.hasAbility("SLAlarm"));
        } else {
            return false;
        }
    }

    /**
     * True only outside app type 1, for an online device with RD but not RDV2; RDV2 devices are
     * covered by supportsRdV2Device.
     */
    public static boolean isPaasDevice(DHDevice dhDevice) {
        return dhDevice != null && !isPaasMode() && !"offline".equalsIgnoreCase(dhDevice.getStatus()) && dhDevice.hasAbility("RD") && !dhDevice.hasAbility("RDV2");
    }

    public static boolean supportsRdChannelOrDevice(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedDevice(dhChannel.getDhDevice()) && isPaasDevice(dhChannel.getDhDevice());
    }

    public static boolean supportsRdV2Device(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.hasAbility("RDV2") && !"offline".equalsIgnoreCase(dhDevice.getStatus());
    }

    public static boolean supportsRdV2Channel(DHChannel channel) {
        return channel != null && !DeviceCheckUtils.isRestrictedDevice(channel.getDhDevice()) && supportsRdV2Device(channel.getDhDevice());
    }

    /**
     * Requires app type exactly 0, not merely any type other than 1.
     */
    public static boolean isSrDevice(DHDevice dhDevice) {
        return dhDevice != null && !"offline".equalsIgnoreCase(dhDevice.getStatus()) && !DeviceCheckUtils.isRestrictedDevice(dhDevice) && dhDevice.hasAbility("SR") && ProviderRouter.getAppProvider().getAppType() == 0;
    }

    public static boolean supportsLinkAlarmChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) && (dhChannel.getDhDevice().hasAbility("LinkAccDevAlarm") || dhChannel.getDhDevice().hasAbility("LinkDevAlarm"));
    }

    public static boolean supportsPlaySoundChannel(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) && dhChannel.getDhDevice().hasAbility("PlaySound");
    }

    /**
     * CAV2 on the channel's device, outside app type 1, for a channel that is not restricted.
     */
    public static boolean supportsCav2Channel(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) && !isPaasMode() && dhChannel.getDhDevice().hasAbility("CAV2");
    }

    public static boolean supportsInstantDisAlarm(DHDevice dhDevice) {
        return dhDevice != null && !DeviceCheckUtils.isFeatureRestricted(dhDevice) && dhDevice.hasAbility("InstantDisAlarm") && !isPaasMode();
    }

    /**
     * Either the first or the V2 audio-encode control is enough.
     */
    public static boolean supportsAudioEncodeChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && (supportsAudioEncodeControl(dhChannel) || supportsAudioEncodeControlV2(dhChannel));
    }

    /**
     * Where the flag is read depends on channel count: above 1 the channel's own ability decides,
     * otherwise the device's. Example: on a 4-channel device the channel must carry
     * AudioEncodeControl; on a 1-channel device the device must.
     */
    public static boolean supportsAudioEncodeControl(DHChannel dhChannel) {
        if (dhChannel != null && dhChannel.getDhDevice() != null) {
            boolean ignoreX = DeviceCheckUtils.isRestrictedChannel(dhChannel);
            return dhChannel.getDhDevice().getChannelNum() > 1 ? !ignoreX && dhChannel.hasAbility("AudioEncodeControl") : !ignoreX && dhChannel.getDhDevice().hasAbility("AudioEncodeControl");
        } else {
            return false;
        }
    }

    /**
     * Same rule as supportsAudioEncodeControl, applied to the V2 flag.
     */
    public static boolean supportsAudioEncodeControlV2(DHChannel dhChannel) {
        if (dhChannel != null && dhChannel.getDhDevice() != null) {
            boolean ignoreX = DeviceCheckUtils.isRestrictedChannel(dhChannel);
            return dhChannel.getDhDevice().getChannelNum() > 1 ? !ignoreX && dhChannel.hasAbility("AudioEncodeControlV2") : !ignoreX && dhChannel.getDhDevice().hasAbility("AudioEncodeControlV2");
        } else {
            return false;
        }
    }

    public static boolean isMultiChannelChannel(DHChannel dhChannel) {
        return dhChannel != null && dhChannel.getDhDevice() != null && dhChannel.getDhDevice().getChannelNum() > 1;
    }

    public static boolean isMultiChannelDevice(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.getChannelNum() > 1;
    }

    public static boolean supportsCloseCamera(DHChannel channel) {
        return channel != null && !DeviceCheckUtils.isRestrictedChannel(channel) && channel.hasAbilityInDevice("CloseCamera") && checkChannelFunction(channel, DHDevice.Function.configure.name());
    }

    /**
     * Needs the configure grant (tested in app type 1 only) and excludes config- or
     * alarm-restricted devices, intercom devices and smart locks; isSmartLock is false in app type
     * 1, so locks are excluded only in other modes.
     */
    public static boolean supportsConfigurableChannel(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) && checkChannelFunction(dhChannel, DHDevice.Function.configure.name()) && !DeviceCheckUtils.isConfigRestricted(dhChannel.getDhDevice()) && !DeviceCheckUtils.isAlarmRestricted(dhChannel.getDhDevice()) && !DeviceCheckUtils.isIntercomDevice(dhChannel.getDhDevice()) && !isSmartLock(dhChannel.getDhDevice());
    }

    /**
     * In app type 1 reboot needs the seniorConfigure function grant; in other modes it is refused
     * for shared devices instead.
     */
    public static boolean supportsRebootDevice(DHDevice dhDevice) {
        return dhDevice != null && !DeviceCheckUtils.isFeatureRestricted(dhDevice) && dhDevice.hasAbility("Reboot") && (isPaasMode() ? DeviceCheckUtils.hasFunction(dhDevice, DHDevice.Function.seniorConfigure.name()) : !dhDevice.isShare());
    }

    public static boolean supportsRebootChannel(DHChannel dhChannel) {
        return dhChannel != null && !DeviceCheckUtils.isRestrictedChannel(dhChannel) &&
                dhChannel.getDhDevice().hasAbility("Reboot") &&
                (isPaasMode() ? DeviceCheckUtils.hasFunction(dhChannel, DHDevice.Function.seniorConfigure.name()) : !dhChannel.isShared()) &&
                !DeviceCheckUtils.isRestrictedDevice(dhChannel.getDhDevice());
    }

    /**
     * IHG is excluded first, compared ignoring case; ARC matches case-sensitively; any other
     * catalog counts only in app type 1 with AGW in its abilities. Null yields false.
     */
    public static boolean isArcOrAgwDevice(DHDevice dhDevice) {
        if (dhDevice != null && !DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(dhDevice.getCatalog())) {
            if (DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog())) {
                return true;
            } else {
                return isPaasMode() && dhDevice.getAbility() != null && dhDevice.getAbility().contains("AGW");
            }
        } else {
            return false;
        }
    }

    /**
     * Needs ARC/AGW or AX, a shared device, a positive channel count, a non-empty channel list and
     * an empty ap list.
     */
    public static boolean isShareableWithoutAps(DHDevice dhDevice) {
        return dhDevice != null && (isArcOrAgwDevice(dhDevice) || isAxDevice(dhDevice)) && dhDevice.isShare() && dhDevice.getChannelNum() > 0 && dhDevice.getChannels().size() > 0 && dhDevice.getAps().size() <= 0;
    }

    /**
     * True for an ARC/AGW device with a non-zero channel count; unlike hasNoChannels it does not
     * look at the channel list.
     */
    public static boolean hasChannels(DHDevice dhDevice) {
        return dhDevice != null && isArcOrAgwDevice(dhDevice) && dhDevice.getChannelNum() != 0;
    }

    /**
     * Null is handled because isArcOrAgwDevice returns false for it before the device is read.
     * Either condition is enough, e.g. count 2 with an empty list.
     */
    public static boolean hasNoChannels(DHDevice dhDevice) {
        return isArcOrAgwDevice(dhDevice) && (dhDevice.getChannelNum() == 0 || dhDevice.getChannels().size() == 0);
    }

    /**
     * Always false in app type 1; otherwise a case-sensitive SmartLock catalog match.
     */
    public static boolean isSmartLock(DHDevice dhDevice) {
        return !isPaasMode() && dhDevice != null && dhDevice.getCatalog() != null && DHDevice.DeviceCatalog.SmartLock.name().equals(dhDevice.getCatalog());
    }

    /**
     * Any of four routes qualifies: a call device per DeviceCheckUtils, a smart lock (outside app
     * type 1), CallAbility or CAV2.
     */
    public static boolean supportsCall(DHDevice dhDevice) {
        return dhDevice != null && (DeviceCheckUtils.isCallDevice(dhDevice) || isSmartLock(dhDevice) || dhDevice.hasAbility("CallAbility") || dhDevice.hasAbility("CAV2"));
    }

    public static boolean isNotLockOrIntercom(DHDevice dhDevice) {
        return !isSmartLock(dhDevice) && !DeviceCheckUtils.isIntercomDevice(dhDevice);
    }

    /**
     * && binds tighter than ||: a restricted ARC/AGW device qualifies, as does any device whose
     * abilities contain AX.
     */
    public static boolean isAxDevice(DHDevice dhDevice) {
        return DeviceCheckUtils.isRestrictedDevice(dhDevice) && isArcOrAgwDevice(dhDevice) || dhDevice.getAbility() != null && dhDevice.getAbility().contains("AX");
    }

    public static boolean hasPirV3Alarm(DHChannel channel) {
        return channel != null && channel.hasAbilityInDevice("AlarmPIRV3");
    }

    public static boolean hasMotionDetect(DHChannel channel) {
        return channel != null && (channel.hasAbilityInDevice("MobileDetect") || channel.hasAbilityInDevice("MDS"));
    }

    public static boolean hasPirV2Alarm(DHChannel channel) {
        // Two alternatives: a device neither alarm-restricted nor a PIR device that has a
        // motion-detect alarm or AlarmPIRV2, or any channel with HUBAlarmPIRV2, which skips both
        // device checks.
        return channel != null && !DeviceCheckUtils.isAlarmRestricted(channel.getDhDevice()) && !DeviceCheckUtils.isPirDevice(channel.getDhDevice()) && (hasMdAlarm(channel) || channel.hasAbilityInDevice("AlarmPIRV2")) || channel != null && channel.hasAbilityInDevice("HUBAlarmPIRV2");
    }

    public static boolean hasPirAlarmV2OrV3(DHChannel channel) {
        // A PIR device qualifies even without the V2 or V3 flags, as long as it is not
        // PIR-restricted.
        return channel != null && !DeviceCheckUtils.isPirRestricted(channel.getDhDevice()) && (DeviceCheckUtils.isPirDevice(channel.getDhDevice()) || channel.hasAbilityInDevice("AlarmPIRV2") || channel.hasAbilityInDevice("AlarmPIRV3"));
    }

    public static boolean hasMdAlarm(DHChannel channel) {
        return channel != null && (channel.hasAbilityInDevice("AlarmMD") || channel.hasAbilityInDevice("MobileDetect"));
    }

    /**
     * OR of the five alarm checks, evaluated left to right and stopping at the first true; each
     * one tests null itself.
     */
    public static boolean hasAnyAlarm(DHChannel channel) {
            return hasPirV3Alarm(channel) || hasMotionDetect(channel) || hasPirV2Alarm(channel) || hasPirAlarmV2OrV3(channel) || hasMdAlarm(channel);
        }

    /**
     * Fails only in app type 1 when the channel lacks the named function; every other case passes.
     */
    public static boolean checkChannelFunction(DHChannel channel, String function) {
        // 旧代理模式下默认都支持，不需要校验
        if (isPaasMode() && !DeviceCheckUtils.hasFunction(channel, function)) { return false; }
        return true;
    }

    /**
     * Device-level counterpart of checkChannelFunction, with the same rule.
     */
    public static boolean checkDeviceFunction(DHDevice device, String function) {
        // 旧代理模式下默认都支持，不需要校验
        if (isPaasMode() && !DeviceCheckUtils.hasFunction(device, function)) { return false; }
        return true;
    }
}
