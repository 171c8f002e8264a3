package com.mm.android.easy4ip.devices.setting.settingevent;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

/** A device reported a change (format done, upgrade done, ...); the bundle holds its details. */
public class AlarmLocalEvent extends MessageEvent {

    public AlarmLocalEvent(Bundle bundle) {
        super(bundle);
    }
}
