/*
 * Subscribes and unsubscribes a logged-in device for mobile push alarms and reads back the
 * channels it is subscribed for, choosing the request form from the input's nProtocolVersion. The
 * JSON methods serialize a request object and send it through INetSDK.TransmitInfoForWeb with a 10
 * KB reply buffer and a 10 s timeout. The "New" methods fill NetSDK structures and call the SDK's
 * push configuration functions with a 5 s timeout. The int-returning methods give 0 on success or
 * the SDK's last error, and the boolean ones give the SDK result.
 */
package com.mm.buss.push;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_CFG;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_CFG_DEL;
import com.company.NetSDK.NET_MOBILE_PUSH_NOTIFY_DEL;
import com.company.NetSDK.NET_OUT_DELETECFG;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.StringUtility;
import com.mm.params.F6CommonResponse;
import com.mm.params.IN_IOS_PushAlarm;
import com.mm.params.IN_PushAlarm;
import com.mm.params.IN_PushAlarmStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("UseValueOf")
public class PushConfigServer {

	private static PushConfigServer pushConfigServer;

	public static PushConfigServer instance() {
		if (pushConfigServer == null)
			pushConfigServer = new PushConfigServer();
		return pushConfigServer;
	}
	
	/**
	 * 获取 通道绑定信息
	 * @param nLoginID
	 * @param in
	 * @return
	 */
	public HashMap<String, ArrayList<Integer>> getPushInfo(long nLoginID, IN_PushAlarmStop in) {
		HashMap<String, ArrayList<Integer>> ret = new HashMap<String, ArrayList<Integer>>();
		F6CommonResponse response = new F6CommonResponse();

		// Reply buffer of 10240 bytes; out is the same array as in1, so the SDK writes its reply
		// into it.
		int outLen = 10 * 1024;
		PushGetInfoRequest request = new PushGetInfoRequest();
		byte[] in1 = new byte[outLen];
        byte[] out = in1;
        
        request.m_strRegisterId = in.strRegisterID;
        request.m_strAPPID = in.strAppID;
        request.nProtocolVersion = in.nProtocolVersion;
        
		INetSDK.TransmitInfoForWeb(nLoginID, request.Serialize(), out, 10 * 1000);
		// The transmit result is not consulted; the returned map is what getPushedChannels reads
		// from the buffer, replacing the empty map made at the start.
		ret = response.getPushedChannels(out);
		return ret;
	}
	
	@SuppressWarnings("deprecation")
	public int startIOSPushAlarm(long nLoginID, IN_IOS_PushAlarm in) {
		int nRet = 0;
		F6CommonResponse response = new F6CommonResponse();
		boolean bRet = true;
		int outLen = 10 * 1024;
		byte[] in1 = new byte[outLen];
		byte[] out = in1;

		PushIOSSetRequest request = new PushIOSSetRequest();

		// Every field is copied as given, with no check here for null or empty values.
		request.m_registerId = in.strRegisterId;
		request.m_periodOfValidity = in.nPeriodOfValidity;
		request.m_email = in.strDeveloperEmail;
		request.m_passWord = in.strDeveloperPassword;
		request.m_pushList = in.mapPushList;
		request.m_strPushRedirectServer = in.strPushRedirectServer;
		request.m_nPushRedirectPort = in.nPushRedirectPort;
		request.m_strPushServerAddrMain = in.strPushServerAddressMain;
		request.m_nPushServerPortMain = in.nPushServerPortMain;
		request.m_strPushServerAddr = in.strPushServerAddr;
		request.m_nPushServerPort = in.nPushServerPort;

		request.m_strDevName = in.strDevName;
		request.m_strDevID = in.strDevID;
		
		bRet = INetSDK.TransmitInfoForWeb(nLoginID, request.Serialize(), out, 10 * 1000);
		// The reply is deserialized before the failure check, so this runs on failure too.
		response.Deserialize(out);

		// On failure the log shows only the low 16 bits of the error, so 0x80000007 logs as 7,
		// while the full value is returned; success returns 0.
		if (!bRet) {
			LogHelper.d("push",
					"订阅失败，错误码：" + (INetSDK.GetLastError() & 0xffff), null);
			nRet = INetSDK.GetLastError();
		}

		return nRet;
	}

