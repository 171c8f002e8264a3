package com.mm.android.common.baseclass;

/**
 * An EventBus event named by its code.
 */
public abstract class BaseEvent {
    private final String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
