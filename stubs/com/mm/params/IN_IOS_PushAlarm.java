// Stand-in for the SDK's IN_IOS_PushAlarm: a push subscription for an iOS-style push server.
package com.mm.params;

import java.util.ArrayList;
import java.util.HashMap;

public class IN_IOS_PushAlarm {
    public int nProtocolVersion;
    public String strRegisterId;
    public String strDeveloperEmail;
    public String strDeveloperPassword;
    public long nPeriodOfValidity;
    public HashMap<String, ArrayList<Integer>> mapPushList;
    public String strPushRedirectServer;
    public int nPushRedirectPort;
    public String strPushServerAddressMain;
    public int nPushServerPortMain;
    public String strPushServerAddr;
    public int nPushServerPort;
    public String strDevName;
    public String strDevID;
}