	@SuppressWarnings("deprecation")
	public boolean startNewPushAlarm(long nLoginID, IN_PushAlarm in){
		boolean bRet = false;
		// The number of map entries sizes the subscription array, and each entry fills one slot in
		// iteration order.
		int len = in.mapPushList.size();
		// Version 1 fills NET_MOBILE_PUSH_NOTIFY and version 2 NET_MOBILE_PUSH_NOTIFY_CFG; any
		// other version calls nothing and returns false.
		if(in.nProtocolVersion == 1){
			NET_MOBILE_PUSH_NOTIFY info = new NET_MOBILE_PUSH_NOTIFY(len);
	        info.emServerType = 2;
	        // The cast narrows the period to int.
	        info.nPeriodOfValidity = (int) in.nPeriodOfValidity;
	        // Each string is written as UTF-8 bytes into the structure's byte array.
	        StringUtility.StringToByteArray(in.strRegisterId, "utf-8", info.szRegisterID);
	        StringUtility.StringToByteArray(in.strAuthServerAddress, "utf-8", info.szAuthServerAddr);
	        info.nAuthServerPort = in.nAuthServerPort;
	        StringUtility.StringToByteArray(in.strPushServerAddressMain, "utf-8", info.stuPushServerMain.szAddress);
	        info.stuPushServerMain.nPort = in.nPushServerPortMain;
	        StringUtility.StringToByteArray(in.strPushServerAddress, "utf-8", info.szPushServerAddr);
	        info.nPushServerPort = in.nPushServerPort;
	        StringUtility.StringToByteArray(in.strDeveloperEmail, "utf-8", info.szUser);
	        StringUtility.StringToByteArray(in.strDevName, "utf-8", info.szDevName);
	        StringUtility.StringToByteArray(in.strDevID, "utf-8", info.szDevID);
	        
	        int m = 0;
			Iterator iter3 = in.mapPushList.entrySet().iterator();
			while (iter3.hasNext()) {
				// Only the entry values are used, not the keys; every subscription gets code 344
				// and its own channel list.
				Map.Entry entry2 = (Map.Entry) iter3.next();
				info.pstuSubscribes[m].nCode = 344;
				ArrayList<Integer> abc = (ArrayList<Integer>) entry2.getValue();
				// The channel list is read through a JSONArray, so a list [0, 2] sets nChnNum to 2
				// and nIndexs to 0 and 2; a failed read is logged and leaves that slot as it was.
				JSONArray index = new JSONArray(abc);
				info.pstuSubscribes[m].nChnNum = index.length();
				for (int i = 0; i < index.length(); i++) {
					try {
						info.pstuSubscribes[m].nIndexs[i] = index.getInt(i);
					} catch (JSONException e) {
						LogHelper.d("push",
								"解析订阅的通道出错", null);
						e.printStackTrace();
					}
				}

				m++;
			}
			// Two new Integer(0) objects fill the SDK's extra arguments; the SDK's boolean becomes
			// the result.
			bRet = INetSDK.SetMobilePushNotify(nLoginID, info, new Integer(0), new Integer(0), 5000);
			if (!bRet) {
				LogHelper.d("push",
						"SetMobilePushNotify failed", null);
			}
		}
		else if(in.nProtocolVersion == 2){
			// Version 2 sets server type 3 and gateway type 4 instead of 2, adds the app ID, and
			// does not set the main push server or the user field.
			NET_MOBILE_PUSH_NOTIFY_CFG info = new NET_MOBILE_PUSH_NOTIFY_CFG(len);
			info.emServerType = 3;
			info.emPushGatewayType = 4;
			info.nPeriodOfValidity = (int) in.nPeriodOfValidity;
			StringUtility.StringToByteArray(in.strRegisterId, "utf-8", info.szRegisterID);
			StringUtility.StringToByteArray(in.strAppID, "utf-8", info.szAppID);
			StringUtility.StringToByteArray(in.strAuthServerAddress, "utf-8", info.szAuthServerAddr);
			info.nAuthServerPort = in.nAuthServerPort;
			StringUtility.StringToByteArray(in.strPushServerAddress, "utf-8", info.szPushServerAddr);
			info.nPushServerPort = in.nPushServerPort;
			StringUtility.StringToByteArray(in.strDevName, "utf-8", info.szDevName);
			StringUtility.StringToByteArray(in.strDevID, "utf-8", info.szDevID);
			// The no-answer numbers go only into the first subscription's szNumber.
			StringUtility.StringToByteArray(in.strNoAnsweredNumbers, "utf-8", info.pstuSubscribes[0].szNumber);
			
			int m = 0;
			Iterator iter3 = in.mapPushList.entrySet().iterator();
			while (iter3.hasNext()) {
				Map.Entry entry2 = (Map.Entry) iter3.next();
				info.pstuSubscribes[m].nCode = 344;
				ArrayList<Integer> abc = (ArrayList<Integer>) entry2.getValue();
				JSONArray index = new JSONArray(abc);
				info.pstuSubscribes[m].nChnNum = index.length();
				for (int i = 0; i < index.length(); i++) {
					try {
						info.pstuSubscribes[m].nIndexs[i] = index.getInt(i);
					} catch (JSONException e) {
						LogHelper.d("push",
								"解析订阅的通道出错", null);
						e.printStackTrace();
					}
				}

				m++;
			}
			
			// Filled by the same subscription loop as version 1; the result comes from
			// SetMobilePushNotifyCfg.
			bRet = INetSDK.SetMobilePushNotifyCfg(nLoginID, info, new Integer(0), new Integer(0), 5000);
			if (!bRet) {
				LogHelper.d("push",
						"SetMobilePushNotifyCfg failed", null);
			}
		}
        
        return bRet;
	}
	
