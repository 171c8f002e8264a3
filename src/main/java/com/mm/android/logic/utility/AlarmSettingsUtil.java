package com.mm.android.logic.utility;

import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.CacheManager;

/**
 * The last known state of a device's switches, kept per serial (and channel) so that the
 * settings screens can show it at once while they ask the device again.
 */
public class AlarmSettingsUtil {

    private static Cache cache() {
        return CacheManager.getCache("alarmSettings", new CacheConfig().setPersistent(true));
    }

    private static boolean get(String key) {
        Object value = cache().get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public static boolean isBreathingLightOn(String sn) {
        return get(sn + "_breathingLight");
    }

    public static void setBreathingLightOn(String sn, boolean on) {
        cache().put(sn + "_breathingLight", on);
    }

    public static boolean isSmartTrackOn(String sn, int channel) {
        return get(sn + "_" + channel + "_smartTrack");
    }

    public static void setSmartTrackOn(String sn, int channel, boolean on) {
        cache().put(sn + "_" + channel + "_smartTrack", on);
    }

    /** The motion detection sensitivity (1-6) last known for the channel, 0 when unknown. */
    public static int getStall(String sn, int channel) {
        Object value = cache().get(sn + "_" + channel + "_stall");
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static void saveStall(String sn, int channel, int stall) {
        cache().put(sn + "_" + channel + "_stall", stall);
    }

    /** The white light level (1-4) last known for the device, 0 when unknown. */
    public static int getWhiteLightBrightness(String sn) {
        Object value = cache().get(sn + "_whiteLight");
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static void setWhiteLightBrightness(String sn, int level) {
        cache().put(sn + "_whiteLight", level);
    }

    /** Whether the channel is known to support smart tracking. */
    public static boolean isSupported(String sn, int channel) {
        return get(sn + "_" + channel + "_smartTrackSupported");
    }

    public static void setSupported(String sn, int channel, boolean supported) {
        cache().put(sn + "_" + channel + "_smartTrackSupported", supported);
    }
}
