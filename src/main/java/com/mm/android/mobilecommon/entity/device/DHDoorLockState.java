package com.mm.android.mobilecommon.entity.device;

import java.io.Serializable;

/**
 * The state a door or lock sensor last reported: state is "beClosed", "notClosed" or "falseLock";
 * objectType is "door" (also when empty) or "lock".
 */
public class DHDoorLockState implements Serializable {
    private static final long serialVersionUID = 1L;

    public String state;
    public String objectType;
}
