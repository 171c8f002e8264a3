package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/** What ChannelProvider.generateSnapKey makes a play key from; no caller fills one yet. */
public class GenerateSnapKeyParam implements Serializable {
}
