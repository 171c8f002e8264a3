package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A row of the device list home: a device (DHDevice) in device mode, a channel (DHChannel) in
 * channel mode. The list keeps both kinds in one list and tells them apart by their class.
 */
public class DataInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
