// Stand-in for a SaaS API call of the cloud REST client: the method name ("common.service.
// GetServerConfig"), its JSON params and its id, sent as {"id","method","params"} to /api/<method>.
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiRequest extends TelberenRequest {
    private String apiMethod;
    private String apiId;

    public abstract boolean build();

    protected boolean buildSaasApi(String apiMethod, String params, String id) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("method", apiMethod);
            json.put("params", new JSONObject(params == null || params.isEmpty() ? "{}" : params));
            this.apiMethod = apiMethod;
            this.apiId = id;
            this.uri = "/api/" + apiMethod;
            this.body = json.toString();
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public String getApiId() {
        return apiId;
    }
}
