// Stand-in for the cloud REST client: a request goes to the in-memory SaaS cloud (SaasCloud) of
// this process instead of the network. A client with no host set fails the way an unreachable
// one would, with an IOException.
package com.telberen.client;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TelberenClient {
    private String host;
    private int tls;

    public TelberenClient() {
    }

    public void setHost(String host, int tls) {
        this.host = host;
        this.tls = tls;
    }

    public String getHost() {
        return host;
    }

    public TelberenResponse request(TelberenRequest request, int timeout) throws IOException {
        if (host == null || host.isEmpty()) {
            throw new IOException("no host set", new IllegalStateException("no host"));
        }
        TelberenResponse response = request.createResponse();
        if (request instanceof SaasApiRequest) {
            SaasApiRequest api = (SaasApiRequest) request;
            if (!api.build()) {
                throw new IOException("request could not be built");
            }
            JSONObject result;
            try {
                result = SaasCloud.get().call(host, api.getApiMethod(), new JSONObject(jsonOf(api.getBody())).optJSONObject("params"));
            } catch (JSONException e) {
                throw new IOException("bad request body", e);
            }
            response.setResult(200, "OK", result.toString());
            if (response instanceof SaasApiResponse) {
                JSONObject r = result.optJSONObject("result");
                ((SaasApiResponse) response).setApiResult(Integer.parseInt(r.optString("code", "0")), r.optString("msg"), r.optJSONObject("data"));
            }
        } else {
            response.setResult(404, "Not Found", "");
        }
        return response;
    }

    private static String jsonOf(String body) {
        return body == null || body.isEmpty() ? "{}" : body;
    }
}
