package com.mm.buss.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a configManager.deleteConfig request removing one phone's push subscription: version 1
 * names "MobilePushNotification.<register ID>", other versions
 * "MobilePushNotificationCfg.<register ID>+<app ID>".
 */
public class PushDelRequest {
	public int nProtocolVersion = 1;
	public String m_strRegisterId;
	public String m_strAPPID;

	public byte[] Serialize() {
		try {
			JSONObject params = new JSONObject();
			if (nProtocolVersion == 1) {
				params.put("name", "MobilePushNotification." + m_strRegisterId);
			} else {
				params.put("name", "MobilePushNotificationCfg." + m_strRegisterId + "+" + m_strAPPID);
			}
			JSONObject json = new JSONObject();
			json.put("method", "configManager.deleteConfig");
			json.put("params", params);
			return json.toString().getBytes("utf-8");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
