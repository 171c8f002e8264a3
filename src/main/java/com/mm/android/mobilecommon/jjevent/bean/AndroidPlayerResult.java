package com.mm.android.mobilecommon.jjevent.bean;

import com.google.gson.GsonBuilder;

/**
 * Play statistics: the result the player SDK gave for a play request, and how long it took.
 */
public class AndroidPlayerResult {
    public String requestid;
    public long time;
    public String code;
    public int type;
    public long cost;
    public Object channelInfo;

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
