package com.mm.android.mobilecommon.eventbus.event;

/**
 * An EventBus event with a code saying what happened.
 */
public class BaseEvent {
    private final String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
