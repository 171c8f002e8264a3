package com.mm.android.mobilecommon.eventbus.event.device;

/**
 * A device happening posted on EventBus: its code (e.g. "IP_DEVICE_WIFI_DISCONNECTED") and the
 * message that came with it.
 */
public class DeviceEvent {
    private final String code;
    private final String message;

    public DeviceEvent(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
