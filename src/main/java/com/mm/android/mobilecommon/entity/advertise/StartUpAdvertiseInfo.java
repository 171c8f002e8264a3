package com.mm.android.mobilecommon.entity.advertise;

import java.io.Serializable;

/**
 * One start-up advert: its picture and logo, the page it opens, how many seconds it shows and the period (Unix seconds) it is active in. displayed marks it shown in this round. Kept in preferences, so Serializable.
 */
public class StartUpAdvertiseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long advertId;
    private String advertPicUrl = "";
    private String logoPicUrl = "";
    private String advertUrl = "";
    private int countDown = 5;
    private long startTime;
    private long endTime;
    private boolean displayed;

    public long getAdvertId() {
        return advertId;
    }

    public void setAdvertId(long advertId) {
        this.advertId = advertId;
    }

    public String getAdvertPicUrl() {
        return advertPicUrl;
    }

    public void setAdvertPicUrl(String advertPicUrl) {
        this.advertPicUrl = advertPicUrl;
    }

    public String getLogoPicUrl() {
        return logoPicUrl;
    }

    public void setLogoPicUrl(String logoPicUrl) {
        this.logoPicUrl = logoPicUrl;
    }

    public String getAdvertUrl() {
        return advertUrl;
    }

    public void setAdvertUrl(String advertUrl) {
        this.advertUrl = advertUrl;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }
}
