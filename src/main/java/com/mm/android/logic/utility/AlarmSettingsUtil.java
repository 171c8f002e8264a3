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

    /** The channel's motion detection switch as last read from or set on the device. */
    public static boolean isMotionDetectOpen(String sn, int channel) {
        return get(sn + "_" + channel + "_motionDetect");
    }

    public static void setMotionDetectOpen(String sn, int channel, boolean open) {
        cache().put(sn + "_" + channel + "_motionDetect", open);
    }

    public static boolean isHumanoidSupported(String sn, int channel) {
        return get(sn + "_" + channel + "_humanoidSupported");
    }

    public static void setHumanoidSupported(String sn, int channel, boolean supported) {
        cache().put(sn + "_" + channel + "_humanoidSupported", supported);
    }

    public static boolean isHumanoidAlarmOpen(String sn, int channel) {
        return get(sn + "_" + channel + "_humanoid");
    }

    public static void setHumanoidAlarmOpen(String sn, int channel, boolean open) {
        cache().put(sn + "_" + channel + "_humanoid", open);
    }

    public static boolean isPirSupported(String sn, int channel) {
        return get(sn + "_" + channel + "_pirSupported");
    }

    public static void setPirSupported(String sn, int channel, boolean supported) {
        cache().put(sn + "_" + channel + "_pirSupported", supported);
    }

    public static boolean isPirOpen(String sn, int channel) {
        return get(sn + "_" + channel + "_pir");
    }

    public static void setPirOpen(String sn, int channel, boolean open) {
        cache().put(sn + "_" + channel + "_pir", open);
    }

    /** Whether an alarm turns the white light on (the linkage, not the light's level). */
    public static boolean isWhiteLightOpen(String sn) {
        return get(sn + "_whiteLightLinkage");
    }

    public static void setWhiteLightOpen(String sn, boolean open) {
        cache().put(sn + "_whiteLightLinkage", open);
    }

    /** Whether an alarm sounds the siren. */
    public static boolean isSirenOpen(String sn) {
        return get(sn + "_sirenLinkage");
    }

    public static void setSirenOpen(String sn, boolean open) {
        cache().put(sn + "_sirenLinkage", open);
    }

    /** The number of local alarm inputs listed on this phone, 0 when none is. */
    public static int getAlarmLocalCount(String sn) {
        Object value = cache().get(sn + "_alarmLocalCount");
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static void setAlarmLocalCount(String sn, int count) {
        cache().put(sn + "_alarmLocalCount", count);
    }

    /** The local alarm list is kept on this phone (it has inputs). */
    public static boolean isAlarmLocalSaved(String sn) {
        return getAlarmLocalCount(sn) > 0;
    }

    /** Whether the local alarm input's alarms are pushed. */
    public static boolean isAlarmLocalChecked(String sn, int index) {
        return get(sn + "_alarmLocal_" + index);
    }

    public static void setAlarmLocalChecked(String sn, int index, boolean checked) {
        cache().put(sn + "_alarmLocal_" + index, checked);
    }
}
