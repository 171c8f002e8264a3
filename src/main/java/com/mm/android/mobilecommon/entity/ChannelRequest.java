package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** A request about a channel that ChannelProvider.requestChannel takes; no caller fills one yet. */
public class ChannelRequest implements Serializable {
}
