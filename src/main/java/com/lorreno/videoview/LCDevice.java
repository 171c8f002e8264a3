/*
 * Holds one device's identity and credentials: its ID, encryption flag, device and RTSP passwords,
 * and the easy4ip and P2P flags. LCChannel forwards its device-level getters and setters here, so
 * channels sharing one LCDevice share these values. Both passwords are transient, so Gson in
 * toString and Java serialization leave them out.
 */
package com.lorreno.videoview;

import com.google.gson.GsonBuilder;

public class LCDevice extends LCPlaySource {
    private String did;
    private transient String mPassword;
    private boolean mIsEncrypt;
    private transient String mRTSPAuthPassword;    //设置rtsp文件的播放,设备rtsp认证密码
    private String mRTSPAuthUserName;    //设置rtsp文件的播放,设备rtsp认证用户名

    //easy4ip：true表示easy4ip设备
    private boolean isEasy4ip = false;
    private int mEasy4ipPlatfrom = 2;

    private boolean isP2PDevice = false;

    public LCDevice(String did, boolean mIsEncrypt) {
        this.did = did;
        this.mIsEncrypt = mIsEncrypt;
        // With encryption on and no password given, the device ID serves as the initial password;
        // otherwise it stays null until setPassword.
        if (mIsEncrypt) {
            mPassword = did;
        }
    }

    public LCDevice(String did, boolean mIsEncrypt, String password) {
        this.did = did;
        this.mIsEncrypt = mIsEncrypt;
        this.mPassword = password;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    public String getRTSPAuthPassword() {
        return mRTSPAuthPassword;
    }

    public void setRTSPAuthPassword(String mRTSPAuthPassword) {
        this.mRTSPAuthPassword = mRTSPAuthPassword;
    }

    String getRTSPAuthUserName() {
        return mRTSPAuthUserName;
    }

    void setRTSPAuthUserName(String mRTSPAuthUserName) {
        this.mRTSPAuthUserName = mRTSPAuthUserName;
    }

    @Override
    public boolean isSame(PlaySourceInfo other) {
        // Matches only another LCDevice with the same ID; an LCChannel of this same device returns
        // false.
        if (other == this) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other instanceof LCDevice) {
            return ((LCDevice) other).getDeviceId().equals(this.did);
        }
        return false;
    }

    public String getDeviceId() {
        return did;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean isEncrypt() {
        return mIsEncrypt;
    }

    public boolean isEasy4ip() {
        return isEasy4ip;
    }

    public void setEasy4ip(boolean easy4ip) {
        isEasy4ip = easy4ip;
    }

    public void setP2PDevice(boolean p2pDevice) {
        isP2PDevice = p2pDevice;
    }

    public boolean isP2PDevice() {
        return isP2PDevice;
    }
}