	@SuppressWarnings("deprecation")
	public int startPushAlarm(long nLoginID, IN_PushAlarm in){
		int nRet = 0;
		F6CommonResponse response = new F6CommonResponse();
		boolean bRet = true;
		int outLen = 10 * 1024;
		byte[] in1 = new byte[outLen];
		byte[] out = in1;
		
		
		// Version 1 sends PushSetRequest; version 2 sends PushSetRequestCfg, which also carries
		// the config name, app ID and no-answer numbers.
		if (in.nProtocolVersion == 1) {
			PushSetRequest request = new PushSetRequest();

			request.m_registerId = in.strRegisterId;
			request.m_periodOfValidity = in.nPeriodOfValidity;
			request.m_email = in.strDeveloperEmail;
			request.m_passWord = in.strDeveloperPassword;
			request.m_pushList = in.mapPushList;
			request.m_strAuthServerAddr = in.strAuthServerAddress;
			request.m_nAuthServerPort = in.nAuthServerPort;

			request.m_strPushServerAddr = in.strPushServerAddress;
			request.m_strPushServerAddrMain = in.strPushServerAddressMain;
			request.m_nPushServerPort = in.nPushServerPort;
			request.m_nPushServerPortMain = in.nPushServerPortMain;

			request.m_strDevName = in.strDevName;
			request.m_strDevID = in.strDevID;
			
			bRet = INetSDK.TransmitInfoForWeb(nLoginID, request.Serialize(), out, 10 * 1000);
		}
		else if(in.nProtocolVersion == 2){
			PushSetRequestCfg request = new PushSetRequestCfg();
			request.m_configNmae = in.strConfigName;
			request.m_registerId = in.strRegisterId;
			request.m_periodOfValidity = in.nPeriodOfValidity;
			request.m_email = in.strDeveloperEmail;
			request.m_passWord = in.strDeveloperPassword;
			request.m_pushList = in.mapPushList;
			request.m_strAuthServerAddr = in.strAuthServerAddress;
			request.m_nAuthServerPort = in.nAuthServerPort;

			request.m_strPushServerAddr = in.strPushServerAddress;
			request.m_strPushServerAddrMain = in.strPushServerAddressMain;
			request.m_nPushServerPort = in.nPushServerPort;
			request.m_nPushServerPortMain = in.nPushServerPortMain;

			request.m_strDevName = in.strDevName;
			request.m_strDevID = in.strDevID;
			request.m_strAPPID = in.strAppID;
			request.m_strNoAnsweredNumbers = in.strNoAnsweredNumbers;
			bRet = INetSDK.TransmitInfoForWeb(nLoginID, request.Serialize(), out, 10 * 1000);
		}
		else{
			// An unknown version sends nothing, so the method returns whatever GetLastError
			// reports at that point.
			bRet = false;
		}
		
		// Runs for every version, including the unsent case, where out still holds only its
		// initial content.
		response.Deserialize(out);

		if (!bRet) {
			LogHelper.d("push",
					"订阅失败，错误码：" + (INetSDK.GetLastError() & 0xffff), null);
			nRet = INetSDK.GetLastError();
		}

		return nRet;
	}
	
