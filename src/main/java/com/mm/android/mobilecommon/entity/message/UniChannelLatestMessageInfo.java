package com.mm.android.mobilecommon.entity.message;

/**
 * The latest message of a channel or accessory. Its filter key is deviceId$id$type, where type is
 * the ordinal of the ChildType the id belongs to.
 */
public class UniChannelLatestMessageInfo {

    /** What the id of a message key names: a channel of the device, or one of its accessories. */
    public enum ChildType {
        Channel, Ap
    }
}
