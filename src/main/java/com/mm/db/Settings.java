/*
 * Holds the captureMode, ptz and pushTime values as plain ints, together with the Settings table
 * name and the column names that map them to rows. Each field is 0 until its setter runs.
 */
package com.mm.db;

public class Settings {
    public static final String TAB_NAME = "Settings";
    public static final String COL_CAPTUREMODE = "captureMode";
    public static final String COL_PTZ = "ptz";
    public static final String COL_PUSHTIME = "pushTime";
    private int captureMode;
    private int ptz;
    private int pushTime;

    public int getCaptureMode() {
        return captureMode;
    }

    public int getPtz() {
        return ptz;
    }
    public int getPushTime() {
        return pushTime;
    }
    
    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }
    public void setPushTime(int pushTime) {
        this.pushTime = pushTime;
    }
}
