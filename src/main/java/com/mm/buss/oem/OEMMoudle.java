package com.mm.buss.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM configuration of this build: server addresses, push and analytics keys, the default
 * channel name and the P2P server. ConfigParser fills it at start from the raw resource.
 */
public class OEMMoudle {

	private static OEMMoudle sInstance;

	private final Map<String, String> mValues = new HashMap<String, String>();
	private P2PInfo mP2pInfo = new P2PInfo("", "", "", 0);

	public static synchronized OEMMoudle instance() {
		if (sInstance == null) {
			sInstance = new OEMMoudle();
		}
		return sInstance;
	}

	void put(String name, String value) {
		mValues.put(name, value);
	}

	private String get(String name) {
		String value = mValues.get(name);
		return value == null ? "" : value;
	}

	public String getUsServerAddr() {
		return get("UsServerAddr");
	}

	public String getDeviceServerAddr() {
		return get("DeviceServerAddr");
	}

	public String getDusServerAddr() {
		return get("DusServerAddr");
	}

	public String getEnableFlurry() {
		return get("EnableFlurry");
	}

	public String getFlurryKey() {
		return get("FlurryKey");
	}

	public String getSenderID() {
		return get("SenderID");
	}

	public String getApiKey() {
		return get("ApiKey");
	}

	public String getDefaultChnName() {
		return get("DefaultChnName");
	}

	public String getIdentifier() {
		return get("Identifier");
	}

	public String getIsIdentifier() {
		return get("IsIdentifier");
	}

	public P2PInfo getP2pInfo() {
		return mP2pInfo;
	}

	public void setP2pInfo(P2PInfo p2pInfo) {
		mP2pInfo = p2pInfo;
	}
}
