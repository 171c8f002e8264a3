package com.mm.android.common.baseclass;

import android.os.Bundle;

/**
 * An event posted on the EventBus to the open screens; its code says what happened and its
 * bundle, if any, holds the details.
 */
public class MessageEvent {
    private String code;
    private final Bundle bundle;

    public MessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
