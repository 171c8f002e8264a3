// Stand-in for the cloud account SDK's Easy4IpComponentApi: an in-memory cloud. Accounts come from
// /standin.properties; bound devices, shares, favourites, configs, alarm configs, feedback and user
// settings are kept per account as the app sends them and listed back; cloud clips are kept as a
// test puts them. Nothing leaves the process. The cloud ends a session as the real one does (signed
// in elsewhere, password changed) and tells this SDK's listener when the session is its own.
// Calls answer JSON text or an int and set the last error code (20000 is success).
package com.mm.easy4IpApi;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Easy4IpComponentApi {

    // Cloud codes, as the app's ErrorHelper and AppDefine read them.
    private static final int OK = 20000;
    private static final int USER_OR_PASSWORD_ERROR = 40001;
    private static final int INVALID_TOKEN = 40004;
    private static final int USER_LOGIN_ELSEWHERE = 40006;
    private static final int INVALID_DEVICE_ID = 40007;
    private static final int RESTRICTED_DEVICE_ID = 40008;
    private static final int DEVICE_BINDING = 40108;
    private static final int REPEAT_FAVORITE = 40109;
    private static final int UNVALID_FAVORITE = 40110;
    private static final int DEVICE_UNBINDING = 40111;
    private static final int NOT_FOUND = 40114;
    private static final int SHARE_TO_SELF = 40205;
    private static final int SHARE_MAX = 40206;
    private static final int SHARE_USER_NOT_EXIST = 40207;
    private static final int SHARE_NO_PERM = 40208;
    private static final int SHARE_CANCEL_NO_PERM = 40209;
    private static final int SAME_PASSWORD = 40212;
    private static final int OLD_PASSWORD_ERROR = 40213;
    private static final int OPERATE_NOT_SUPPORTED = 50001;
    private static final int NO_AVAILABLE_PACKAGE = 50004;
    private static final int PARAM_ERROR = 60002;

    private static final int MAX_SHARE_USERS = 6;
    private static final String IDLE = "idle";

    private static Easy4IpComponentApi sInstance;

    private static class Account {
        final String name;
        final int userId;
        String password;
        boolean repeatLogin = true;
        int receiveAlarm = 1;
        final Map<String, JSONArray> favorites = new LinkedHashMap<>();
        final Map<String, String> configs = new LinkedHashMap<>();
        final List<JSONObject> feedback = new ArrayList<>();
        /** The phones signed in (by client, see phone), the latest last. */
        final List<String> phones = new ArrayList<>();

        Account(String name, String password, int userId) {
            this.name = name;
            this.password = password;
            this.userId = userId;
        }
    }

    private static class CloudDevice {
        final String sn;
        final Account owner;
        final JSONObject info;
        /** Channel names by index; null means "not named", listed as "<DevName> NN". */
        final List<String> channelNames = new ArrayList<>();
        final List<String> shareUsers = new ArrayList<>();
        String alarmConfig;

        CloudDevice(String sn, Account owner, JSONObject info) {
            this.sn = sn;
            this.owner = owner;
            this.info = info;
        }
    }

    private static class Firmware {
        String version;
        String build;
        String latestVersion;
        String latestBuild;
        String description;
        String status = IDLE;
    }

    private final Properties settings = loadSettings();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, CloudDevice> devices = new LinkedHashMap<>();
    private final Map<String, TreeMap<Integer, Integer>> cloudPackages = new LinkedHashMap<>();
    private final Map<String, Firmware> firmwares = new LinkedHashMap<>();
    private final List<JSONObject> cloudRecords = new ArrayList<>();
    private JSONObject servers = new JSONObject();
    private ISdkListener sdkListener;
    private Account session;
    /** The phone this SDK signed in as (the client of its own UsrLogin). */
    private String sessionPhone;
    private Account vqsSession;
    private Account uadSession;
    private int errorCode;
    private int vqsErrorCode;
    private int uadErrorCode;

    private Easy4IpComponentApi() {
        addAccount(settings.getProperty("cloud.account"), settings.getProperty("cloud.password"));
        addAccount(settings.getProperty("cloud.friend.account"), settings.getProperty("cloud.friend.password"));
    }

    public static synchronized Easy4IpComponentApi instance() {
        if (sInstance == null) {
            sInstance = new Easy4IpComponentApi();
        }
        return sInstance;
    }

    /** For tests: forgets every session, device, share, favourite, config, package and listener. */
    public static synchronized void reset() {
        sInstance = new Easy4IpComponentApi();
    }

    /**
     * For tests: a paid cloud-storage package for one channel with the given days left (0 is an
     * expired package); a negative number removes it. Nothing else in the cloud sets packages.
     */
    public static void setCloudPackageForTest(String sn, int channel, int remainingDays) {
        Easy4IpComponentApi api = instance();
        synchronized (api) {
            TreeMap<Integer, Integer> channels = api.cloudPackages.computeIfAbsent(key(sn), k -> new TreeMap<>());
            if (remainingDays < 0) {
                channels.remove(channel);
            } else {
                channels.put(channel, remainingDays);
            }
        }
    }

    /**
     * For tests: the firmware a device runs and the newest one the cloud offers for it (builds are
     * compared as text, e.g. "2017-05-01 10:00:00"). Otherwise the stand-in device has what
     * standin.properties gives (device.firmware.*, cloud.firmware.*) and other devices have none.
     */
    public static void setFirmwareForTest(String sn, String version, String build,
                                          String latestVersion, String latestBuild, String description) {
        Easy4IpComponentApi api = instance();
        synchronized (api) {
            Firmware fw = new Firmware();
            fw.version = version;
            fw.build = build;
            fw.latestVersion = latestVersion;
            fw.latestBuild = latestBuild;
            fw.description = description;
            api.firmwares.put(key(sn), fw);
        }
    }

    // ---------------------------------------------------------------- set-up and error codes

    /** Keeps the server addresses ({"usaddr", "usport", "deviceaddr", ...}); 0 when they parse. */
    public synchronized int InitEasy4IpSDK(String config) {
        JSONObject parsed = parse(config);
        if (parsed == null) {
            errorCode = PARAM_ERROR;
            return -1;
        }
        servers = parsed;
        errorCode = OK;
        return 0;
    }

    public synchronized void SetListener(ISdkListener listener) {
        sdkListener = listener;
    }

    /** The cloud-record file server is the "dus" server given to InitEasy4IpSDK. */
    public synchronized String GetFaqSvrIp() {
        return servers.optString("dusaddr", "");
    }

    public synchronized int GetFaqSvrPort() {
        return servers.optInt("dusport", 0);
    }

    public synchronized int GetErrorCode() {
        return errorCode;
    }

    public synchronized int GetVQSErrorCode() {
        return vqsErrorCode;
    }

    public synchronized int GetUADErrorCode() {
        return uadErrorCode;
    }

    // ---------------------------------------------------------------- accounts

    /**
     * Signs in; the reply carries "UserID". Also opens the video query (VQS) session. A sign-in
     * from another phone (other client info while this SDK is signed in) is that phone's: this
     * SDK's session stays. While the account's repeat login is off, a sign-in ends the account's
     * sessions on its other phones with 40006.
     */
    public synchronized String UsrLogin(String account, String password, String clientInfo) {
        Account a = signIn(account, password);
        if (a == null) {
            errorCode = USER_OR_PASSWORD_ERROR;
            return reply(USER_OR_PASSWORD_ERROR, new JSONObject());
        }
        String phone = phone(clientInfo);
        boolean thisPhone = session == null || phone.equals(sessionPhone);
        for (String other : new ArrayList<>(a.phones)) {
            if (!a.repeatLogin && !other.equals(phone)) {
                endSession(a, other, USER_LOGIN_ELSEWHERE);
            }
        }
        a.phones.remove(phone);
        a.phones.add(phone);
        if (thisPhone) {
            session = a;
            vqsSession = a;
            sessionPhone = phone;
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "UserID", a.userId));
    }

    public synchronized int UsrLogout() {
        if (session == null) {
            errorCode = INVALID_TOKEN;
            return -1;
        }
        session.phones.remove(sessionPhone);
        session = null;
        vqsSession = null;
        uadSession = null;
        errorCode = OK;
        return 0;
    }

    /**
     * Changes the account's password; 0 on success, -1 with 40213 (old wrong) or 40212 (same).
     * The phone that changed it (the account's latest sign-in) stays signed in; the sessions on
     * the account's other phones end with 40001.
     */
    public synchronized int UsrModifyKey(String account, String newKey, String oldKey) {
        Account a = findAccount(account);
        if (a == null) {
            return fail(USER_OR_PASSWORD_ERROR);
        }
        if (!a.password.equals(oldKey)) {
            return fail(OLD_PASSWORD_ERROR);
        }
        if (newKey == null || newKey.isEmpty()) {
            return fail(PARAM_ERROR);
        }
        if (newKey.equals(oldKey)) {
            return fail(SAME_PASSWORD);
        }
        a.password = newKey;
        for (String other : new ArrayList<>(a.phones.subList(0, Math.max(0, a.phones.size() - 1)))) {
            endSession(a, other, USER_OR_PASSWORD_ERROR);
        }
        errorCode = OK;
        return 0;
    }

    public synchronized int LoginVQS(String account, String password) {
        vqsSession = signIn(account, password);
        vqsErrorCode = vqsSession == null ? USER_OR_PASSWORD_ERROR : OK;
        return vqsErrorCode;
    }

    public synchronized int LoginUAD(String account, String password) {
        uadSession = signIn(account, password);
        uadErrorCode = uadSession == null ? USER_OR_PASSWORD_ERROR : OK;
        return uadErrorCode;
    }

    /** 1 when the account may be signed in from several phones, 0 when not, -1 without a session. */
    public synchronized int GetRepeatLoginAbility() {
        if (session == null) {
            errorCode = INVALID_TOKEN;
            return -1;
        }
        errorCode = OK;
        return session.repeatLogin ? 1 : 0;
    }

    public synchronized int SetRepeatLoginAbility(boolean enable) {
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        session.repeatLogin = enable;
        errorCode = OK;
        return 0;
    }

    /** {"ReceiveAlarm": 0 or 1}. */
    public synchronized String GetUserPhoneAlarm(int userId, String extra) {
        Account a = sessionFor(userId);
        if (a == null) {
            errorCode = INVALID_TOKEN;
            return reply(INVALID_TOKEN, new JSONObject());
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "ReceiveAlarm", a.receiveAlarm));
    }

    /** Takes {"ReceiveAlarm": n}; answers 20000. */
    public synchronized int SetUserPhoneAlarm(int userId, String data) {
        Account a = sessionFor(userId);
        JSONObject in = parse(data);
        if (a == null) {
            errorCode = INVALID_TOKEN;
        } else if (in == null || !in.has("ReceiveAlarm")) {
            errorCode = PARAM_ERROR;
        } else {
            a.receiveAlarm = in.optInt("ReceiveAlarm");
            errorCode = OK;
        }
        return errorCode;
    }

    /** Takes {"Content", "ContactWay"}; answers 20000. */
    public synchronized int UploadFeedback(int userId, String feedback) {
        Account a = sessionFor(userId);
        JSONObject in = parse(feedback);
        if (a == null) {
            errorCode = INVALID_TOKEN;
        } else if (in == null || in.optString("Content").isEmpty()) {
            errorCode = PARAM_ERROR;
        } else {
            a.feedback.add(in);
            errorCode = OK;
        }
        return errorCode;
    }

    /** For tests: the feedback the account has sent, as {"Content", "ContactWay"} texts. */
    public static synchronized List<String> feedbackForTest(String account) {
        List<String> list = new ArrayList<>();
        for (JSONObject o : instance().findAccount(account).feedback) {
            list.add(o.toString());
        }
        return list;
    }

    // ---------------------------------------------------------------- devices

    /**
     * Binds the device described as ParseUtil.parseDeviceToJSON writes it. The reply's "Device"
     * holds "DevSN" and "Channels"; a serial bound to any account fails with 40108. Without a
     * "Capacity", the stand-in device gets the abilities of standin.properties (device.capacity).
     */
    public synchronized String BindDevice(String deviceInfo) {
        JSONObject in = parse(deviceInfo);
        String sn = in == null ? "" : in.optString("DevSN", "").trim();
        int code = OK;
        if (session == null) {
            code = INVALID_TOKEN;
        } else if (in == null) {
            code = PARAM_ERROR;
        } else if (sn.isEmpty()) {
            code = INVALID_DEVICE_ID;
        } else if (devices.containsKey(key(sn))) {
            code = DEVICE_BINDING;
        }
        errorCode = code;
        if (code != OK) {
            return reply(code, new JSONObject());
        }
        JSONArray channels = in.optJSONArray("Channels");
        in.remove("Channels");
        in.remove("DevSN");
        if (!in.has("Capacity")) {
            put(in, "Capacity", deviceSetting(sn, "device.capacity"));
        }
        CloudDevice d = new CloudDevice(sn, session, in);
        if (channels != null) {
            mergeChannels(d, channels);
        }
        int count = Math.max(1, d.channelNames.size());
        if (isStandInDevice(sn)) {
            count = Math.max(count, intSetting("device.channels", 1));
        }
        while (d.channelNames.size() < count) {
            d.channelNames.add(null);
        }
        devices.put(key(sn), d);
        return reply(OK, put(new JSONObject(), "Device", deviceJson(d, session)));
    }

    /** Takes {"Devices": [sn, ...]}; 0 when every one was the caller's and is now unbound. */
    public synchronized int UnBindDevices(String snList) {
        JSONObject in = parse(snList);
        JSONArray sns = in == null ? null : in.optJSONArray("Devices");
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (sns == null || sns.length() == 0) {
            return fail(PARAM_ERROR);
        }
        for (int i = 0; i < sns.length(); i++) {
            CloudDevice d = devices.get(key(sns.optString(i)));
            if (d == null) {
                return fail(DEVICE_UNBINDING);
            }
            if (d.owner != session) {
                return fail(RESTRICTED_DEVICE_ID);
            }
        }
        for (int i = 0; i < sns.length(); i++) {
            devices.remove(key(sns.optString(i)));
        }
        errorCode = OK;
        return 0;
    }

    /** The caller's own devices, page pageNum (from 0): {"Result", "Msg", "Devices": [...]}. */
    public synchronized String GetDeviceList(int pageNum, int numsPerPage) {
        if (session == null) {
            errorCode = INVALID_TOKEN;
            return reply(INVALID_TOKEN, new JSONObject());
        }
        List<JSONObject> list = new ArrayList<>();
        for (CloudDevice d : devices.values()) {
            if (d.owner == session) {
                list.add(deviceJson(d, session));
            }
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "Devices", page(list, pageNum, numsPerPage)));
    }

    /** Devices other accounts share with the caller: {"ShareDevices": [... "ShareFromUser"]}. */
    public synchronized String GetShareDeviceList(int userId, int pageNum, int numsPerPage) {
        Account a = sessionFor(userId);
        if (a == null) {
            errorCode = INVALID_TOKEN;
            return reply(INVALID_TOKEN, new JSONObject());
        }
        List<JSONObject> list = new ArrayList<>();
        for (CloudDevice d : devices.values()) {
            if (containsIgnoreCase(d.shareUsers, a.name)) {
                list.add(deviceJson(d, a));
            }
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "ShareDevices", page(list, pageNum, numsPerPage)));
    }

    /** Updates the device named by the JSON's "DevSN"; 0 on success. */
    public synchronized int ModifyDeviceInfo(String deviceInfo) {
        JSONObject in = parse(deviceInfo);
        if (in == null) {
            return fail(PARAM_ERROR);
        }
        return modifyDevice(in.optString("DevSN", ""), in);
    }

    /** Updates the given keys of one device ("DevPwd" replaces its "Token"); 0 on success. */
    public synchronized int ModifyDeviceInfo(String sn, String changes) {
        JSONObject in = parse(changes);
        if (in == null) {
            return fail(PARAM_ERROR);
        }
        return modifyDevice(sn, in);
    }

    /**
     * Takes {"Devices": [sn, ...]} and lists {"DevSN", "PlatForm"} for those the UAD user sees: the
     * stand-in device's platform is device.platform of the settings, another's the "PlatForm" its
     * binder sent (none when it sent none).
     */
    public synchronized String GetDeviceStatList(String snList) {
        JSONObject in = parse(snList);
        JSONArray sns = in == null ? null : in.optJSONArray("Devices");
        if (uadSession == null || sns == null) {
            uadErrorCode = uadSession == null ? INVALID_TOKEN : PARAM_ERROR;
            return reply(uadErrorCode, new JSONObject());
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < sns.length(); i++) {
            CloudDevice d = visibleDevice(uadSession, sns.optString(i));
            if (d != null) {
                JSONObject o = put(new JSONObject(), "DevSN", d.sn);
                if (isStandInDevice(d.sn)) {
                    put(o, "PlatForm", intSetting("device.platform", 0));
                } else if (d.info.has("PlatForm")) {
                    put(o, "PlatForm", d.info.opt("PlatForm"));
                }
                out.put(o);
            }
        }
        uadErrorCode = OK;
        return reply(OK, put(new JSONObject(), "Devices", out));
    }

    /** Keeps the alarm config the UAD user sends for one device; answers 20000. */
    public synchronized int UploadAlarmCfg2UAD(String sn, String alarmConfig) {
        CloudDevice d = uadSession == null ? null : visibleDevice(uadSession, sn);
        if (uadSession == null) {
            uadErrorCode = INVALID_TOKEN;
        } else if (d == null) {
            uadErrorCode = DEVICE_UNBINDING;
        } else if (parse(alarmConfig) == null) {
            uadErrorCode = PARAM_ERROR;
        } else {
            d.alarmConfig = alarmConfig;
            uadErrorCode = OK;
        }
        return uadErrorCode;
    }

    /**
     * The Wi-Fi link of a device, from the keys it was bound or modified with: "WifiLinkEnable"
     * ("exist" when linked), "WifiIntensity" (0-5), "WifiSSID". A device without them answers
     * 50001 (not supported).
     */
    public synchronized String GetCurrentWifiInfo(String sn, String extra) {
        CloudDevice d = session == null ? null : visibleDevice(session, sn);
        if (d == null || !d.info.has("WifiIntensity")) {
            return unsupportedDeviceQuery(sn);
        }
        JSONObject out = put(new JSONObject(), "LinkEnable", "exist".equalsIgnoreCase(d.info.optString("WifiLinkEnable")));
        put(out, "SSID", d.info.optString("WifiSSID", ""));
        errorCode = OK;
        return reply(OK, put(out, "Intensity", d.info.optInt("WifiIntensity", -1)));
    }

    /** {"Channels": [{"ChannelID", "LinkEnable", "Intensity"}]} for the asked channels. */
    public synchronized String GetHubAccessDevWifiInfo(String sn, String channels) {
        return hubChannelQuery(sn, channels, "WifiIntensity", (info, c) -> {
            put(c, "LinkEnable", "exist".equalsIgnoreCase(info.optString("WifiLinkEnable")));
            put(c, "Intensity", info.opt("WifiIntensity"));
        });
    }

    /** {"Channels": [{"ChannelID", "ElectricType", "Electric"}]} for the asked channels. */
    public synchronized String GetHubAccessDevElectricInfo(String sn, String channels) {
        return hubChannelQuery(sn, channels, "ElectricType", (info, c) -> {
            put(c, "ElectricType", info.opt("ElectricType"));
            put(c, "Electric", info.opt("Electric"));
        });
    }

    /**
     * A hub's answer about its cameras ({"channels": [id, ...]} asked): for each asked channel the
     * device has, the device's state as fill writes it. A device without the needed key answers
     * 50001; a malformed request 60002.
     */
    private String hubChannelQuery(String sn, String request, String needed, BiConsumer<JSONObject, JSONObject> fill) {
        CloudDevice d = session == null ? null : visibleDevice(session, sn);
        JSONObject in = parse(request);
        JSONArray asked = in == null ? null : in.optJSONArray("channels");
        if (d == null || !d.info.has(needed)) {
            return unsupportedDeviceQuery(sn);
        }
        if (asked == null) {
            errorCode = PARAM_ERROR;
            return reply(errorCode, new JSONObject());
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < asked.length(); i++) {
            int id = asked.optInt(i, -1);
            if (id >= 0 && id < d.channelNames.size()) {
                JSONObject c = put(new JSONObject(), "ChannelID", id);
                fill.accept(d.info, c);
                out.put(c);
            }
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "Channels", out));
    }

    // ---------------------------------------------------------------- shares

    /**
     * Shares the caller's device with the accounts in toAccount: {"ShareUsers": [...]} or one
     * plain account. Answers 20000, 40205 (self), 40206 (over 6), 40207 (no such account), 40208.
     */
    public synchronized int PostDeviceShareInfo(int userId, String sn, String toAccount) {
        Account a = sessionFor(userId);
        CloudDevice d = devices.get(key(sn));
        List<String> targets = accountList(toAccount, "ShareUsers");
        int code = OK;
        if (a == null) {
            code = INVALID_TOKEN;
        } else if (d == null) {
            code = DEVICE_UNBINDING;
        } else if (d.owner != a) {
            code = SHARE_NO_PERM;
        } else if (targets.isEmpty()) {
            code = SHARE_USER_NOT_EXIST;
        }
        List<String> added = new ArrayList<>();
        for (int i = 0; code == OK && i < targets.size(); i++) {
            Account to = findAccount(targets.get(i));
            if (to == a) {
                code = SHARE_TO_SELF;
            } else if (to == null) {
                code = SHARE_USER_NOT_EXIST;
            } else if (!containsIgnoreCase(d.shareUsers, to.name) && !added.contains(to.name)) {
                added.add(to.name);
            }
        }
        if (code == OK && d.shareUsers.size() + added.size() > MAX_SHARE_USERS) {
            code = SHARE_MAX;
        }
        if (code == OK) {
            d.shareUsers.addAll(added);
        }
        errorCode = code;
        return code;
    }

    /**
     * Ends shares: {"Un ShareUsers": [...]} or one plain account. The owner may end any share, a
     * user only their own (40209 otherwise). Answers 20000.
     */
    public synchronized int CancelDeviceShareInfo(int userId, String sn, String toAccount) {
        Account a = sessionFor(userId);
        CloudDevice d = devices.get(key(sn));
        List<String> targets = accountList(toAccount, "Un ShareUsers");
        int code = OK;
        if (a == null) {
            code = INVALID_TOKEN;
        } else if (d == null) {
            code = DEVICE_UNBINDING;
        } else if (targets.isEmpty()) {
            code = PARAM_ERROR;
        }
        for (int i = 0; code == OK && i < targets.size(); i++) {
            if (d.owner != a && !targets.get(i).equalsIgnoreCase(a.name)) {
                code = SHARE_CANCEL_NO_PERM;
            }
        }
        if (code == OK) {
            for (String t : targets) {
                d.shareUsers.removeIf(u -> u.equalsIgnoreCase(t));
            }
        }
        errorCode = code;
        return code;
    }

    // ---------------------------------------------------------------- favourites

    /** {"Favorites": [{"Name", "Content": [{"deviceSN", "channelNum"}]}]}, page pageNum (from 0). */
    public synchronized String GetFavorites(int pageNum, int numsPerPage) {
        if (session == null) {
            errorCode = INVALID_TOKEN;
            return reply(INVALID_TOKEN, new JSONObject());
        }
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<String, JSONArray> e : session.favorites.entrySet()) {
            JSONObject o = put(new JSONObject(), "Name", e.getKey());
            list.add(put(o, "Content", copy(e.getValue())));
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "Favorites", page(list, pageNum, numsPerPage)));
    }

    /** Creates or replaces a favourite from {"Content": [...]}; the name may carry %20. 0 on success. */
    public synchronized int UploadFavorite(String name, String favorite) {
        JSONObject in = parse(favorite);
        JSONArray content = in == null ? null : in.optJSONArray("Content");
        String plain = decodeName(name);
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (content == null || plain.isEmpty()) {
            return fail(PARAM_ERROR);
        }
        session.favorites.put(plain, content);
        errorCode = OK;
        return 0;
    }

    /** Renames a favourite with {"newName": ...}; 0, or -1 with 40110 (missing) or 40109 (taken). */
    public synchronized int ModifyFavorite(String oldName, String newName) {
        JSONObject in = parse(newName);
        String from = decodeName(oldName);
        String to = in == null ? "" : in.optString("newName", "").trim();
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (!session.favorites.containsKey(from)) {
            return fail(UNVALID_FAVORITE);
        }
        if (to.isEmpty()) {
            return fail(PARAM_ERROR);
        }
        if (!to.equals(from) && session.favorites.containsKey(to)) {
            return fail(REPEAT_FAVORITE);
        }
        Map<String, JSONArray> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, JSONArray> e : session.favorites.entrySet()) {
            renamed.put(e.getKey().equals(from) ? to : e.getKey(), e.getValue());
        }
        session.favorites.clear();
        session.favorites.putAll(renamed);
        errorCode = OK;
        return 0;
    }

    public synchronized int DeleteFavorites(String name) {
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (session.favorites.remove(decodeName(name)) == null) {
            return fail(UNVALID_FAVORITE);
        }
        errorCode = OK;
        return 0;
    }

    // ---------------------------------------------------------------- configs

    /** Keeps a config text under a key (e.g. "push-SN"); 0 on success. */
    public synchronized int UploadConfig(String key, String config) {
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (key == null || key.isEmpty() || config == null) {
            return fail(PARAM_ERROR);
        }
        session.configs.put(key, config);
        errorCode = OK;
        return 0;
    }

    /** The config text as uploaded; a missing key sets 40114. */
    public synchronized String DownloadConfig(String key) {
        String config = session == null ? null : session.configs.get(key);
        if (config == null) {
            errorCode = session == null ? INVALID_TOKEN : NOT_FOUND;
            return reply(errorCode, new JSONObject());
        }
        errorCode = OK;
        return config;
    }

    public synchronized int DeleteConfig(String key) {
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (session.configs.remove(key) == null) {
            return fail(NOT_FOUND);
        }
        errorCode = OK;
        return 0;
    }

    // ---------------------------------------------------------------- cloud storage

    /**
     * {"Channels": [{"ChannelID", "Package": {"RemainingDays"}}]} for every channel of the device
     * that has a package (the channel argument does not narrow it). Unpaid: an empty list.
     */
    public synchronized String GetCloudPackage(int userId, String sn, int channel, String extra) {
        Account a = sessionFor(userId);
        CloudDevice d = a == null ? null : visibleDevice(a, sn);
        if (d == null) {
            errorCode = a == null ? INVALID_TOKEN : DEVICE_UNBINDING;
            return reply(errorCode, new JSONObject());
        }
        JSONArray out = new JSONArray();
        TreeMap<Integer, Integer> packages = cloudPackages.get(key(sn));
        if (packages != null) {
            for (Map.Entry<Integer, Integer> e : packages.entrySet()) {
                if (e.getKey() >= 0 && e.getKey() < d.channelNames.size()) {
                    JSONObject pkg = put(new JSONObject(), "RemainingDays", String.valueOf(e.getValue()));
                    JSONObject o = put(new JSONObject(), "ChannelID", e.getKey());
                    out.put(put(o, "Package", pkg));
                }
            }
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "Channels", out));
    }

    /**
     * For tests: a clip in the cloud storage of a device channel, from begin to end
     * ("yyyy-MM-dd HH:mm:ss"); its path is "<sn>/<channel>/<begin>". Nothing in the app uploads clips.
     * Returns the clip's ID, which is also the id of the alarm it records (QueryAlarmRecord).
     */
    public static String addCloudRecordForTest(String sn, int channel, String begin, String end) {
        Easy4IpComponentApi api = instance();
        synchronized (api) {
            JSONObject v = new JSONObject();
            String id = String.valueOf(api.cloudRecords.size() + 1);
            put(v, "ID", id);
            put(v, "BeginTime", begin);
            put(v, "EndTime", end);
            put(v, "Bucket", "records");
            put(v, "Host", "127.0.0.1");
            put(v, "Path", sn + "/" + channel + "/" + begin.replaceAll("\\D", ""));
            put(v, "ThumbPath", "");
            put(v, "Type", "0");
            put(v, "Crypt", "0");
            put(v, "Verifier", "");
            put(v, "SN", key(sn));
            put(v, "Channel", channel);
            api.cloudRecords.add(v);
            return id;
        }
    }

    /** The clips of a channel that overlap [from, to] (times as text, so they compare as such). */
    private List<JSONObject> cloudRecords(String sn, int channel, String from, String to) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : cloudRecords) {
            if (v.optString("SN").equals(key(sn)) && v.optInt("Channel") == channel
                    && v.optString("EndTime").compareTo(from) >= 0 && v.optString("BeginTime").compareTo(to) <= 0) {
                JSONObject clip = copy(v);
                clip.remove("SN");
                clip.remove("Channel");
                out.add(clip);
            }
        }
        out.sort((a, b) -> a.optString("BeginTime").compareTo(b.optString("BeginTime")));
        return out;
    }

    /**
     * Cloud recordings of a channel with a live package, page of {"BeginTime", "EndTime",
     * "PageNum", "NumsPerPage"}: {"Result", "Videos": [...]}.
     */
    public synchronized String QueryRecord(String sn, int channel, String query) {
        int code = checkRecordAccess(sn, channel, query);
        if (code != OK) {
            return reply(code, new JSONObject());
        }
        JSONObject q = parse(query);
        List<JSONObject> clips = cloudRecords(sn, channel, q.optString("BeginTime"), q.optString("EndTime"));
        return reply(code, put(new JSONObject(), "Videos", page(clips, q.optInt("PageNum"), q.optInt("NumsPerPage"))));
    }

    /** Days of a month ({"Month": "yyyy-MM"}) that hold recordings: {"VideoCanlender": [...]}. */
    public synchronized String QueryRecordCalender(String sn, int channel, String month) {
        int code = checkRecordAccess(sn, channel, month);
        if (code != OK) {
            return reply(code, new JSONObject());
        }
        String m = parse(month).optString("Month");
        JSONArray days = new JSONArray();
        int last = 0;
        for (JSONObject v : cloudRecords(sn, channel, m + "-01 00:00:00", m + "-31 23:59:59")) {
            String begin = v.optString("BeginTime");
            int day = begin.startsWith(m) ? Integer.parseInt(begin.substring(8, 10)) : 1;
            if (day != last) {
                days.put(day);
                last = day;
            }
        }
        return reply(code, put(new JSONObject(), "VideoCanlender", days));
    }

    /**
     * The recording of one alarm ({"Videos": {...}}): the clip of the channel whose ID is the alarm
     * id; 40114 when there is none.
     */
    public synchronized String QueryAlarmRecord(String sn, int channel, String alarmId) {
        int code = checkRecordAccess(sn, channel, "{}");
        if (code == OK) {
            for (JSONObject clip : cloudRecords(sn, channel, "", "9999")) {
                if (clip.optString("ID").equals(alarmId)) {
                    return reply(code, put(new JSONObject(), "Videos", clip));
                }
            }
            code = NOT_FOUND;
            vqsErrorCode = code;
        }
        return reply(code, new JSONObject());
    }

    // ---------------------------------------------------------------- firmware upgrade

    /** The device's upgrade status word ("idle" when none runs); "" when it is not visible. */
    public synchronized String QueryDeviceUpgradeProgress(String user, String password, String sn) {
        CloudDevice d = session == null ? null : visibleDevice(session, sn);
        if (d == null) {
            errorCode = session == null ? INVALID_TOKEN : DEVICE_UNBINDING;
            return "";
        }
        errorCode = OK;
        return firmware(sn).status;
    }

    /**
     * Takes {"DeviceSN": [...]}; lists {"SN", "Status", "SWVersion", "SoftBuild", "UpgradeVersion",
     * "UpgradeBuild", "UpgradeDescription" (Base64)} for the visible ones.
     */
    public synchronized String getDeviceVersion(String snList) {
        JSONObject in = parse(snList);
        JSONArray sns = in == null ? null : in.optJSONArray("DeviceSN");
        if (session == null || sns == null) {
            errorCode = session == null ? INVALID_TOKEN : PARAM_ERROR;
            return reply(errorCode, new JSONObject());
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < sns.length(); i++) {
            CloudDevice d = visibleDevice(session, sns.optString(i));
            if (d == null) {
                continue;
            }
            Firmware fw = firmware(d.sn);
            JSONObject o = put(new JSONObject(), "SN", d.sn);
            put(o, "Status", fw.status);
            put(o, "SWVersion", fw.version);
            put(o, "SoftBuild", fw.build);
            put(o, "UpgradeVersion", fw.latestVersion);
            put(o, "UpgradeBuild", fw.latestBuild);
            put(o, "UpgradeDescription",
                    Base64.getEncoder().encodeToString(fw.description.getBytes(StandardCharsets.UTF_8)));
            out.put(o);
        }
        errorCode = OK;
        return reply(OK, put(new JSONObject(), "Devices", out));
    }

    /**
     * Upgrades the caller's device to the newest firmware, reporting each step to the listener
     * (1 download, 2 upgrade at 0/50/100 %, 3 install, 4 complete) and then onUpgradeFinshed.
     * Without a newer firmware or rights it reports onError(0, code).
     */
    public synchronized void startUpgrade(String user, String password, String sn, String upLoadName,
                                          IAppListener listener) {
        CloudDevice d = devices.get(key(sn));
        Firmware fw = firmware(sn);
        int code = OK;
        if (session == null) {
            code = INVALID_TOKEN;
        } else if (d == null) {
            code = DEVICE_UNBINDING;
        } else if (d.owner != session) {
            code = RESTRICTED_DEVICE_ID;
        } else if (fw.latestBuild.compareTo(fw.build) <= 0) {
            code = OPERATE_NOT_SUPPORTED;
        }
        errorCode = code;
        if (code != OK) {
            if (listener != null) {
                listener.onError(0, code);
            }
            return;
        }
        String[] steps = {"download", "upgrade"};
        for (int step = 1; step <= steps.length; step++) {
            fw.status = steps[step - 1];
            for (int percent = 0; percent <= 100; percent += 50) {
                if (listener != null) {
                    listener.onPrgress(step, percent);
                }
            }
        }
        fw.status = "reboot";
        if (listener != null) {
            listener.onPrgress(3, 100);
        }
        fw.version = fw.latestVersion;
        fw.build = fw.latestBuild;
        fw.status = IDLE;
        if (listener != null) {
            listener.onPrgress(4, 100);
            listener.onUpgradeFinshed();
        }
    }

    // ---------------------------------------------------------------- AES

    /** AES-128 of text under a key made from the key text; Base64 out. "" for null input. */
    public String AesEncrypt(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, key, text, 16);
    }

    /** As AesEncrypt with a 256-bit key. */
    public String AesEncrypt256(String key, String text) {
        return aes(Cipher.ENCRYPT_MODE, key, text, 32);
    }

    /** Reverses AesEncrypt; "" when the text was not encrypted under this key. */
    public String AesDecrypt(String key, String text) {
        return aes(Cipher.DECRYPT_MODE, key, text, 16);
    }

    // ---------------------------------------------------------------- helpers

    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = Easy4IpComponentApi.class.getResourceAsStream("/standin.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    private void addAccount(String name, String password) {
        if (name != null && !name.isEmpty() && password != null) {
            accounts.put(name.toLowerCase(Locale.ROOT), new Account(name, password, 100001 + accounts.size()));
        }
    }

    private Account findAccount(String name) {
        return name == null ? null : accounts.get(name.trim().toLowerCase(Locale.ROOT));
    }

    private Account signIn(String name, String password) {
        Account a = findAccount(name);
        return a != null && a.password.equals(password) ? a : null;
    }

    private Account sessionFor(int userId) {
        return session != null && session.userId == userId ? session : null;
    }

    private int fail(int code) {
        errorCode = code;
        return -1;
    }

    private static String key(String sn) {
        return sn == null ? "" : sn.trim().toUpperCase(Locale.ROOT);
    }

    /** The phone a sign-in comes from: the client info's "Mac", else the text as given. */
    private static String phone(String clientInfo) {
        JSONObject in = parse(clientInfo);
        return in != null ? in.optString("Mac", "") : clientInfo == null ? "" : clientInfo;
    }

    /** The cloud ends the account's session on a phone; this SDK's own is told to its listener. */
    private void endSession(Account a, String phone, int code) {
        a.phones.remove(phone);
        if (session == a && phone.equals(sessionPhone)) {
            session = null;
            vqsSession = null;
            uadSession = null;
            if (sdkListener != null) {
                sdkListener.onStatus(code);
            }
        }
    }

    private boolean isStandInDevice(String sn) {
        return key(sn).equals(key(settings.getProperty("device.serial")));
    }

    /** A setting of the stand-in device (its abilities, its firmware); "" for any other device. */
    private String deviceSetting(String sn, String name) {
        return isStandInDevice(sn) ? settings.getProperty(name, "").trim() : "";
    }

    private int intSetting(String name, int fallback) {
        try {
            return Integer.parseInt(settings.getProperty(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A device the account owns or has been shared, else null. */
    private CloudDevice visibleDevice(Account a, String sn) {
        CloudDevice d = devices.get(key(sn));
        if (d != null && (d.owner == a || containsIgnoreCase(d.shareUsers, a.name))) {
            return d;
        }
        return null;
    }

    private int modifyDevice(String sn, JSONObject changes) {
        CloudDevice d = devices.get(key(sn));
        if (session == null) {
            return fail(INVALID_TOKEN);
        }
        if (d == null) {
            return fail(DEVICE_UNBINDING);
        }
        if (d.owner != session) {
            return fail(RESTRICTED_DEVICE_ID);
        }
        Iterator<String> keys = changes.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (k.equals("Channels")) {
                JSONArray channels = changes.optJSONArray(k);
                if (channels != null && channels.length() > 0) {
                    mergeChannels(d, channels);
                }
            } else if (k.equals("VideoChnlNum")) {
                // The device's channel count: the channels past it are gone.
                while (d.channelNames.size() > Math.max(1, changes.optInt(k))) {
                    d.channelNames.remove(d.channelNames.size() - 1);
                }
            } else if (k.equals("DevPwd")) {
                put(d.info, "Token", changes.opt(k));
            } else if (!k.equals("DevSN")) {
                put(d.info, k, changes.opt(k));
            }
        }
        errorCode = OK;
        return 0;
    }

    /** Channel i (or "ChannelID") takes its "Name"; an empty name keeps the one it had. */
    private static void mergeChannels(CloudDevice d, JSONArray channels) {
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.optJSONObject(i);
            int index = c == null ? i : c.optInt("ChannelID", i);
            String name = c == null ? "" : c.optString("Name", "");
            while (d.channelNames.size() <= index) {
                d.channelNames.add(null);
            }
            if (!name.isEmpty()) {
                d.channelNames.set(index, name);
            }
        }
    }

    /** The device as the lists show it to the viewer (owner: "ShareUsers", others: "ShareFromUser"). */
    private JSONObject deviceJson(CloudDevice d, Account viewer) {
        JSONObject o = copy(d.info);
        put(o, "DevSN", d.sn);
        String devName = d.info.optString("DevName", d.sn);
        JSONArray channels = new JSONArray();
        for (int i = 0; i < d.channelNames.size(); i++) {
            String name = d.channelNames.get(i);
            if (name == null) {
                name = String.format(Locale.US, "%s %02d", devName, i + 1);
            }
            channels.put(put(new JSONObject(), "Name", name));
        }
        put(o, "Channels", channels);
        put(o, "VideoChnlNum", d.channelNames.size());
        // Online is the device that the stand-in device SDK serves; no other answers.
        put(o, "Status", isStandInDevice(d.sn) ? "online" : "offline");
        if (isStandInDevice(d.sn) && settings.getProperty("device.port") != null) {
            put(o, "LocalPort", settings.getProperty("device.port").trim());
        }
        if (viewer == d.owner) {
            put(o, "ShareUsers", new JSONArray(d.shareUsers));
        } else {
            put(o, "ShareFromUser", d.owner.name);
        }
        return o;
    }

    private String unsupportedDeviceQuery(String sn) {
        if (session == null) {
            errorCode = INVALID_TOKEN;
        } else if (visibleDevice(session, sn) == null) {
            errorCode = DEVICE_UNBINDING;
        } else {
            errorCode = OPERATE_NOT_SUPPORTED;
        }
        return reply(errorCode, new JSONObject());
    }

    /** VQS checks for recordings: session, visible device, a package with days left. */
    private int checkRecordAccess(String sn, int channel, String query) {
        Integer days = null;
        TreeMap<Integer, Integer> packages = cloudPackages.get(key(sn));
        if (packages != null) {
            days = packages.get(channel);
        }
        if (vqsSession == null) {
            vqsErrorCode = INVALID_TOKEN;
        } else if (visibleDevice(vqsSession, sn) == null) {
            vqsErrorCode = DEVICE_UNBINDING;
        } else if (parse(query) == null) {
            vqsErrorCode = PARAM_ERROR;
        } else if (days == null || days <= 0) {
            vqsErrorCode = NO_AVAILABLE_PACKAGE;
        } else {
            vqsErrorCode = OK;
        }
        return vqsErrorCode;
    }

    private Firmware firmware(String sn) {
        Firmware fw = firmwares.get(key(sn));
        if (fw == null) {
            fw = new Firmware();
            fw.version = deviceSetting(sn, "device.firmware.version");
            fw.build = deviceSetting(sn, "device.firmware.build");
            fw.latestVersion = deviceSetting(sn, "cloud.firmware.version");
            fw.latestBuild = deviceSetting(sn, "cloud.firmware.build");
            fw.description = deviceSetting(sn, "cloud.firmware.description");
            firmwares.put(key(sn), fw);
        }
        return fw;
    }

    /** Accounts from {"<listKey>": [...]} or a single plain account. */
    private static List<String> accountList(String text, String listKey) {
        List<String> out = new ArrayList<>();
        String t = text == null ? "" : text.trim();
        if (t.startsWith("{")) {
            JSONObject o = parse(t);
            JSONArray array = o == null ? null : o.optJSONArray(listKey);
            for (int i = 0; array != null && i < array.length(); i++) {
                String name = array.optString(i, "").trim();
                if (!name.isEmpty()) {
                    out.add(name);
                }
            }
        } else if (!t.isEmpty()) {
            out.add(t);
        }
        return out;
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String decodeName(String name) {
        return name == null ? "" : name.replace("%20", " ").trim();
    }

    private static JSONArray page(List<JSONObject> items, int pageNum, int numsPerPage) {
        JSONArray out = new JSONArray();
        int from = numsPerPage <= 0 ? 0 : Math.max(0, pageNum) * numsPerPage;
        int to = numsPerPage <= 0 ? items.size() : Math.min(items.size(), from + numsPerPage);
        for (int i = from; i < to; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static String reply(int code, JSONObject body) {
        put(body, "Result", code);
        put(body, "Msg", code == OK ? "Success" : "Failed");
        return body.toString();
    }

    private static JSONObject parse(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject copy(JSONObject o) {
        return parse(o.toString());
    }

    private static JSONArray copy(JSONArray a) {
        try {
            return new JSONArray(a.toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static JSONObject put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private static String aes(int mode, String key, String text, int keyLength) {
        if (key == null || text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, keyLength), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
