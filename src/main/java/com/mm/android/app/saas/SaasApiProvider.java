/*
 * Serves the app's SaaS calls over the REST client this class extends. Most methods build a JSON
 * params object with params and put and hand it with a method name to call, which wraps both in an
 * ApiCall and sends it through send. getServerList sends its own GetServerConfig request through
 * send instead. send is the one place where transport and API errors become BusinessException, so
 * every public method shares that error path. Requests go to the host last passed to setHost, by
 * init or by setServerAddress.
 */
package com.mm.android.app.saas;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.router.saas.SaasProvider;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenResponse;
import com.telberen.client.api.common.service.GetServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's SaaS API through the REST client. Until setServerAddress names another, requests
 * go to the OEM cloud server address. A call the cloud answers with a code other than 10000
 * throws BusinessException with that code; a transport failure with code 1.
 */
public class SaasApiProvider extends TelberenClient implements SaasProvider {
    /**
     * The only API return code send lets through; any other code from a SaasApiResponse is thrown.
     */
    static final int SAAS_OK = 10000;
    /**
     * Keyed by URL; a second setCookie for the same URL replaces the first.
     */
    private final Map<String, String> cookies = new HashMap<>();

    @Override
    public void init(Context context) {
        String host = OEMMoudle.instance().getUsServerAddr();
        // An empty OEM address leaves the host as it was, since setHost is then not called.
        if (!TextUtils.isEmpty(host)) {
            // The TLS flag comes from the port suffix: "host:443" gives 1, and "host:80" or no
            // port gives 0.
            setHost(host, host.endsWith(":443") ? 1 : 0);
        }
    }

    @Override
    public void setServerAddress(String address, int tls) {
        // Replaces the host init chose; tls goes to setHost unchanged.
        setHost(address, tls);
    }

    @Override
    public void setCookie(String url, String cookie) {
        cookies.put(url, cookie);
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        GetServerConfig.Response response = (GetServerConfig.Response) send(new GetServerConfig(), timeout);
        List<ServerInfo> servers = new ArrayList<>();
        // With no data the list comes back empty rather than null.
        if (response.data != null) {
            for (GetServerConfig.ResponseData.ServicesElement service : response.data.services) {
                ServerInfo info = new ServerInfo();
                info.setType(service.type);
                info.setIp(service.host);
                info.setPort(service.port);
                // The p2p keys and the push type belong to the whole response, so every ServerInfo
                // gets the same values.
                info.setP2pAK(response.data.p2pAk);
                info.setP2pSK(response.data.p2pSk);
                info.setPushType(response.data.pushType);
                servers.add(info);
            }
        }
        return servers;
    }

    @Override
    public AppVersionInfo getAppVersionInfo(int timeout) throws BusinessException {
        // call returns an empty object when the reply has no data, so Gson then gives an
        // AppVersionInfo with default fields.
        JSONObject data = call("common.app.GetAppVersionInfo", new JSONObject(), timeout);
        return new Gson().fromJson(data.toString(), AppVersionInfo.class);
    }

    @Override
    public boolean queryStatus(int timeout) throws BusinessException {
        // optBoolean gives false when "notify" is missing, so a missing field reads as
        // notifications off.
        return call("common.push.QueryNotifyStatus", new JSONObject(), timeout).optBoolean("notify");
    }

    @Override
    public boolean updateStatus(boolean needNotify, int timeout) throws BusinessException {
        // Returns the state the cloud reports back, not needNotify; false when the reply has no
        // "notify".
        return call("common.push.UpdateNotifyStatus", params("notify", needNotify), timeout).optBoolean("notify");
    }

    @Override
    public List<StartUpAdvertiseInfo> getStartUpAdvertiseList(int timeout) throws BusinessException {
        JSONObject data = call("common.advert.GetStartUpAdvertList", new JSONObject(), timeout);
        // A missing "adverts" field falls back to "[]", which parses to an empty list.
        String adverts = data.optString("adverts", "[]");
        List<StartUpAdvertiseInfo> list = new Gson().fromJson(adverts, new TypeToken<List<StartUpAdvertiseInfo>>() {
        }.getType());
        // When Gson yields null, an empty list is returned instead, so callers never get null.
        return list == null ? new ArrayList<StartUpAdvertiseInfo>() : list;
    }

    @Override
    public boolean reportAdvertise(long advertId, String exts, int timeout) throws BusinessException {
        JSONObject p = params("advertId", advertId);
        // JSONObject.put with a null value removes the key, so a null exts is left out of the
        // request.
        put(p, "exts", exts);
        call("common.advert.ReportAdvert", p, timeout);
        // Always true; a failure surfaces as BusinessException from call instead.
        return true;
    }

