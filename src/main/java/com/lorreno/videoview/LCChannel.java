/*
 * Describes one channel of a device as a play source: a channel ID, stream type and share state
 * tied to an LCDevice, plus capability flags taken from an extendInfo text and app preferences.
 * Device-level values such as the ID, passwords, encryption, P2P and the talk property are read
 * from and written to the LCDevice, with empty or false results when there is none. Two channels
 * are equal, and isSame, when device ID, channel ID and share state all match, and ChannelRegistry
 * uses isSame and getDeviceId for its lookups. play starts a real-time device stream on the
 * controller.
 */
package com.lorreno.videoview;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lorreno.videoview.command.ChannelCommand;
import com.lorreno.videoview.command.PlaybackCommand;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.AbilityChecker;
import com.mm.android.mobilecommon.utils.PreferenceStore;
import com.mm.android.router.ProviderRouter;

public class LCChannel extends LCPlaySource implements PlaybackCommand, ChannelCommand {
	/**
	 * Only stored and returned here.
	 */
	public String backupDid;
    private boolean mForceMts = false;   //设备是否支持低功耗模式
    /**
     * isOptRT and isOptTalk are 1 or 0 and are what isHttpPlaySupport and isHttpTalkSupport
     * return.
     */
    private int isOptRT = 0;
    private int isOptTalk = 0;
    private int isReuse = 0;   //1表示都支持
    private boolean isNonPassDevice = false;  //是否是非直通设备
    private boolean isSupportAudioEncodeControlV2;
    private int cid;
    private int mStreamType;
    private String mShareState;
    private boolean tlsEnable,isTalkTypeSupport;
    /**
     * May be null; most device-level accessors below check for that and fall back to empty or
     * false.
     */
    private LCDevice mDevice;

    public void setNonPassDevice(boolean NonPassDevice) {
        isNonPassDevice = NonPassDevice;
    }

    public boolean isNonPassDevice() {
        return isNonPassDevice;
    }

    @Override
	public void play(PlaybackController controller) {
		controller.playDeviceRTStream();
	}

    public boolean isSupportAudioEncodeControlV2() {
        return isSupportAudioEncodeControlV2;
    }

    public void setSupportAudioEncodeControlV2(boolean supportAudioEncodeControlV2) {
        isSupportAudioEncodeControlV2 = supportAudioEncodeControlV2;
    }

