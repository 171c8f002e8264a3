package com.mm.android.easy4ip.devices.adddevices.event;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

/**
 * Posted after an accessory (AP) was renamed. The bundle carries "apSN", "accessoryGatewaySN" and
 * "isSucceedRename".
 */
public class ModifyApNameEvent extends MessageEvent {

    public ModifyApNameEvent(String code, Bundle bundle) {
        super(bundle);
        setCode(code);
    }
}
