/*
 * Sends a device id, a channel id, a repository type and a list of member name and id pairs under
 * the ai.face.DeviceFamilyRepositoryCreateByOtherDev name. build() serializes the filled data
 * object with Gson. The reply has no fields that this code reads, so Response only records whether
 * the data JSON could be mapped.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceFamilyRepositoryCreateByOtherDev extends SaasApiRequest {
    public static class RequestData {
        public static class MembersElement{
            public String     name;
            public long     memberId;
        }

        public String deviceId;

        public String channelId;

        public String repositoryType;

        /**
         * Gson writes an empty list as [] instead of dropping it, so the members key is always
         * present in the request, even when no member was added.
         */
        public List<MembersElement> members = new ArrayList<MembersElement>();

    }

    public static class ResponseData {
        /**
         * This is a placeholder that gives Gson a class to fill. Any reply keys other than _nouse
         * are ignored, so this stays 0 unless the reply contains that exact key.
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
        return buildSaasApi("ai.face.DeviceFamilyRepositoryCreateByOtherDev", new Gson().toJson(data), "1357622");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
