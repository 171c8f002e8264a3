package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

/**
 * Play statistics: the first picture of a play request showed, with the protocol it plays on and
 * the time it took.
 */
public class AndroidPlayBegin {
    public String requestid;
    public String playProtocolOnBegin;
    public long time;
    public long cost;
    public Object channelInfo;

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
