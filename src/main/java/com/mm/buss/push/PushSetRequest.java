/*
 * Callers fill the public fields and m_pushList, then call Serialize. buildInner builds this
 * phone's subscription object, and toBytes wraps it as params.table[key] beside the config name
 * and channel under method configManager.setConfig. PushSetRequestCfg reuses both steps, only
 * adding fields and changing name and key.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the configManager.setConfig request that subscribes this phone (protocol version 1) to
 * the device's alarms: config "MobilePushNotification", table keyed by the register ID.
 */
public class PushSetRequest
{
    public String m_registerId;
    public long   m_periodOfValidity;
    public String m_email;
    public String m_passWord;

    public String m_strAuthServerAddr;
    public int    m_nAuthServerPort;
    public String m_strPushServerAddr;
    public int    m_nPushServerPort;
    public String m_strPushServerAddrMain;
    public int    m_nPushServerPortMain;

    public String m_strDevID;
    public String m_strDevName;

    /**
     * Maps a subscription key to its index list; buildInner turns each entry into one Subscribes
     * element.
     */
    public HashMap<String, ArrayList<Integer>> m_pushList;

    public PushSetRequest()
    {
        // Starts empty, so Subscribes is an empty array until entries are added.
        m_pushList = new HashMap<String, ArrayList<Integer>>();
    }

    /**
     * The subscription entry of this phone, shared with the protocol 2 request.
     */
    JSONObject buildInner() throws JSONException
    {
        JSONObject innerJson = new JSONObject();
        innerJson.put("ServerType",         "Google");
        innerJson.put("PeriodOfValidity",   m_periodOfValidity);
        // JSONObject.put drops the key when the value is null, so unset string fields are left out
        // rather than written as null.
        innerJson.put("AuthServerAddr",     m_strAuthServerAddr);
        innerJson.put("AuthServerPort",     m_nAuthServerPort);

        // The main push server is written as a nested Address/Port object, while the other push
        // server stays as flat fields.
        JSONObject objServerAddrMain = new JSONObject();
        objServerAddrMain.put("Address", m_strPushServerAddrMain);
        objServerAddrMain.put("Port", m_nPushServerPortMain);
        innerJson.put("PushServerMain",     objServerAddrMain);

        innerJson.put("PushServerAddr",     m_strPushServerAddr);
        innerJson.put("PushServerPort",     m_nPushServerPort);
        innerJson.put("PushGatewayType",    "Google");
        innerJson.put("User",               m_email);
        innerJson.put("Password",           m_passWord);
        innerJson.put("DevName",            m_strDevName);
        innerJson.put("DevID",              m_strDevID);

        JSONArray arrSubscribe = new JSONArray();
        if (m_pushList != null)
        {
            // HashMap iteration, so the order of Subscribes is not fixed.
            for (Iterator<Entry<String, ArrayList<Integer>>> it = m_pushList.entrySet().iterator(); it.hasNext();)
            {
                Entry<String, ArrayList<Integer>> e = it.next();
                JSONObject subJson = new JSONObject();
                // key format is "Code" or "Code&SubCode"
                String[] type = e.getKey().split("&");
                // Key "A&B" gives Code "A" and SubCode "B"; key "A" gives SubCode null. With
                // "A&B&C" the third part is dropped.
                subJson.put("Code", type[0]);
                // JSONObject.NULL keeps SubCode present as an explicit JSON null, where a plain
                // null would remove the key.
                subJson.put("SubCode", type.length > 1 ? type[1] : JSONObject.NULL);
                // A null index list leaves Indexs out of that element.
                if (e.getValue() != null)
                {
                    subJson.put("Indexs", new JSONArray(e.getValue()));
                }
                arrSubscribe.put(subJson);
            }
        }
        innerJson.put("Subscribes", arrSubscribe);
        return innerJson;
    }

    /**
     * UTF-8 bytes of the request, or null if the JSON cannot be built.
     */
    public byte[] Serialize()
    {
        try
        {
            // Protocol 1 keys the table by the register ID.
            return toBytes("MobilePushNotification", m_registerId, buildInner());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Package-private and static so the protocol 2 subclass builds the same envelope around its
     * own config name and key.
     */
    static byte[] toBytes(String configName, String key, JSONObject inner) throws JSONException
    {
        JSONObject table = new JSONObject();
        table.put(key, inner);

        JSONObject params = new JSONObject();
        params.put("table", table);
        params.put("name", configName);
        params.put("channel", -1);

        JSONObject json = new JSONObject();
        json.put("method", "configManager.setConfig");
        json.put("params", params);
        try
        {
            // Returns null only if UTF-8 encoding is unavailable.
            return json.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
