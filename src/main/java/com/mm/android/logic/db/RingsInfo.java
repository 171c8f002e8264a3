package com.mm.android.logic.db;

/** A doorbell connected to a chime and the ring the chime plays for it (1 to 4). */
public class RingsInfo {
    private String bellSN;
    private String bellName;
    private Integer ringType;

    public RingsInfo(String bellSN, String bellName, Integer ringType) {
        this.bellSN = bellSN;
        this.bellName = bellName;
        this.ringType = ringType;
    }

    public String getBellSN() {
        return bellSN;
    }

    public String getBellName() {
        return bellName;
    }

    public Integer getRingType() {
        return ringType;
    }

    public void setRingType(Integer ringType) {
        this.ringType = ringType;
    }
}