	@SuppressWarnings("deprecation")
	public boolean stopNewPushAlarm(long nLoginID, IN_PushAlarmStop in){
		boolean bRet = false;
		// Version 1 deletes by register ID; every other version, not only 2, deletes the Cfg entry
		// by register ID plus app ID.
		if (in.nProtocolVersion == 1) {
			NET_MOBILE_PUSH_NOTIFY_DEL info = new NET_MOBILE_PUSH_NOTIFY_DEL();
			StringUtility.StringToByteArray(in.strRegisterID, "utf-8", info.szRegisterID);
			
			bRet = INetSDK.DelMobilePushNotify(nLoginID, info, new NET_OUT_DELETECFG(), 5000);
		}
		else {
	        NET_MOBILE_PUSH_NOTIFY_CFG_DEL info = new NET_MOBILE_PUSH_NOTIFY_CFG_DEL();
	        StringUtility.StringToByteArray(in.strRegisterID, "utf-8", info.szRegisterID);
	        StringUtility.StringToByteArray(in.strAppID, "utf-8", info.szAppID);
	        
	        bRet = INetSDK.DelMobilePushNotifyCfg(nLoginID, info, new NET_OUT_DELETECFG() , 5000);
		}

        // Failure is logged, and the boolean is returned either way.
        if (!bRet) {
            LogHelper.d("push", "DeleteDevConfig failed", null);
        }
		
		return bRet;
	}
	
	@SuppressWarnings("deprecation")
	public int stopPushAlarm(long nLoginID, IN_PushAlarmStop in){
		int nRet = 0;
		F6CommonResponse response = new F6CommonResponse();
		boolean bRet = true;
		PushDelRequest request = new PushDelRequest();
		int outLen = 10 * 1024;
		byte[] in1 = new byte[outLen];
		byte[] out = in1;
		
		request.m_strRegisterId = in.strRegisterID;
		request.m_strAPPID = in.strAppID;
		request.nProtocolVersion = in.nProtocolVersion;
		bRet = INetSDK.TransmitInfoForWeb(nLoginID, request.Serialize(), out, 10 * 1000);
		response.Deserialize(out);

		// Unlike startPushAlarm, failure here is not logged; the method returns 0 or the SDK's
		// last error.
		if (!bRet) {
			nRet = INetSDK.GetLastError();
		}
		return nRet;
	}
}
