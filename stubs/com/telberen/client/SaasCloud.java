// The in-memory SaaS cloud behind the TelberenClient stand-in. It keeps what the app sends (event
// logs, advert reports, device time zones) and answers from that and from /standin.properties.
// Unknown methods answer code 50001 (operation not supported).
package com.telberen.client;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance, created lazily by get() and discarded by reset() so that the next
 * get() rereads the properties and starts with empty records, serves every request through call().
 * call() records each request first, stores entries for any method beginning "log.event.", and
 * otherwise dispatches on the exact method name, updating the shared advert, notify and device
 * state. A missing or mistyped required parameter surfaces as a JSONException and is answered with
 * code 60002. result() wraps every answer with the code as a string. The getters hand back copies
 * of their lists.
 */
public class SaasCloud {
    public static final int OK = 10000;
    public static final int NOT_SUPPORTED = 50001;
    public static final int PARAM_ERROR = 60002;
    public static final int DEVICE_NOT_FOUND = 40007;

    private static SaasCloud instance;

    private final Properties settings = new Properties();
    /** Every call received: "host method params". */
    private final List<String> calls = new ArrayList<>();
    /** Log entries received, per report method. */
    private final Map<String, List<JSONObject>> logs = new LinkedHashMap<>();
    private final Map<String, JSONObject> deviceConfigs = new LinkedHashMap<>();
    /** Start-up adverts the cloud offers; none unless a test puts some. */
    private final JSONArray adverts = new JSONArray();
    /** Advert ids the app reported as shown or clicked, in order. */
    private final List<Long> reportedAdverts = new ArrayList<>();
    private boolean advertRegistering;
    private boolean notifyStatus = true;

    public static synchronized SaasCloud get() {
        if (instance == null) {
            instance = new SaasCloud();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    private SaasCloud() {
        try (InputStream in = SaasCloud.class.getResourceAsStream("/standin.properties")) {
            if (in != null) {
                settings.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    /** The log entries received by one report method, e.g. "log.event.UserEventLogReport". */
    public synchronized List<JSONObject> getLogs(String method) {
        List<JSONObject> l = logs.get(method);
        return l == null ? new ArrayList<JSONObject>() : new ArrayList<>(l);
    }

    /** The configuration the app last set on a device ({"timeZone":..., ...}). */
    public synchronized JSONObject getDeviceConfig(String deviceId) {
        return deviceConfigs.get(deviceId);
    }

    /** Puts a start-up advert on the cloud, as its operators would. */
    public synchronized void putAdvertForTest(JSONObject advert) {
        adverts.put(advert);
    }

    public synchronized List<Long> getReportedAdverts() {
        return new ArrayList<>(reportedAdverts);
    }

    synchronized JSONObject call(String host, String method, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        calls.add(host + " " + method + " " + params);
        try {
            if (method.startsWith("log.event.")) {
                JSONArray entries = params.optJSONArray("logs");
                if (entries == null) {
                    return result(PARAM_ERROR, "logs missing", null);
                }
                List<JSONObject> kept = logs.get(method);
                if (kept == null) {
                    kept = new ArrayList<>();
                    logs.put(method, kept);
                }
                for (int i = 0; i < entries.length(); i++) {
                    kept.add(entries.getJSONObject(i));
                }
                return result(OK, "ok", new JSONObject());
            }
            switch (method) {
                case "common.service.GetServerConfig":
                    return result(OK, "ok", serverConfig(params.optString("type", "")));
                case "common.advert.GetStartUpAdvertList":
                    return result(OK, "ok", new JSONObject().put("adverts", new JSONArray(adverts.toString())));
                case "common.advert.ReportAdvert":
                    reportedAdverts.add(params.getLong("advertId"));
                    return result(OK, "ok", new JSONObject());
                case "common.advert.UpdateAdvertState":
                    advertRegistering = params.getBoolean("registering");
                    return result(OK, "ok", new JSONObject().put("registering", advertRegistering));
                case "common.app.GetAppVersionInfo":
                    // The app is the newest version: the same version name, nothing to fetch.
                    return result(OK, "ok", new JSONObject().put("version", settings.getProperty("app.version", "1.0"))
                            .put("url", "").put("description", "").put("forceUpgrade", false));
                case "common.app.GetVersionUrl":
                    return result(OK, "ok", new JSONObject().put("url", ""));
                case "common.push.QueryNotifyStatus":
                    return result(OK, "ok", new JSONObject().put("notify", notifyStatus));
                case "common.push.UpdateNotifyStatus":
                    notifyStatus = params.getBoolean("notify");
                    return result(OK, "ok", new JSONObject().put("notify", notifyStatus));
                case "device.config.SetDeviceTimeZone":
                case "device.config.SetDeviceTimeZoneEx": {
                    String id = params.getString("deviceId");
                    JSONObject config = deviceConfigs.get(id);
                    if (config == null) {
                        config = new JSONObject();
                        deviceConfigs.put(id, config);
                    }
                    config.put("areaIndex", params.optString("areaIndex"));
                    config.put("timeZone", params.optString("timeZone"));
                    config.put("beginSunTime", params.optString("beginSunTime"));
                    config.put("endSunTime", params.optString("endSunTime"));
                    return result(OK, "ok", new JSONObject());
                }
                case "device.p2p.GetDevicePort":
                    if (!params.optString("deviceId").equalsIgnoreCase(settings.getProperty("device.serial", ""))) {
                        return result(DEVICE_NOT_FOUND, "device not found", null);
                    }
                    return result(OK, "ok", new JSONObject().put("type", "device")
                            .put("host", settings.getProperty("device.address", "127.0.0.1"))
                            .put("port", Integer.parseInt(settings.getProperty("device.port", "37777"))));
                default:
                    break;
            }
        } catch (JSONException e) {
            return result(PARAM_ERROR, e.getMessage(), null);
        }
        return result(NOT_SUPPORTED, "operation not supported", null);
    }

    private JSONObject serverConfig(String type) throws JSONException {
        String address = settings.getProperty("device.address", "127.0.0.1");
        JSONObject data = new JSONObject();
        data.put("p2pAk", "");
        data.put("p2pSk", "");
        data.put("pushType", 1);
        JSONArray services = new JSONArray();
        String[][] all = {{"p2p", "8800"}, {"pss", "8801"}, {"logreport", "8802"}, {"tracelogreport", "8803"}};
        for (String[] s : all) {
            if (type.isEmpty() || type.equals(s[0])) {
                services.put(new JSONObject().put("type", s[0]).put("host", address).put("port", s[1]));
            }
        }
        data.put("services", services);
        return data;
    }

    static JSONObject result(int code, String msg, JSONObject data) {
        JSONObject r = new JSONObject();
        try {
            r.put("code", String.valueOf(code));
            r.put("msg", msg);
            if (data != null) {
                r.put("data", data);
            }
            return new JSONObject().put("result", r);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
