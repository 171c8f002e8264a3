// Stand-in for the cloud SDK's login module: SDK and P2P set-up, the list of devices the app
// registers, device logins (NetSDK handles), per-device error numbers and link types. The only
// device that answers is the one in /standin.properties: by serial over P2P once the P2P login
// succeeded, or directly at device.address:device.port. Nothing is contacted.
package com.lorreno.lcsdk;

import com.company.NetSDK.INetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class LCSDK_Login {
    /** Wrong password. */
    static final int ERR_PASSWORD = 0x80000064;
    /** Unknown user name. */
    static final int ERR_USER = 0x80000065;
    /** Device not reachable (unknown serial, other address, or disconnected). */
    static final int ERR_CONNECT = 0x8000006C;
    /** The channel does not exist on the device. */
    static final int ERR_CHANNEL = -1;

    private static final int MAX_LOGIN_TRIES = 5;
    private static final int LINK_NONE = -1;
    private static final int LINK_LOCAL = 0;
    private static final int LINK_P2P = 1;
    private static final int LINK_RELAY = 2;

    private static LCSDK_Login sInstance;

    private final Properties settings = loadSettings();
    private final Map<String, Dev> devices = new LinkedHashMap<>();
    private final Map<String, Integer> errNo = new HashMap<>();
    private final Map<String, Integer> failedTries = new HashMap<>();
    private LCSDK_LoginListener listener;
    private String clientId;
    private boolean sdkReady;
    private boolean p2pLoggedIn;
    private boolean relay;
    private String p2pServer;
    private int p2pPort;
    private int nextHandle = 1;

    /** A registered device, as given to addDevices. */
    private static final class Dev {
        String sn;
        String ip;
        int port;
        String user;
        String pwd;
        boolean connected = true;
    }

    public static synchronized LCSDK_Login getInstance() {
        if (sInstance == null) {
            sInstance = new LCSDK_Login();
        }
        return sInstance;
    }

    public static synchronized void reset() {
        sInstance = null;
    }

    public synchronized void setListener(LCSDK_LoginListener listener) {
        this.listener = listener;
    }

    public synchronized void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public synchronized void initSDK() {
        sdkReady = true;
    }

    /** Tears the SDK down: P2P logged out, registered devices forgotten. */
    public synchronized void uninit() {
        sdkReady = false;
        p2pLoggedIn = false;
        devices.clear();
    }

    /**
     * Logs into the P2P server. A well-formed server (non-empty address, port 1..65535) after
     * initSDK succeeds. The listener hears onLoginResult when the login state changes: (1, "", 0)
     * on success, (0, message, code) on failure.
     */
    public void initP2PSeverAfterSDK(String server, int port, String secondServer, int secondPort,
            String user, String key, boolean relayOpen) {
        LCSDK_LoginListener l;
        int state;
        String message;
        int code;
        synchronized (this) {
            boolean wasLoggedIn = p2pLoggedIn;
            p2pServer = server;
            p2pPort = port;
            relay = relayOpen;
            if (!sdkReady) {
                p2pLoggedIn = false;
                message = "SDK not initialised";
            } else if (server == null || server.trim().isEmpty() || port <= 0 || port > 65535) {
                p2pLoggedIn = false;
                message = "invalid P2P server " + server + ":" + port;
            } else {
                p2pLoggedIn = true;
                message = "";
            }
            if (p2pLoggedIn && wasLoggedIn) {
                return;
            }
            state = p2pLoggedIn ? 1 : 0;
            code = p2pLoggedIn ? 0 : ERR_CONNECT;
            l = listener;
        }
        if (l != null) {
            l.onLoginResult(state, message, code);
        }
    }

    /** Registers devices from a JSON array of {"Sn","Type","Port","User","Pwd","IP"} objects. */
    public synchronized void addDevices(String json) {
        for (JSONObject o : objects(json)) {
            Dev d = new Dev();
            d.sn = field(o, "sn");
            d.ip = field(o, "ip");
            d.port = parseInt(field(o, "port"), 0);
            d.user = field(o, "user");
            d.pwd = field(o, "pwd");
            if (d.sn != null) {
                devices.put(d.sn, d);
            }
        }
    }

    /** Forgets the devices named by "Sn" in a JSON array. */
    public synchronized void delDevices(String json) {
        for (JSONObject o : objects(json)) {
            devices.remove(field(o, "sn"));
        }
    }

    public synchronized void reConnectAll() {
        for (Dev d : devices.values()) {
            d.connected = true;
        }
    }

    public synchronized void disConnectAll() {
        for (Dev d : devices.values()) {
            d.connected = false;
        }
    }

    /**
     * Logs into a device described by a JSON object (serial, port, user name, password, optional
     * IP; key names are matched loosely). Returns a handle > 0, or 0 with getErrNo(serial) set.
     */
    public synchronized int getNetSDKHandler(String json, int timeout, boolean isRelogin) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
        String sn = field(o, "sn");
        int err = check(sn, field(o, "ip"), parseInt(field(o, "port"), 0), field(o, "user"), field(o, "pwd"), true, 0);
        record(sn, err);
        return err == 0 ? nextHandle++ : 0;
    }

    /** The error of the last login or play attempt for a serial, 0 when it succeeded. */
    public synchronized int getErrNo(String sn) {
        Integer e = errNo.get(sn);
        return e == null ? 0 : e;
    }

    /** JSON {"Sn","ChanNum","LeftLogTimes"}: channels of the device and logins left before lock. */
    public synchronized String getDevLogInfo(String sn) {
        Integer failed = failedTries.get(sn);
        int channels = reachable(sn, lookup(sn)) ? channels() : 0;
        try {
            return new JSONObject().put("Sn", sn).put("ChanNum", channels)
                    .put("LeftLogTimes", MAX_LOGIN_TRIES - (failed == null ? 0 : failed)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** 0 local (direct address), 1 P2P, 2 relay, -1 not reachable. */
    public synchronized int getP2PLinkType(String sn) {
        Dev d = lookup(sn);
        if (d != null && !d.connected) {
            return LINK_NONE;
        }
        if (d != null && isDeviceAddress(d.ip, d.port)) {
            return LINK_LOCAL;
        }
        if (reachable(sn, d)) {
            return relay ? LINK_RELAY : LINK_P2P;
        }
        return LINK_NONE;
    }

    /**
     * Checks that a device can be opened: reachable, credentials right (when checkPassword) and
     * the channel present. Returns 0 or an error code; the registered entry fills in what the
     * caller leaves out.
     */
    synchronized int check(String sn, String ip, int port, String user, String pwd, boolean checkPassword, int channel) {
        Dev d = lookup(sn);
        if (d != null) {
            ip = ip != null ? ip : d.ip;
            port = port > 0 ? port : d.port;
            user = user != null ? user : d.user;
            pwd = pwd != null ? pwd : d.pwd;
            if (!d.connected) {
                return ERR_CONNECT;
            }
        }
        if (!isDeviceAddress(ip, port) && !reachable(sn, d)) {
            return ERR_CONNECT;
        }
        if (checkPassword) {
            if (!settings.getProperty("device.user", "").equals(user)) {
                return ERR_USER;
            }
            if (!INetSDK.getPassword().equals(pwd)) {
                return ERR_PASSWORD;
            }
        }
        return channel >= 0 && channel < channels() ? 0 : ERR_CHANNEL;
    }

    /** Remembers the outcome of an attempt for getErrNo and the login-tries count. */
    synchronized void record(String sn, int err) {
        if (sn == null) {
            return;
        }
        errNo.put(sn, err);
        if (err == ERR_PASSWORD || err == ERR_USER) {
            Integer f = failedTries.get(sn);
            failedTries.put(sn, f == null ? 1 : f + 1);
        } else if (err == 0) {
            failedTries.remove(sn);
        }
    }

    private Dev lookup(String sn) {
        return sn == null ? null : devices.get(sn);
    }

    /** By serial over P2P (needs the P2P login), or through a registered direct address. */
    private boolean reachable(String sn, Dev d) {
        if (d != null && isDeviceAddress(d.ip, d.port)) {
            return d.connected;
        }
        return sdkReady && p2pLoggedIn && sn != null && sn.equals(settings.getProperty("device.serial"))
                && (d == null || d.connected);
    }

    private boolean isDeviceAddress(String ip, int port) {
        return ip != null && ip.equals(settings.getProperty("device.address"))
                && port == parseInt(settings.getProperty("device.port"), -1);
    }

    private int channels() {
        return parseInt(settings.getProperty("device.channels"), 0);
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Value of the first key that matches, ignoring case: sn/deviceid/did, ip/host, port,
     * user/username, pwd/password/passwd. */
    private static String field(JSONObject o, String what) {
        String[] names;
        switch (what) {
            case "sn":
                names = new String[] {"sn", "deviceid", "did", "devid"};
                break;
            case "ip":
                names = new String[] {"ip", "host", "address"};
                break;
            case "user":
                names = new String[] {"user", "username"};
                break;
            case "pwd":
                names = new String[] {"pwd", "password", "passwd"};
                break;
            default:
                names = new String[] {what};
        }
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            for (String n : names) {
                if (key.equalsIgnoreCase(n) && !o.isNull(key)) {
                    return o.optString(key);
                }
            }
        }
        return null;
    }

    private static Iterable<JSONObject> objects(String json) {
        List<JSONObject> out = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(json);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.optJSONObject(i);
                if (o != null) {
                    out.add(o);
                }
            }
        } catch (JSONException | NullPointerException e) {
            android.util.Log.w("LCSDK_Login", "not a JSON array: " + json);
        }
        return out;
    }

    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = LCSDK_Login.class.getResourceAsStream("/standin.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            android.util.Log.w("LCSDK_Login", "cannot read /standin.properties", e);
        }
        return p;
    }
}
