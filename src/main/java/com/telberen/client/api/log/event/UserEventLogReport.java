/*
 * Uploads user event logs, each carrying an id, start and stop timestamps, object, name and
 * optional content. build() turns data into JSON with Gson and passes it with the method name and
 * a fixed code to buildSaasApi; createResponse returns the Response whose parseData fills the
 * field-less ResponseData.
 */
package com.telberen.client.api.log.event;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserEventLogReport extends SaasApiRequest {
    public static class RequestData {

        public static class LogsElement {
            public String id;

            public long startTimestamp;

            public long stopTimestamp;

            public String object;

            public String name;

            /**
             * Left null (and so dropped from the body) when the event has no content.
             */
            public String content;
        }

        public List<LogsElement> logs = new ArrayList<LogsElement>();
    }

    public static class ResponseData {
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a malformed reply the error is printed and data stays null.
                e.printStackTrace();
            }
        }
    }

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson skips null fields unless told otherwise, so a null content never reaches the body.
        return buildSaasApi("log.event.UserEventLogReport", new Gson().toJson(data), "1386020");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
