package com.mm.buss.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a configManager.setConfig request for MobilePushNotification (protocol version 1: keyed
 * by the register ID alone), subscribing an Android phone to the events in m_pushList.
 */
public class PushSetRequest {
	public String m_registerId;
	public long m_periodOfValidity;
	public String m_email;
	public String m_passWord;
	public String m_strAuthServerAddr;
	public int m_nAuthServerPort;
	public String m_strPushServerAddr;
	public int m_nPushServerPort;
	public String m_strPushServerAddrMain;
	public int m_nPushServerPortMain;
	public String m_strDevID;
	public String m_strDevName;

	public HashMap<String, ArrayList<Integer>> m_pushList = new HashMap<String, ArrayList<Integer>>();

	protected String configName() {
		return "MobilePushNotification";
	}

	protected String tableKey() {
		return m_registerId;
	}

	/**
	 * The subscription of one phone: servers, account and one entry per event ("Code" or
	 * "Code&SubCode") with its channel indexes.
	 */
	protected JSONObject innerJson() throws JSONException {
		JSONObject innerJson = new JSONObject();
		innerJson.put("ServerType", "Google");
		innerJson.put("PeriodOfValidity", m_periodOfValidity);

		JSONObject objServerAddrMain = new JSONObject();
		objServerAddrMain.put("Address", m_strPushServerAddrMain);
		objServerAddrMain.put("Port", m_nPushServerPortMain);
		innerJson.put("PushServerMain", objServerAddrMain);

		innerJson.put("PushServerAddr", m_strPushServerAddr);
		innerJson.put("PushServerPort", m_nPushServerPort);
		innerJson.put("AuthServerAddr", m_strAuthServerAddr);
		innerJson.put("AuthServerPort", m_nAuthServerPort);
		innerJson.put("PushGatewayType", "GooglePush");
		innerJson.put("User", m_email);
		innerJson.put("Password", m_passWord);
		innerJson.put("DevName", m_strDevName);
		innerJson.put("DevID", m_strDevID);

		JSONArray arrSubscribe = new JSONArray();
		for (Entry<String, ArrayList<Integer>> e : m_pushList.entrySet()) {
			JSONObject subJson = new JSONObject();
			String[] type = e.getKey().split("&");
			subJson.put("Code", type[0]);
			subJson.put("SubCode", type.length > 1 ? type[1] : JSONObject.NULL);
			if (e.getValue() != null) {
				subJson.put("Indexs", new JSONArray(e.getValue()));
			}
			arrSubscribe.put(subJson);
		}
		innerJson.put("Subscribes", arrSubscribe);
		return innerJson;
	}

	/** The request as UTF-8 JSON bytes, or null if the JSON cannot be built. */
	public byte[] Serialize() {
		try {
			JSONObject table = new JSONObject();
			table.put(tableKey(), innerJson());

			JSONObject params = new JSONObject();
			params.put("table", table);
			params.put("name", configName());
			params.put("channel", -1);

			JSONObject json = new JSONObject();
			json.put("method", "configManager.setConfig");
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
