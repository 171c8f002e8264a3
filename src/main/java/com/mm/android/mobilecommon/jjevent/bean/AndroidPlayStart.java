package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

/**
 * Play statistics: a play request started, with the protocol it starts on.
 */
public class AndroidPlayStart {
    public String requestid;
    public String playProtocolOnStart;
    public long time;
    public Object channelInfo;

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
