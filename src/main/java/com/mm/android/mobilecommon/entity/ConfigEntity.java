package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** A channel configuration that ChannelProvider.applyChannelConfig takes; no caller fills one yet. */
public class ConfigEntity implements Serializable {
}
