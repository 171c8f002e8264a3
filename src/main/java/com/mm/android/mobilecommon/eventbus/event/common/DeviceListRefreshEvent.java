package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Posted when the account's device list changed (e.g. a device was added) and lists showing it
 * should be read again.
 */
public class DeviceListRefreshEvent extends BaseEvent {

    public DeviceListRefreshEvent(String code) {
        super(code);
    }
}
