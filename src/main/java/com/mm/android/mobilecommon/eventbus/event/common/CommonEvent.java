package com.mm.android.mobilecommon.eventbus.event.common;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An event with a code and an object that goes with it.
 */
public class CommonEvent extends BaseEvent {
    private final Object object;

    public CommonEvent(String code, Object object) {
        super(code);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
