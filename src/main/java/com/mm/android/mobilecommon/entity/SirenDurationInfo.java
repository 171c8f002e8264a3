package com.mm.android.mobilecommon.entity;

import java.util.TreeMap;

/** A siren's durations the device offers (index to seconds) and the index it uses, -1 unknown. */
public class SirenDurationInfo {
    private final int index;
    private final TreeMap<Integer, Integer> sirenDurationMap;

    public SirenDurationInfo(int index, TreeMap<Integer, Integer> sirenDurationMap) {
        this.index = index;
        this.sirenDurationMap = sirenDurationMap;
    }

    public int getIndex() {
        return index;
    }

    public TreeMap<Integer, Integer> getSirenDurationMap() {
        return sirenDurationMap;
    }
}
