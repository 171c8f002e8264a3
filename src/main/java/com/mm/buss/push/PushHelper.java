/*
 * Handles push-notification setup: it gets a device registration ID, either from shared
 * preferences or by registering with the messaging service and blocking until the callback
 * arrives, then builds subscription requests and sends start, stop and query calls through
 * PushConfigServer. Subscriptions travel as maps from event-type name to a list of integer
 * indexes. A re-push device-ID list and a one-time notice flag are kept in the same preferences
 * file as the registration data. Callers reach the shared instance through instance(), and the
 * start, stop and query methods each take a registration ID such as getRegisterID returns.
 */
package com.mm.buss.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.c2dm.C2DMRegisterListenter;
import com.mm.buss.c2dm.C2DMessaging;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.logic.Event;
import com.mm.params.IN_IOS_PushAlarm;
import com.mm.params.IN_PushAlarm;
import com.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PushHelper implements C2DMRegisterListenter
{
    /**
     * Shared instance created lazily by instance().
     */
    private static PushHelper pushHelper;

    /**
     * Handshake between getRegisterID, which waits on it, and onGetRegisiterIdResult, which sets
     * and notifies it; replaced by a new object on every registration attempt.
     */
    private Event             mEvent;

    /**
     * Read once from the OEM module when the class loads; SENDER_ID goes to registration, and
     * APIKEY fills the developer-email field of the Android push requests.
     */
    private static final String SENDER_ID = OEMMoudle.instance().getSenderID();
    private static final String APIKEY = OEMMoudle.instance().getApiKey();
    private static final String PUSH_SERVER_ADDRESS = "https://push.example/gcm/send";
    private static final String PUSH_SERVER_ADDRESS_MAIN = "https://push.example/gcm/send";
    public static final String PUSH_TYPE_RROFILEALARM_TRANSMIT = "ProfileAlarmTransmit";
    private static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    private static final String PUSH_TYPE_VIDEO_BLIND = "VideoBlind";
    private static final String PUSH_TYPE_ALARM_LOCAL = "AlarmLocal";
    private static final String PUSH_TYPE_STORAGE_NOT_EXIST = "StorageNotExist";
    private static final String PUSH_TYPE_STORAGE_LOW_SPACE = "StorageLowSpace";
    private static final String PUSH_TYPE_STORAGE_FAILURE = "StorageFailure";
    private static final String PUSH_TYPE_CALL_NOANSWERED = "CallNoAnswered";
    private static final String PUSH_TYPE_NOANSWER_CALL = "NoAnswerCall";
    private static final String[] PUSHTYPE = {PUSH_TYPE_VIDEO_MOTION, PUSH_TYPE_VIDEO_BLIND, PUSH_TYPE_ALARM_LOCAL, PUSH_TYPE_NOANSWER_CALL, PUSH_TYPE_STORAGE_NOT_EXIST, PUSH_TYPE_STORAGE_LOW_SPACE, PUSH_TYPE_STORAGE_FAILURE};

    /**
     * All preference keys below, including the registration ID under PREKEY and its timestamp
     * under PRETIME, live in this one private preferences file.
     */
    private static final String PREFERENCE = "com.google.android.c2dm";
    private static final String PREKEY = "dm_registration";
    private static final String PRETIME = "time";
    private static final String PREREPUSHDID = "repush_devid";
    private static final String PRENOTICEREPUSH = "notice_repush";

    public PushHelper()
    {
        mEvent = new Event(false);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; the constructor is still
     * public, so other instances can be made directly.
     */
    public synchronized static PushHelper instance()
    {
        if (null == pushHelper)
        {
            pushHelper = new PushHelper();
        }

        return pushHelper;
    }

    /**
     * Starts from the VTO map (CallNoAnswered -> [0]) and adds ProfileAlarmTransmit with a null
     * index list, giving a fresh two-entry map on each call.
     */
    public HashMap<String, ArrayList<Integer>> getDoorPushMap()
    {
        HashMap<String, ArrayList<Integer>> doorPushMap = getVTOPushMap();
        doorPushMap.put(PUSH_TYPE_RROFILEALARM_TRANSMIT, null);
        return doorPushMap;
    }

    /**
     * Reads a number stored as text under the decimal form of index, e.g. index 3 reads key "3"; a
     * missing or empty value yields 0, and non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getPeriodDay(Context context, int index)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        String jsonString = settings.getString(String.valueOf(index), null);
        if (jsonString != null && !jsonString.equals(""))
        {
            return Integer.parseInt(jsonString);
        }
        else
        {
            return 0;
        }
    }

    /**
     * Queries subscriptions for registerId with protocol version 1 and no app ID, returning
     * whatever PushConfigServer returns.
     */
    public HashMap<String, ArrayList<Integer>> getPushInfo(long userID, String registerId)
    {
        HashMap<String, ArrayList<Integer>> ret = new HashMap<String, ArrayList<Integer>>();
        IN_PushAlarmStop pushStopObj = new IN_PushAlarmStop();
        pushStopObj.nProtocolVersion = 1;
        pushStopObj.strRegisterID = registerId;
        return PushConfigServer.instance().getPushInfo(userID, pushStopObj);
    }

    /**
     * Protocol version 2 query that also scopes by appID; the server's result, null included, is
     * passed straight through.
     */
    public HashMap<String, ArrayList<Integer>> getPushInfoCfg(long userID, String registerId, String appID)
    {
        HashMap<String, ArrayList<Integer>> cfgPushList = new HashMap<String, ArrayList<Integer>>();

        IN_PushAlarmStop pushStopObj = new IN_PushAlarmStop();
        pushStopObj.nProtocolVersion = 2;
        pushStopObj.strRegisterID = registerId;
        pushStopObj.strAppID = appID;

        cfgPushList = PushConfigServer.instance().getPushInfo(userID, pushStopObj);

        if (cfgPushList == null)
        {
            return null;
        }
        else
        {
            return cfgPushList;
        }
    }

    public HashMap<String, ArrayList<Integer>> getPushMap(int dericeKind)
    {
        return null;
    }

    /**
     * Inverse of setRePushDeviceID: null when nothing was ever stored, an empty list for a stored
     * empty string, otherwise the colon-separated IDs in order, e.g. "3:7:12" gives [3, 7, 12].
     */
    public ArrayList<Integer> getRePushDeviceID(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);

        ArrayList<Integer> repushList = null;
        String str = settings.getString(PREREPUSHDID, null);
        if (str == null)
        {
            return null;
        }

        if (str.equals(""))
        {
            repushList = new ArrayList<Integer>();
            return repushList;
        }

        String[] subStr = str.split(":");
        repushList = new ArrayList<Integer>();
        for (int i = 0; i < subStr.length; i++)
        {
            repushList.add(Integer.parseInt(subStr[i]));
        }

        return repushList;
    }

    /**
     * Returns the cached ID unless it is missing, empty, older than 30 days or isForceRegister is
     * set; then it registers again, blocks up to 30 seconds for the callback and reads the new ID
     * from C2DMessaging. Returns null when registration throws, times out or yields an empty ID.
     * This method itself writes neither PREKEY nor PRETIME.
     */
    public String getRegisterID(final Context context, boolean isForceRegister)
    {
        String registrationId = null;
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String registeredid = settings.getString(PREKEY, null);
        // A missing timestamp defaults to now, so difTime is 0 and a cached ID counts as fresh.
        long oldTime = settings.getLong(PRETIME, System.currentTimeMillis());
        long difTime = System.currentTimeMillis() - oldTime;
        // a stored registration older than 30 days is discarded
        if (difTime - 1000L * 60 * 60 * 24 * 30 > 0)
        {
            registeredid = null;
        }

        if (null == registeredid || registeredid.equals("") || isForceRegister)
        {
            try
            {

                Log.d("C2DM", "go to regsister");
                // A fresh Event clears any earlier bSet. Because register and the bSet check both
                // run inside the lock, a callback on another thread cannot slip in between the
                // check and the wait.
                mEvent = new Event(false);
                synchronized (mEvent)
                {
                    C2DMessaging.register(context, SENDER_ID, this);
                    if (!mEvent.bSet)
                    {
                        // wait releases the lock so onGetRegisiterIdResult can enter; after 30
                        // seconds without notify it returns with bSet still false.
                        mEvent.wait(30 * 1000);
                    }
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                // registrationId is still null here, so any other registration failure returns
                // null.
                return registrationId;
            }

            registrationId = C2DMessaging.getRegistrationId(context);
            // bSet false means the callback never came within the wait, so even a non-empty ID
            // from C2DMessaging is rejected.
            if ((!mEvent.bSet) || null == registrationId || registrationId.equals(""))
            {
                return null;
            }

            return registrationId;
        }

        return registeredid;
    }
    
    /**
     * Builds a new single-entry map subscribing CallNoAnswered at index 0.
     */
    public HashMap<String, ArrayList<Integer>> getVTOPushMap()
    {
        HashMap<String, ArrayList<Integer>> VTOPushMap = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> listIndex = new ArrayList<Integer>();
        listIndex.add(0);
        VTOPushMap.put(PUSH_TYPE_CALL_NOANSWERED, listIndex);
        return VTOPushMap;
    }

    /**
     * True until setHasNoticedRePush stores false, so the notice shows as pending once per
     * preferences file.
     */
    public boolean isNoticeRePush(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return settings.getBoolean(PRENOTICEREPUSH, true);
    }

    /**
     * Marks the current event and wakes the thread waiting in getRegisterID; registerId is not
     * used here because getRegisterID reads the ID from C2DMessaging afterward.
     */
    @Override
    public void onGetRegisiterIdResult(String registerId)
    {
        synchronized (mEvent)
        {
            mEvent.setEvent();
            mEvent.notify();
        }
    }

    public void setHasNoticedRePush(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean(PRENOTICEREPUSH, false);
        editor.commit();
    }

    /**
     * Stores the IDs as one colon-joined string, e.g. [3, 7, 12] builds "3:7:12:" and the trailing
     * colon is cut; a null or empty list stores the empty string, which getRePushDeviceID reads
     * back as an empty list.
     */
    public void setRePushDeviceID(Context context, ArrayList<Integer> repushList)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        if (repushList == null || repushList.isEmpty())
        {
            editor.putString(PREREPUSHDID, "");
            editor.commit();
            return;
        }

        StringBuffer IDStr = new StringBuffer();
        Iterator<Integer> it = repushList.iterator();
        while (it.hasNext())
        {
            Integer id = it.next();
            IDStr.append(id).append(":");
        }

        editor.putString(PREREPUSHDID, IDStr.substring(0, IDStr.length() - 1));
        editor.commit();
    }

    /**
     * Version 1 request with fixed developer fields instead of APIKEY; true only when the server
     * call returns 0.
     */
    public boolean startIOSPushAlarm(long userID, String registerId, long validTime, HashMap<String, ArrayList<Integer>> userPushList, String deviceId, String deviceNickName)
    {
        IN_IOS_PushAlarm pushAlarmObj = new IN_IOS_PushAlarm();
        pushAlarmObj.nProtocolVersion = 1;
        pushAlarmObj.strRegisterId = registerId;
        pushAlarmObj.strDeveloperEmail = "ios";
        pushAlarmObj.strDeveloperPassword = "";
        pushAlarmObj.nPeriodOfValidity = validTime;
        pushAlarmObj.mapPushList = userPushList;
        pushAlarmObj.strDevID = deviceId;
        pushAlarmObj.strDevName = deviceNickName;
        return PushConfigServer.instance().startIOSPushAlarm(userID, pushAlarmObj) == 0;
    }

    /**
     * Version 2 request whose config name joins registerId and appID with no separator, unlike
     * startPushAlarmCfg, which puts "+" between them; the server's boolean is returned directly.
     */
    public boolean startNewPushAlarmCfg(long userID, String registerId, String appID, long validTime, HashMap<String, ArrayList<Integer>> userPushList, String deviceId, String deviceNickName)
    {
        IN_PushAlarm pushAlarmObj = new IN_PushAlarm();
        pushAlarmObj.strConfigName = registerId+appID;
        pushAlarmObj.nProtocolVersion = 2;
        pushAlarmObj.strRegisterId = registerId;
        pushAlarmObj.strDeveloperEmail = APIKEY;
        pushAlarmObj.strDeveloperPassword = null;
        pushAlarmObj.strPushServerAddress = PUSH_SERVER_ADDRESS;
        pushAlarmObj.strPushServerAddressMain = PUSH_SERVER_ADDRESS_MAIN;
        pushAlarmObj.nPeriodOfValidity = validTime;
        pushAlarmObj.mapPushList = userPushList;
        pushAlarmObj.strDevID = deviceId;
        pushAlarmObj.strDevName = deviceNickName;
        pushAlarmObj.strAppID = appID;
        pushAlarmObj.strNoAnsweredNumbers = "";

        return PushConfigServer.instance().startNewPushAlarm(userID, pushAlarmObj);
    }

    /**
     * Version 1 request without app ID or config name; true only when the server call returns 0.
     */
    public boolean startPushAlarm(long userID, String registerId, long validTime, HashMap<String, ArrayList<Integer>> userPushList, String deviceId, String deviceNickName)
    {
        IN_PushAlarm pushAlarmObj = new IN_PushAlarm();
        pushAlarmObj.nProtocolVersion = 1;
        pushAlarmObj.strRegisterId = registerId;
        pushAlarmObj.strDeveloperEmail = APIKEY;
        pushAlarmObj.strDeveloperPassword = null;
        pushAlarmObj.strPushServerAddress = PUSH_SERVER_ADDRESS;
        pushAlarmObj.strPushServerAddressMain = PUSH_SERVER_ADDRESS_MAIN;
        pushAlarmObj.nPeriodOfValidity = validTime;
        pushAlarmObj.mapPushList = userPushList;
        pushAlarmObj.strDevID = deviceId;
        pushAlarmObj.strDevName = deviceNickName;
        return PushConfigServer.instance().startPushAlarm(userID, pushAlarmObj) == 0;
    }

    /**
     * Version 2 request named registerId + "+" + appID, e.g. "abc" and "app1" give "abc+app1",
     * sent through the same server call as startPushAlarm.
     */
    public boolean startPushAlarmCfg(long userID, String registerId, String appID, long validTime, HashMap<String, ArrayList<Integer>> userPushList, String deviceId, String deviceNickName)
    {
        IN_PushAlarm pushAlarmObj = new IN_PushAlarm();
        pushAlarmObj.strConfigName = registerId + "+" + appID;
        pushAlarmObj.nProtocolVersion = 2;
        pushAlarmObj.strRegisterId = registerId;
        pushAlarmObj.strDeveloperEmail = APIKEY;
        pushAlarmObj.strDeveloperPassword = null;
        pushAlarmObj.strPushServerAddress = PUSH_SERVER_ADDRESS;
        pushAlarmObj.strPushServerAddressMain = PUSH_SERVER_ADDRESS_MAIN;
        pushAlarmObj.nPeriodOfValidity = validTime;
        pushAlarmObj.mapPushList = userPushList;
        pushAlarmObj.strDevID = deviceId;
        pushAlarmObj.strDevName = deviceNickName;
        pushAlarmObj.strAppID = appID;
        pushAlarmObj.strNoAnsweredNumbers = "";

        return PushConfigServer.instance().startPushAlarm(userID, pushAlarmObj) == 0;
    }

    /**
     * Sets neither nProtocolVersion nor an app ID, so IN_PushAlarmStop's defaults apply; true only
     * on a 0 return.
     */
    public boolean stopPushAlarm(long userID, String registerId)
    {
        LogHelper.d("c2DM", "取消订阅，registerID:" + registerId, null);
        IN_PushAlarmStop pushStopObj = new IN_PushAlarmStop();
        pushStopObj.strRegisterID = registerId;
        return PushConfigServer.instance().stopPushAlarm(userID, pushStopObj) == 0;
    }

    /**
     * Version 2 counterpart scoped by appID; unlike the start methods, appID comes before
     * registerId in the parameters.
     */
    public boolean stopPushAlarmCfg(long userID, String appID, String registerId)
    {
        LogHelper.d("c2DM", "取消订阅，registerID:" + registerId, null);
        IN_PushAlarmStop pushStopObj = new IN_PushAlarmStop();
        pushStopObj.nProtocolVersion = 2;
        pushStopObj.strRegisterID = registerId;
        pushStopObj.strAppID = appID;
        return PushConfigServer.instance().stopPushAlarm(userID, pushStopObj) == 0;
    }

    /**
     * Removes the given IDs from the stored re-push list. If nothing is stored yet it writes the
     * empty string, so later reads give an empty list rather than null. If removal leaves no IDs,
     * substring(0, -1) throws and the catch stores the empty string; the catch likewise covers a
     * stored value that fails to parse.
     */
    public void updateRePushDeviceID(Context context, ArrayList<Integer> repushList)
    {
        if (repushList == null || repushList.isEmpty())
        {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        try
        {
            String str = settings.getString(PREREPUSHDID, null);
            if (str == null)
            {
                editor.putString(PREREPUSHDID, "");
                editor.commit();
            }
            else
            {
                StringBuffer IDStr = new StringBuffer();
                ArrayList<Integer> remidDeviceIdList = getRePushDeviceID(context);

                // removeAll drops every occurrence of each given ID, e.g. stored [3, 7, 3] minus
                // [3] leaves [7].
                remidDeviceIdList.removeAll(repushList);
                Iterator<Integer> it = remidDeviceIdList.iterator();
                while (it.hasNext())
                {
                    Integer id = it.next();
                    IDStr.append(id).append(":");
                }
                editor.putString(PREREPUSHDID, IDStr.substring(0, IDStr.length() - 1));
                editor.commit();
            }

        }
        catch (Exception e)
        {
            editor.putString(PREREPUSHDID, "");
            editor.commit();
        }
    }

}
