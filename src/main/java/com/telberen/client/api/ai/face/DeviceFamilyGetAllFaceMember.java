/*
 * Asks for the face members of one device channel. The caller fills the public data object.
 * build() turns it into JSON with Gson and passes it to buildSaasApi, together with the
 * ai.face.DeviceFamilyGetAllFaceMember name and a fixed numeric string. createResponse() supplies
 * a Response whose parseData maps the returned JSON onto a list of entries, each holding a member
 * id, a name and a download URL.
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

public class DeviceFamilyGetAllFaceMember extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;

        public String channelId;


    }

    public static class ResponseData {

        public static class MemberListElement{
            public long memberId;
            public String name;
            public String downloadUrl;

        }

        /**
         * This starts as an empty list, so a reply with no memberList key still leaves an empty
         * list here rather than null, as long as the data object itself parsed.
         */
        public List<MemberListElement> memberList = new ArrayList<MemberListElement>();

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
        return buildSaasApi("ai.face.DeviceFamilyGetAllFaceMember", new Gson().toJson(data), "1357622");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
