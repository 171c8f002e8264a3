package com.mm.android.mobilecommon.entity.things;

/** A channel's motion detection: its sensitivity level (1-6). */
public class MotionRegionInfo {
    private final int stall;

    public MotionRegionInfo(int stall) {
        this.stall = stall;
    }

    public int getStall() {
        return stall;
    }
}