    @Override
    public String toString() {
        // Gson leaves out transient fields, so the device's passwords and the property bundle do
        // not appear in the text.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    /**
     * extendInfo is matched by substring, except TSV1 and TSV2, which must be whole entries of the
     * comma separated list. When it is null, every capability flag keeps its default of 0 or false
     * and no preference is read.
     */
    public LCChannel(LCDevice device, int channelId, int streamType, String shareState, String extendInfo) {
        this(device, channelId, streamType, shareState);
        if (extendInfo != null) {
            if (supportRTSV(extendInfo)) {
                isOptRT = 1;
            } else {
                isOptRT = 0;
            }
            // When the isForceRTSP preference is on it overrides extendInfo and turns HTTP play
            // support off.
            boolean  isHttpProtocolForced =  PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean("isForceRTSP", false);
            if (isHttpProtocolForced){
                isOptRT = 0;
            }

            if (supportTSV(extendInfo)) {
                isOptTalk = 1;
            } else {
                isOptTalk = 0;
            }

            // Reuse needs both flags. Example: "RTSV1,TSV1" with isForceRTSP off gives 1 and 1, so
            // isReuse is 1; with isForceRTSP on isOptRT becomes 0, so isReuse is 0.
            if (isOptRT == 1 && isOptTalk == 1) {
                isReuse = 1;
            } else {
                isReuse = 0;
            }
            // Any occurrence of "Dormant" in the text sets the flag.
            mForceMts  = extendInfo.contains("Dormant");

            // The KEY_IS_FORCE_MTS preference can only turn mForceMts on. It never clears a value taken
            // from extendInfo.
            boolean isForceMts = PreferenceStore.getInstance(ProviderRouter.getAppProvider().getContext()).getBoolean(LCConfiguration.KEY_IS_FORCE_MTS, false);
            if (!mForceMts){
                mForceMts = isForceMts;
            }
            // Talk type support needs either the CallByRtsp text or TSV support.
            isTalkTypeSupport =  extendInfo.contains("CallByRtsp") || supportTSV(extendInfo);
            isSupportAudioEncodeControlV2 = extendInfo.contains("AudioEncodeControlV2");
        }
    }


    private boolean supportRTSV(String extendInfo) {
        // Plain substring checks, so any entry containing RTSV1 or RTSV2 counts.
        if (extendInfo.contains("RTSV1") || extendInfo.contains("RTSV2")) {
            return true;
        } else {
            return false;
        }
    }

    private boolean supportTSV(String extendInfo) {
        return AbilityChecker.containsAny(extendInfo, new String[]{"TSV1", "TSV2"});
    }

    /**
     * Leaves every capability flag at its default of 0 or false and reads no preference.
     */
    public LCChannel(LCDevice device, int channelId, int streamType, String shareState) {
        this.mDevice=device;
        this.cid=channelId;
        this.mStreamType=streamType;
        this.mShareState=shareState;
    }

    @Override
    public int isHttpPlaySupport() {
        return isOptRT;
    }

    @Override
    public int isHttpTalkSupport() {
        return isOptTalk;
    }

    @Override
    public int isReuseSupport() {
        return isReuse;
    }

    @Override
    public boolean isTalkTypeSupport() {
        return isTalkTypeSupport;
    }

    public void setTlsEnable(boolean tlsEnable) {
        this.tlsEnable = tlsEnable;
    }

    @Override
    public boolean isTlsEnable() {
        return tlsEnable;
    }

    public void setRTSPAuthPassword(String password) {
        if (mDevice != null) {
            mDevice.setRTSPAuthPassword(password);
        }
    }

    public void setRTSPAuthUserName(String userName) {
        if (mDevice != null) {
            mDevice.setRTSPAuthUserName(userName);
        }
    }

    public String getRTSPAuthPassword() {
        return mDevice == null ? "" : mDevice.getRTSPAuthPassword();
    }

    public String getRTSPAuthUserName() {
        return mDevice == null ? "" : mDevice.getRTSPAuthUserName();
    }

    public boolean isEasy4ip() {
        return mDevice == null ? false : mDevice.isEasy4ip();
    }

    public void setEasy4ip(boolean easy4ip) {
        if (mDevice != null) {
            mDevice.setEasy4ip(easy4ip);
        }
    }

    public boolean isForceMts() {
        return mForceMts;
    }

    @Override
	public void setEncrypt(boolean val) {
	}

	@Override
	public String getShareState() {
		return mShareState;
	}

	public void setShareState(String mShareState) {
		this.mShareState = mShareState;
	}

	public int getChannelId() {
		return cid;
	}

	public int getStreamType() {
		return mStreamType;
	}

	public void setStreamType(int mStreamType) {
		this.mStreamType = mStreamType;
	}

	@Override
	public void setPassword(String password) {
        if (mDevice != null) {
            mDevice.setPassword(password);
        }
	}

    public void setBackupDid(String backupDid) {
        this.backupDid = backupDid;
    }

    public String getBackupDid() {
        return backupDid;
    }

    public LCDevice getDevice() {
		return mDevice;
	}

	public void setDevice(LCDevice mDevice) {
		this.mDevice = mDevice;
	}

    @Override
	public String getPassword() {
        return mDevice == null ? "" : mDevice.getPassword();
	}

    public String getDeviceId() {
        return mDevice == null ? "" : mDevice.getDeviceId();
    }

	@Override
	public boolean isEncrypt() {
        return mDevice == null ? false : mDevice.isEncrypt();
	}

    @Override
    public boolean isSame(PlaySourceInfo other) {
        return this.equals(other);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj == this) {
            ret = true;
        } else if (obj == null) {
            ret = false;
        } else if (!(obj instanceof LCChannel)) {
            ret = false;
        } else {
            LCChannel temp = (LCChannel) obj;
            // With no device getDeviceId gives "", so two device-less channels with the same
            // channel ID and share state are equal; TextUtils.equals counts two null share states
            // as equal.
            if (this.getDeviceId().equals(temp.getDeviceId()) && getChannelId() == temp.getChannelId() && TextUtils.equals(getShareState(), temp.getShareState())) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Uses the same three values as equals so equal channels hash alike; the null check covers
        // a device whose ID is null.
        String deviceId = getDeviceId();
        int result = deviceId == null ? 0 : deviceId.hashCode();
        result = 31 * result + getChannelId();
        result = 31 * result + (getShareState() == null ? 0 : getShareState().hashCode());
        return result;
    }

	@Override
	public String getDeviceSn() {
		return getDeviceId();
	}

	@Override
	public int getChannelIndex() {
		return getChannelId();
	}

	@Override
	public boolean isTalkEnabled() {
        // Read from the device's property bundle, so it is false when the key was never set or
        // there is no device.
        return getDevice() != null ? getDevice().getBooleanProperty("lc.player.property.TALK_STATE") : false;
	}

	/**
	 * Forwards to the device and does nothing without one.
	 */
	public void setP2PDevice(boolean p2pDevice) {
        if (mDevice != null) {
            mDevice.setP2PDevice(p2pDevice);
        }
	}

	public boolean isP2PDevice() {
        return mDevice == null ?false:mDevice.isP2PDevice();
	}

}
