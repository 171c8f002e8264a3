// Stand-in for the cloud REST client's environment: the user-agent fields sent with each request.
package com.telberen.client;

public class TelberenClientEnvironment {
    private static String clientType = "", clientVersion = "", clientOV = "", clientOS = "", terminalModel = "",
            language = "", appid = "", project = "", systemLanguage = "", protocolVersion = "", timezoneOffset = "";

    /** The sixth field is the language the app shows; the ninth the phone's own. */
    public static void setClientUaInfo(String type, String version, String ov, String os, String model, String lang,
                                       String id, String proj, String sysLang, String protocol, String offset) {
        clientType = type;
        clientVersion = version;
        clientOV = ov;
        clientOS = os;
        terminalModel = model;
        language = lang;
        appid = id;
        project = proj;
        systemLanguage = sysLang;
        protocolVersion = protocol;
        timezoneOffset = offset;
    }

    public static String getClientType() { return clientType; }
    public static String getClientUaClientVersion() { return clientVersion; }
    public static String getClientUaClientOV() { return clientOV; }
    public static String getClientUaClientOS() { return clientOS; }
    public static String getClientUaTerminalModel() { return terminalModel; }
    public static String getClientUaAppid() { return appid; }
    public static String getClientUaProject() { return project; }
    public static String getClientUaLanguage() { return language; }
    public static String getClientUaClientProtocolVersion() { return protocolVersion; }
    public static String getClientUaTimezoneOffset() { return timezoneOffset; }
}
