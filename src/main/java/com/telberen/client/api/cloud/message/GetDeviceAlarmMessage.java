/*
 * Queries the alarm messages of one device channel. The caller sets filters on data: an alarm
 * type, an alarm id range in both numeric and string form, a time range and a count. build()
 * serializes them with Gson under cloud.message.GetDeviceAlarmMessage. Response turns the reply
 * into a name plus a list of alarms, each with picture URLs, a thumbnail and detection results.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetDeviceAlarmMessage extends SaasApiRequest {
    public static class RequestData {
        public String deviceId;

        public String channelId;

        public String alarmType;

        /**
         * This field is a primitive, so Gson always sends it, as 0 when it is unset. The String
         * fields are different: they are left out while they are null. endAlarmId and count behave
         * the same way, so an unset count goes out as 0.
         */
        public long beginAlarmId;

        public String beginAlarmIdStr;

        public long endAlarmId;

        public String endAlarmIdStr;

        public String beginTime;

        public String endTime;

        public int count;
    }

    public static class ResponseData {

        public static class AlarmsElement{
            /**
             * Each alarm id arrives both as a number and as alarmIdStr. Gson fills each field from
             * its own key, so if the reply omits one of them, that field keeps its default of 0 or
             * null.
             */
            public long   alarmId;
            public String alarmIdStr;
            public String time;
            public String title;
            public String remark;
            public String token;
            public String type;
            public String subType;
            public String lrecordStopTime;
            public String labelType;
            /**
             * This starts empty, so an alarm whose reply has no picUrl key still gives an empty
             * list to iterate.
             */
            public List<String> picUrl = new ArrayList<String>();
            public String thumbUrl;
            public boolean hasLinkage;

            public static class DetectElement{
                public String     type;
                public String     result;
            }
            public List<DetectElement> detect = new ArrayList<DetectElement>();
        }

        public String name;

        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();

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
        return buildSaasApi( "cloud.message.GetDeviceAlarmMessage", new Gson().toJson(data), "1348846");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
