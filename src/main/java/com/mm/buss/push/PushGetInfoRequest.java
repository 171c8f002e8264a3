/*
 * Builds the JSON body of a configManager.getConfig call that reads a device's push-notification
 * config entry, named by register ID and, outside protocol 1, by app ID too.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGetInfoRequest {

	public int nProtocolVersion = 1; /*< 协议版本号 1老版本协议 推送相关接口不需要appid 2新版本协议
										推送相关接口需要appid*/
	public String m_strRegisterId;
	public String m_strAPPID;

	public PushGetInfoRequest() {

	}

	/**
	 * Leaves m_strAPPID null, so any version other than 1 puts the text "null" in the name.
	 */
	public PushGetInfoRequest(int protocolVersion, String registerid) {
		nProtocolVersion = protocolVersion;
		this.m_strRegisterId = registerid;
	}

	public byte[] Serialize() {
		byte[] result = null;
		JSONObject all = new JSONObject();
		try {
			JSONObject jsonObject2 = new JSONObject();
			// For register ID abc, version 1 gives the name "MobilePushNotification.abc"; any
			// other version with app ID app1 gives "MobilePushNotificationCfg.abc+app1".
			if(nProtocolVersion == 1){
				jsonObject2.put("name", "MobilePushNotification." + m_strRegisterId);
			}
			else{
				jsonObject2.put("name", "MobilePushNotificationCfg." + m_strRegisterId + "+" + m_strAPPID);
			}
			jsonObject2.put("options", new JSONArray());
			all.put("method", "configManager.getConfig");
			all.put("params", jsonObject2);
		} catch (JSONException e) {

			e.printStackTrace();
			// Returns null if building the JSON fails; otherwise the result is the UTF-8 bytes of
			// the JSON text.
			return result;
		}
		try {
			result = all.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return result;
	}
}