    @Override
    public void updateAdvertiseState(boolean registering, int timeout) throws BusinessException {
        call("common.advert.UpdateAdvertState", params("registering", registering), timeout);
    }

    @Override
    public String getVersionUrl(int timeout) throws BusinessException {
        // An empty string when the reply has no "url".
        return call("common.app.GetVersionUrl", new JSONObject(), timeout).optString("url");
    }

    @Override
    public void setDeviceTimeZone(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException {
        call("device.config.SetDeviceTimeZone", timeZoneParams(deviceId, areaIndex, timeZone, beginSunTime, endSunTime), timeout);
    }

    @Override
    public void setDeviceTimeZoneEx(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime, int timeout) throws BusinessException {
        // Takes the same params as setDeviceTimeZone; only the SaaS method name differs.
        call("device.config.SetDeviceTimeZoneEx", timeZoneParams(deviceId, areaIndex, timeZone, beginSunTime, endSunTime), timeout);
    }

    @Override
    public boolean sendRequest(String method, String body, int timeout) throws BusinessException {
        try {
            // A null or empty body is sent as an empty object. Text that is not valid JSON throws
            // JSONException, which is rethrown as BusinessException.
            call(method, new JSONObject(TextUtils.isEmpty(body) ? "{}" : body), timeout);
            // The reply data is not returned; true only means the cloud accepted the call.
            return true;
        } catch (JSONException e) {
            throw new BusinessException(e);
        }
    }

    @Override
    public ServerInfo getDevicePort(String deviceId, String productId, String type, String ip, String port, int timeout) throws BusinessException {
        JSONObject data = call("device.p2p.GetDevicePort", params("deviceId", deviceId), timeout);
        ServerInfo info = new ServerInfo();
        // type falls back to "device" when the reply omits it; a missing host gives "" and a
        // missing port gives 0.
        info.setType(data.optString("type", "device"));
        info.setIp(data.optString("host"));
        info.setPort(data.optInt("port"));
        return info;
    }

    /**
     * Builds the params shared by both time-zone calls. A null argument leaves its key out,
     * because put with null removes the key.
     */
    private JSONObject timeZoneParams(String deviceId, String areaIndex, String timeZone, String beginSunTime, String endSunTime) {
        JSONObject p = params("deviceId", deviceId);
        put(p, "areaIndex", areaIndex);
        put(p, "timeZone", timeZone);
        put(p, "beginSunTime", beginSunTime);
        put(p, "endSunTime", endSunTime);
        return p;
    }

    private static JSONObject params(String key, Object value) {
        return put(new JSONObject(), key, value);
    }

    /**
     * A JSONException from put, such as one for a non-finite Double, is rethrown unchecked so
     * callers need not declare it. Returns json so that params can chain.
     */
    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private JSONObject call(String method, JSONObject params, int timeout) throws BusinessException {
        ApiCall.Response response = (ApiCall.Response) send(new ApiCall(method, params), timeout);
        // Never returns null: a reply with no data gives an empty object, so callers can read
        // optional fields straight away.
        return response.data == null ? new JSONObject() : response.data;
    }

    private TelberenResponse send(SaasApiRequest request, int timeout) throws BusinessException {
        TelberenResponse response;
        try {
            response = request(request, timeout);
        } catch (IOException e) {
            // String.valueOf turns a null exception message into the text "null".
            throw new BusinessException(1, String.valueOf(e.getMessage()));
        }
        // A response that is not a SaasApiResponse is returned without a code check.
        if (response instanceof SaasApiResponse && ((SaasApiResponse) response).getApiRetCode() != SAAS_OK) {
            throw new BusinessException(((SaasApiResponse) response).getApiRetCode(), ((SaasApiResponse) response).getApiRetMsg());
        }
        return response;
    }

    /**
     * A SaaS method that has no request class of its own: its name and JSON params as given.
     */
    static class ApiCall extends SaasApiRequest {
        private final String method;
        private final JSONObject params;

        ApiCall(String method, JSONObject params) {
            this.method = method;
            this.params = params;
        }

        @Override
        public boolean build() {
            // params goes to buildSaasApi as JSON text, and build returns what buildSaasApi
            // reports.
            return buildSaasApi(method, params.toString(), "1300000");
        }

        @Override
        public TelberenResponse createResponse() {
            // call casts every reply of an ApiCall to this Response type, which this factory
            // supplies.
            return new Response();
        }

        static class Response extends SaasApiResponse {
            JSONObject data;

            @Override
            public void parseData(JSONObject dataJson) {
                // data stays null when parseData is never called; call then substitutes an empty
                // object.
                data = dataJson;
            }
        }
    }
}
