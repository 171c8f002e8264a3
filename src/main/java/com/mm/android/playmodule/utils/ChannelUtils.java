package com.mm.android.playmodule.utils;

/**
 * Channel id rules of the play module.
 */
public class ChannelUtils {

    /**
     * The suffix of a channel id: what follows its last "_" (e.g. "CCORRIDOR" in "0_CCORRIDOR");
     * null when there is none.
     */
    public static String getSuffix(String channelId) {
        if (channelId == null) {
            return null;
        }
        int index = channelId.lastIndexOf('_');
        return index < 0 || index == channelId.length() - 1 ? null : channelId.substring(index + 1);
    }
}
