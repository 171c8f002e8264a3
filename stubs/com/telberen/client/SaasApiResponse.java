// Stand-in for a SaaS API answer: {"result":{"code":"10000","msg":"...","data":{...}}};
// parseData gets the data object, getApiRetCode the result code (10000 is success).
package com.telberen.client;

import org.json.JSONObject;

public abstract class SaasApiResponse extends TelberenResponse {
    private int apiRetCode;
    private String apiRetMsg = "";

    public abstract void parseData(JSONObject dataJson);

    public int getApiRetCode() {
        return apiRetCode;
    }

    public String getApiRetMsg() {
        return apiRetMsg;
    }

    void setApiResult(int code, String msg, JSONObject data) {
        apiRetCode = code;
        apiRetMsg = msg;
        if (data != null) {
            parseData(data);
        }
    }
}
