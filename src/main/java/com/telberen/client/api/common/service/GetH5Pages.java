/*
 * Retrieves a list of H5 page entries, each a type and a URL, from common.service.GetH5Pages. The
 * call takes no input, so build() sends only the placeholder RequestData. Response.parseData fills
 * the pages list through Gson; if the JSON cannot be mapped, it prints the stack trace and leaves
 * data unassigned.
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

public class GetH5Pages extends SaasApiRequest {
    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {

        public static class PagesElement{
            public String type;
            public String url;
        }

        /**
         * A reply without a pages key keeps this empty list. However, data itself stays null if
         * the whole parse failed, so check it first.
         */
        public List<PagesElement> pages = new ArrayList<PagesElement>();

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
        // The method name is the class's package below com.telberen.client.api plus its class name,
        // and every request here follows that pattern, so keep both in step when moving or
        // renaming.
        return buildSaasApi("common.service.GetH5Pages", new Gson().toJson(data), "1358143");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
