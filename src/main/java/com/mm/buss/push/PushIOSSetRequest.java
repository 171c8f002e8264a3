/*
 * Holds one push subscription's settings and turns them into a UTF-8 JSON setConfig request.
 * Fields are public and set directly; the second constructor fills only registration ID, validity,
 * credentials and subscription map, leaving server addresses null and ports 0. Serialize nests the
 * settings under a table entry keyed by the registration ID, with one Subscribes entry per map
 * key.
 */
package com.mm.buss.push;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushIOSSetRequest
{
    public String m_registerId;
    public long   m_periodOfValidity;
    public String m_email;
    public String m_passWord;
   
    public String m_strPushRedirectServer;
    public int    m_nPushRedirectPort;
    public String m_strPushServerAddr;
    public int    m_nPushServerPort;
    public String m_strPushServerAddrMain;
    public int    m_nPushServerPortMain;

    public String m_strDevID;
    public String m_strDevName;
    
    /**
     * Keys have the form "Code" or "Code&SubCode"; each maps to an index list, which may be null.
     */
    public HashMap<String, ArrayList<Integer>> m_pushList;
    
    public PushIOSSetRequest()
    {
        m_pushList = new HashMap<String, ArrayList<Integer>>();
    }
       
    /**
     * pushList replaces the empty map made on the first line, so it must be non-null if Serialize
     * is to be called, since Serialize iterates m_pushList.entrySet().
     */
    public PushIOSSetRequest(String registerId, long periodOfValidity, 
                             String email, String passWord, HashMap<String, ArrayList<Integer>> pushList)
    {
        m_pushList = new HashMap<String,ArrayList<Integer>>();
        
        m_registerId = registerId;
        m_periodOfValidity = periodOfValidity;
        m_email = email;
        m_passWord = passWord;
        m_pushList = pushList;
        
    }
    
    /**
     * Builds {"method":"configManager.setConfig","params":{"table":{registerId:
     * settings},"name":"MobilePushNotification","channel":-1}} and returns its UTF-8 bytes;
     * returns null when a JSON put throws JSONException.
     */
    public byte[] Serialize()
    {
        JSONObject json = null;
        try
        {
            JSONObject innerJson = new JSONObject();
            innerJson.put("ServerType",         "Apple");
            innerJson.put("PeriodOfValidity",   m_periodOfValidity);
            
            JSONObject objRedirectServer = new JSONObject();
            objRedirectServer.put("Address", m_strPushRedirectServer);
            objRedirectServer.put("Port", m_nPushRedirectPort);
            
            JSONObject objServerAddrMain = new JSONObject();
            objServerAddrMain.put("Address", m_strPushServerAddrMain);
            objServerAddrMain.put("Port", m_nPushServerPortMain);
            
            innerJson.put("PushServerMain",     objServerAddrMain);
            innerJson.put("PushRedirectServer", objRedirectServer);
            
            innerJson.put("PushServerAddr",     m_strPushServerAddr);
            innerJson.put("PushServerPort",     m_nPushServerPort);
            
            innerJson.put("PushGatewayType",    "ApplePush");
            innerJson.put("User",               m_email);
            innerJson.put("Password",           m_passWord);
            innerJson.put("Certificate",        "");
            innerJson.put("SecretKey",          "");
            
            innerJson.put("DevName",            m_strDevName);
            innerJson.put("DevID",              m_strDevID);
            innerJson.put("AuthServerPort",     0);

            JSONArray arrSubscribe = new JSONArray();
            JSONObject subJson = null;
            Set<Entry<String, ArrayList<Integer>>> set = m_pushList.entrySet();
            for (Iterator<Entry<String, ArrayList<Integer>>> it = set.iterator(); it.hasNext();)
            {
                subJson = new JSONObject();
                Entry<String, ArrayList<Integer>> e = it.next();
                // key format is "Code" or "Code&SubCode"
                String[] type = e.getKey().split("&");
                subJson.put("Code", type[0]);
                if (type.length > 1)
                {
                    subJson.put("SubCode", type[1]);
                }
                else
                {
                    subJson.put("SubCode", JSONObject.NULL);
                }
                if (e.getValue() == null)
                {
                    subJson.put("Indexs", null);
                }
                else
                {
                    // new JSONArray builds the array from the list's elements, e.g. [0, 2] becomes
                    // [0,2].
                    subJson.put("Indexs", new JSONArray(e.getValue()));
                }
                arrSubscribe.put(subJson);
            }

            innerJson.put("Subscribes", arrSubscribe);
            
            JSONObject table = new JSONObject();
            // The registration ID is the only key in table, so one request configures one
            // subscription set.
            table.put(m_registerId, innerJson);
            
            JSONObject params = new JSONObject();
            params.put("table", table);
            params.put("name", "MobilePushNotification");
            params.put("channel", -1);
            
            json = new JSONObject();
            json.put("method", "configManager.setConfig");
            json.put("params", params);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
        
        byte[] bytes = null;
        try
        {
            // UTF-8 is always supported by the JVM, so the catch below does not fire in practice
            // and bytes is returned filled.
            bytes = json.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        
        return bytes;
    }

    
}
