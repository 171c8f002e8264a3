package com.mm.buss.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protocol version 2 form of PushSetRequest: config MobilePushNotificationCfg, keyed by
 * "<register ID>+<app ID>", with the config name and the numbers not to answer.
 */
public class PushSetRequestCfg extends PushSetRequest {
	public String m_configNmae;
	public String m_strAPPID;
	public String m_strNoAnsweredNumbers;

	@Override
	protected String configName() {
		return "MobilePushNotificationCfg";
	}

	@Override
	protected String tableKey() {
		return m_registerId + "+" + m_strAPPID;
	}

	@Override
	protected JSONObject innerJson() throws JSONException {
		JSONObject innerJson = super.innerJson();
		innerJson.put("Name", m_configNmae);
		innerJson.put("AppID", m_strAPPID);
		innerJson.put("NoAnsweredNumbers", m_strNoAnsweredNumbers);
		return innerJson;
	}
}
