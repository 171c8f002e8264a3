/*
 * Reads the server configuration for a requested type. build() sends the type string under
 * common.service.GetServerConfig. Response maps the reply onto three p2p strings, a push type
 * number and a list of service endpoints, each given as a type, a host and a port.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetServerConfig extends SaasApiRequest {
    public static class RequestData {
        /**
         * Gson skips null fields by default, so if this is left null the request carries an empty
         * JSON object.
         */
        public String type;
    }

    public static class ResponseData {

        public static class ServicesElement{
            public String type;
            public String host;
            /**
             * If the reply gives a non-numeric value here, Gson throws a JsonSyntaxException,
             * which is a JsonParseException. parseData catches it and leaves data as it was for
             * the entire reply, not just this entry.
             */
            public int port;
        }

        public String p2pAk;

        public String p2pSk;

        public String p2pKey;

        public int pushType;

        public List<ServicesElement> services = new ArrayList<ServicesElement>();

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
        return buildSaasApi( "common.service.GetServerConfig", new Gson().toJson(data), "1376394");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
