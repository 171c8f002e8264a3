package com.mm.android.mobilecommon.entity.things;

/**
 * A device's power as the cloud reports it: its type ("battery", "adapter" or "batteryAdapter")
 * and its battery level in percent, -1 when it gives none.
 */
public class DeviceEletricInfo {
    private final String type;
    private final int electric;

    public DeviceEletricInfo(String type, int electric) {
        this.type = type;
        this.electric = electric;
    }

    public String getType() {
        return type;
    }

    public int getDefaultElectric() {
        return electric;
    }

    public boolean isBattery() {
        return "battery".equals(type);
    }

    public boolean isAdapter() {
        return "adapter".equals(type);
    }

    public boolean isBatteryAdapter() {
        return "batteryAdapter".equals(type);
    }
}
