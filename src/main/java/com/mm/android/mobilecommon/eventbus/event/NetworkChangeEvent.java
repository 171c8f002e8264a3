package com.mm.android.mobilecommon.eventbus.event;

/**
 * The network changed: whether it is connected, and its type ("WIFI", "MOBILE"...).
 */
public class NetworkChangeEvent extends BaseEvent {
    public final boolean isConnected;
    public final String networkType;

    public NetworkChangeEvent(boolean isConnected, String networkType) {
        super("NETWORK_CHANGE");
        this.isConnected = isConnected;
        this.networkType = networkType;
    }
}
