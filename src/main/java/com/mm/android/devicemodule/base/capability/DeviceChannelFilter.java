/*
 * Implements DeviceModuleHelperProvider: answers P2P, smart-lock and ARC/AGW questions, partly by
 * delegating to DeviceAbilities, and decides whether a '$'-joined message key still points at a
 * device, channel or ap present in the device cache. matchesFilter reads ProviderRouter's device
 * cache and app type on each call; the class keeps no fields and its init hooks do nothing.
 */
package com.mm.android.devicemodule.base.capability;

import android.content.Context;

import com.mm.android.router.ProviderRouter;
import com.mm.android.router.dhdevice.DeviceModuleHelperProvider;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.Iterator;
import java.util.List;

public class DeviceChannelFilter implements DeviceModuleHelperProvider {
    /**
     * A device reached over P2P (its access type, ignoring case); false for null.
     */
    @Override
    public boolean isP2PDevice(DHDevice dhDevice) {
        return dhDevice != null && dhDevice.isP2PDevice();
    }

    public boolean isSmartLockDevice(DHDevice dhDevice) {
        return DeviceAbilities.isSmartLock(dhDevice);
    }

    /**
     * Wider than DeviceAbilities.isArcOrAgwDevice: ARC (case-sensitive), any AX device, or app
     * type 1 with the AGW ability; IHG devices are not excluded here.
     */
    public boolean isAgwOrArcDevice(DHDevice dhDevice) {
        return dhDevice != null && DHDevice.DeviceCatalog.ARC.name().equals(dhDevice.getCatalog()) ||
                (dhDevice != null && DeviceAbilities.isAxDevice(dhDevice)) ||
                (DeviceAbilities.isPaasMode() && dhDevice != null && dhDevice.hasAbility("AGW"));

    }

    /**
     * Expects deviceId$channelOrApId$type. Fewer than three parts returns false; String.split
     * drops trailing empty parts, so "d1$c1$" counts as two. Once d1 is cached, "d1$-1$0" is true
     * without parsing the type. A non-numeric type throws NumberFormatException.
     */
    public boolean matchesFilter(String param) {
        DHDeviceLite deviceInfo;
        String[] temps = param.split("\\$");
        if (temps.length < 3) {
            return false;
        }

        String deviceId = temps[0];
        String channelOrApId = temps[1];
        String channelOrApIdType = temps[2];

        deviceInfo = ProviderRouter.getDeviceCacheManager().getDeviceLite(deviceId);
        if (deviceInfo == null) {
            return false;
        }

        if ("-1".equalsIgnoreCase(channelOrApId)) {
            return true;
        }

        // Ids are checked unless the app type is 0 and the device is cataloged IHG; such a device
        // passes on the cache lookup alone.
        if (0 != ProviderRouter.getAppProvider().getAppType() || !isIhgDevice(deviceId)) {
            // The type is compared with the Channel ordinal; any other number is looked up among
            // ap ids.
            if (UniChannelLatestMessageInfo.ChildType.Channel.ordinal()
                    == Integer.parseInt(channelOrApIdType)) {
                List<String> channels = deviceInfo.getChannelIdList();

                // Ids are compared ignoring case; a null or empty id list rejects the key.
                if (channels != null && channels.size() > 0) {
                    boolean isFound = false;
                    Iterator<String> iter = channels.iterator();
                    String channelId = "";

                    while (iter.hasNext()) {
                        channelId = iter.next();
                        if (channelId.equalsIgnoreCase(channelOrApId)) {
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                List<String> apLists = deviceInfo.getApIdList();

                if (apLists != null && apLists.size() > 0) {
                    boolean isFound = false;
                    Iterator<String> iter = apLists.iterator();
                    String id = "";

                    while (iter.hasNext()) {
                        id = iter.next();
                        if (id.equalsIgnoreCase(channelOrApId)) {
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the full device cache rather than the lite entry; a device that getDevice does not
     * return counts as not IHG.
     */
    private boolean isIhgDevice(String deviceId) {
        DHDevice dhDevice = ProviderRouter.getDeviceCacheManager().getDevice(deviceId);
        return dhDevice != null && DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(dhDevice.getCatalog());
    }

    public void onInitialize() {

    }

    @Override
    public void init(Context context) {

    }
}
