package com.mm.android.mobilecommon.entity;

/**
 * Helpers on the entities' ids and ability strings. A channel's combined id (uuid) is the device
 * id and the channel id joined by "$" (with the source between them in the longer form
 * "deviceId$source$channelId").
 */
public class EntityUtils {
    private static final String SEPARATOR = "$";

    /** The device id of a combined id: what comes before the first "$" (the whole id without one). */
    public static String getDeviceId(String uuid) {
        if (uuid == null) {
            return null;
        }
        int index = uuid.indexOf(SEPARATOR);
        return index < 0 ? uuid : uuid.substring(0, index);
    }

    /** The channel id of a combined id: what comes after the last "$"; null without one. */
    public static String getChannelId(String uuid) {
        if (uuid == null) {
            return null;
        }
        int index = uuid.lastIndexOf(SEPARATOR);
        return index < 0 ? null : uuid.substring(index + 1);
    }

    /** @return true when the ability string holds at least one of the abilities. */
    public static boolean containsAny(String abilities, String[] wanted) {
        return AbilityChecker.containsAny(abilities, wanted);
    }
}
