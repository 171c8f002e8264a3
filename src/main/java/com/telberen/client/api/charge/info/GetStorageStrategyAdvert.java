/*
 * Fetches advert entries under charge.info.GetStorageStrategyAdvert, a call that takes no
 * parameters. build() serializes only the placeholder RequestData. Response maps the reply's
 * advert array onto AdvertElement objects, each holding an advert type, a URL flag, a picture URL
 * and an H5 URL.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStorageStrategyAdvert extends SaasApiRequest {
    public static class RequestData {
        /**
         * This is the only field, so the request body Gson produces is always {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {

        public static class AdvertElement{
            public String advertType;

            /**
             * This is held as a String rather than a boolean. If the reply sends a JSON true, Gson
             * stores the text "true", so callers must compare strings.
             */
            public String isHaveUrl;

            public String picUrl;

            public String h5Url;
        }

        public List<AdvertElement> advert = new ArrayList<AdvertElement>();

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
        return buildSaasApi("charge.info.GetStorageStrategyAdvert", new Gson().toJson(data), "1277351");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
