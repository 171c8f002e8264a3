// Stand-in for the SDK's IN_PushAlarm: a push subscription (event name -> channel numbers).
package com.mm.params;

import java.util.ArrayList;
import java.util.HashMap;

public class IN_PushAlarm {
    public int nProtocolVersion;
    public String strConfigName;
    public String strRegisterId;
    public String strAppID;
    public String strDeveloperEmail;
    public String strDeveloperPassword;
    public long nPeriodOfValidity;
    public HashMap<String, ArrayList<Integer>> mapPushList;
    public String strAuthServerAddress;
    public int nAuthServerPort;
    public String strPushServerAddress;
    public int nPushServerPort;
    public String strPushServerAddressMain;
    public int nPushServerPortMain;
    public String strDevName;
    public String strDevID;
    public String strNoAnsweredNumbers;
}
