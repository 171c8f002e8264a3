package com.mm.android.logic.db;

/** A doorbell connected to a chime, by its serial and name in the account. */
public class ConnectBellInfo {
    private String bellSN;
    private String bellName;

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }
}
