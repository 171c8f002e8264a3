/*
 * Requests a validation code under common.validcode.GetValidCode. The caller sets the account,
 * area code, usage and type on data before build(), which serializes them with Gson. The reply has
 * no fields that this code reads, so Response keeps only a placeholder object.
 */
package com.telberen.client.api.common.validcode;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetValidCode extends SaasApiRequest {
    public static class RequestData {
        public String account;

        public String areaCode;

        public String usage;

        public String type;
    }

    public static class ResponseData {
        /**
         * Gson leaves this at 0 when the reply has no matching key. data is non-null only if the
         * reply's data JSON mapped without error.
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;




        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public RequestData data = new RequestData();


    @Override
    public boolean build() {
        return buildSaasApi("common.validcode.GetValidCode", new Gson().toJson(data), "1371181");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
