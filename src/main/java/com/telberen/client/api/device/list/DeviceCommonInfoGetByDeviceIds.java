/*
 * Fetches common information for several devices in one call. The caller adds one
 * RequestData.DeviceListElement per device, carrying a device id and string lists of access points
 * and channels. build() serializes the list with Gson under
 * device.list.DeviceCommonInfoGetByDeviceIds. Response maps the reply onto
 * ResponseData.DeviceListElement entries, each holding device attributes, channels and access
 * points. Request and response each declare their own DeviceListElement, so code must qualify
 * which one it means.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceCommonInfoGetByDeviceIds extends SaasApiRequest {
    public static class RequestData {
        public static class DeviceListElement{
            public String     deviceId;
            /**
             * This is sent under the key apList, while the response uses aplist. Gson matches keys
             * to field names exactly, including case, so renaming either field changes its wire
             * key.
             */
            public List<String> apList = new ArrayList<String>();
            public List<String> channelList = new ArrayList<String>();
        }

        /**
         * Gson sends an empty list as [], so a request built without adding any devices still
         * carries the key.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    }

    public static class ResponseData {
        public static class DeviceListElement{
            public static class ChannelsElement{
               /**
                * Unlike the channel entries in the two detail calls, each channel here carries its
                * own deviceId.
                */
               public String deviceId;
               public String channelId;
               public String channelName;
               public String shareStatus;
               public String shareFunctions;
               public String shareToOthers;
               public String remindStatus;
               public String shareRemark;
               public String ability;
               public String status;
               public String cameraStatus;
                public String picType;
                public String picUrl;
                public String storageStrategyStatus;
            }
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
            public String deviceId;
            public String name;
            public String accessType;
            public String imei;
            public String deviceModel;
            public String deviceModelName;
            public String catalog;
            /**
             * Values that look numeric, such as counts and ports, are all declared as Strings.
             * Gson stores a JSON number put in a String field as its text, for example 8 becomes
             * "8", so callers must parse it themselves.
             */
            public String channelNum;
            public String alarmInChannels;
            public String alarmOutChannels;
            public String status;
            public String shareStatus;
            public String shareFunctions;
            public String shareToOthers;
            public String shareRemark;
            public String ownerAccount;
            public String ownerId;
            public String brand;
            public String version;
            public String ability;
            public String deviceUsername;
            public String devicePassword;
            public String encryptMode;
            public String port;
            public String rtspPort;
            public String httpPort;

            public static class AplistElement{
                public String apId;
                public String apName;
                public String shareStatus;
                public String shareFunctions;
                public String ioType;
                public String apModel;
                public String apVersion;
                public String apType;
                public String apEnable;
                public String apCapacity;
                public String apStatus;
            }
            /**
             * The reply key is aplist, in lower case. If the reply omits it, the empty list stays.
             */
            public List<AplistElement> aplist = new ArrayList<AplistElement>();
            public String tlsPrivatePort;
        }

        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;




        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // One field of the wrong type anywhere in the nested tree makes the whole mapping
                // fail. data is then not assigned at all, so no device comes through, not just the
                // bad one.
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public RequestData data = new RequestData();


    @Override
    public boolean build() {
        return buildSaasApi("device.list.DeviceCommonInfoGetByDeviceIds", new Gson().toJson(data), "1360250");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
