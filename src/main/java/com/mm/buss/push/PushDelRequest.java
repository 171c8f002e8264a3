/*
 * Callers set the public fields, then Serialize returns the request as UTF-8 JSON bytes shaped
 * {"method":...,"params":{"name":...}}.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the configManager.deleteConfig request that removes this phone's subscription:
 * "MobilePushNotificationCfg.<registerId>+<appId>" for protocol version 2,
 * "MobilePushNotification.<registerId>" otherwise.
 */
public class PushDelRequest {

	public int nProtocolVersion = 1;
	public String m_strRegisterId;
	public String m_strAPPID;

	public byte[] Serialize() {
		JSONObject all = new JSONObject();
		try {
			JSONObject params = new JSONObject();
			if (nProtocolVersion == 2) {
				// For register ID r1 and app ID a1 the name is MobilePushNotificationCfg.r1+a1. A
				// null field becomes the text "null" in the name.
				params.put("name", "MobilePushNotificationCfg." + m_strRegisterId + "+" + m_strAPPID);
			} else {
				params.put("name", "MobilePushNotification." + m_strRegisterId);
			}
			all.put("method", "configManager.deleteConfig");
			all.put("params", params);
			return all.toString().getBytes("utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON or encoding it failed.
		return null;
	}
}
