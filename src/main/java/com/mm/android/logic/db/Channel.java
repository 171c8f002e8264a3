package com.mm.android.logic.db;

/** A channel of a device as the settings screens see it: the stored row and its camera state. */
public class Channel extends com.mm.db.Channel {
    private int cameraClose;
    private int electric = -1;

    /** 1 when the channel's camera is closed (covered), else 0. */
    public int getCameraClose() {
        return cameraClose;
    }

    public void setCameraClose(int cameraClose) {
        this.cameraClose = cameraClose;
    }

    /** The battery level in percent, -1 when unknown. */
    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }
}
