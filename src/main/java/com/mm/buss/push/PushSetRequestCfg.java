package com.mm.buss.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The protocol version 2 subscription: config "MobilePushNotificationCfg", table keyed by the
 * config name (register ID + "+" + app ID), with the app ID and the numbers called when a call
 * goes unanswered.
 */
public class PushSetRequestCfg extends PushSetRequest
{
    public String m_configNmae;
    public String m_strAPPID;
    public String m_strNoAnsweredNumbers;

    @Override
    public byte[] Serialize()
    {
        try
        {
            JSONObject innerJson = buildInner();
            innerJson.put("AppID", m_strAPPID);
            innerJson.put("Number", m_strNoAnsweredNumbers);
            return toBytes("MobilePushNotificationCfg", m_configNmae, innerJson);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
