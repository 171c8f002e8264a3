/*
 * Fetches the full details of one device by id. build() sends only deviceId under
 * device.list.DeviceDetailsInfoGetByDeviceId. Response maps the reply with Gson onto a deviceList
 * of detailed entries, so the caller reads the device from that list. Each entry holds device
 * attributes, and channels with their own electric state and Wi-Fi state. It also holds access
 * points, each with an apState, plus device-level Wi-Fi state, network signal, electric state and
 * cloud capacity.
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

public class DeviceDetailsInfoGetByDeviceId extends SaasApiRequest {
    public static class RequestData {
        /**
         * Gson omits null fields by default, so if this is left null the request body is an empty
         * object.
         */
        public String deviceId;
    }

    public static class ResponseData {
        public static class DeviceListElement{
            public static class ChannelsElement{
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
                /**
                 * canBeUpgrade and lastOffLineTime also exist on the device entry. Gson fills each
                 * level only from its own object in the reply, so the two values can differ.
                 */
                public String canBeUpgrade;
                public String lastOffLineTime;
                public String picType;
                public String picUrl;
                public String storageStrategyStatus;
                public String storageStrategyExpireTime;
                public String channelCode;

                /**
                 * This is separate from the device-level ElectricState further down, even though
                 * it has the same name and fields. Inside ChannelsElement the simple name resolves
                 * to this class, so a value cannot be assigned from one level to the other without
                 * copying it field by field.
                 */
                public static class ElectricState{
                    public String type;
                    public String electric;
                    public String litElec;
                    public String alkElec;
                }
                /**
                 * The object is created up front, so a channel whose reply lacks an electricState
                 * key still has an object here, with null fields, rather than a null reference.
                 * wifiState below works the same way.
                 */
                public ElectricState electricState = new ElectricState();

                public static class WifiState{
                    public String sigStrength;
                    public String intensity;
                    public String linkEnable;
                    public String ssId;
                }
                public WifiState wifiState = new WifiState();
            }
            public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();

            public String deviceId;
            public String name;
            public String accessType;
            public String imei;
            public String deviceModel;
            public String deviceModelName;
            public String catalog;
            public String channelNum;
            public String alarmInChannels;
            public String alarmOutChannels;
            public String status;
            public String shareStatus;
            public String shareFunctions;
            public String shareToOthers;
            public String shareRemark;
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
                public String shareToOthers;
                public String ioType;
                public String apModel;
                public String apVersion;
                public String apType;
                public String apEnable;
                public String apCapacity;
                public String apStatus;
                public String canBeUpgrade;
                public static class ApState{
                    public String doormagnetic;
                    public String electric;
                    public String sigIntensity;
                }
                /**
                 * This is initialized like the other nested state objects, so an absent apState
                 * key leaves an ApState whose three fields are null.
                 */
                public ApState apState = new ApState();
            }
            /**
             * The key is aplist, in lower case, unlike the request key apList in the multi-device
             * call below. Gson matches field names exactly.
             */
            public List<AplistElement> aplist = new ArrayList<AplistElement>();
            public String tlsPrivatePort;
            public String lastOffLineTime;
            public String tlsEnable;
            public String networkAccessType;
            public String sdcardStatus;
            public String sceneMode;
            public String lockState;
            public String lockStateObject;
            public static class WifiState{
                public String sigStrength;
                public String intensity;
                public String linkEnable;
                public String ssId;
            }
            public WifiState wifiState = new WifiState();
            public String wifiConfigMode;
            public String wifiTransferMode;
            public static class NetworkSignal{
                public String type;
                public String intensity;
                public String sigStrength;
            }
            /**
             * Along with wifiState above and electricState below, this object is created with its
             * entry. A reply that omits one of those keys still leaves a non-null object.
             */
            public NetworkSignal networkSignal = new NetworkSignal();

            public static class ElectricState{
                public String type;
                public String electric;
                public String litElec;
                public String alkElec;
            }
            public ElectricState electricState = new ElectricState();
            /**
             * Gson reads each number in the array as a Long. A fractional or non-numeric element
             * makes the whole parse fail.
             */
            public List<Long> cloudCapacity = new ArrayList<Long>();
            public String canBeUpgrade;
            public String privateMediaPort;
            public String streamEntryAddr;
        }

        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;




        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // A type mismatch anywhere raises a JsonSyntaxException, for example an object
                // arriving where a String is declared. That exception is a JsonParseException, so
                // it is caught here and data stays null on a new Response.
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public RequestData data = new RequestData();


    @Override
    public boolean build() {
        // Although the request names a single device, the reply has the same list shape as the
        // multi-device call below.
        return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceId", new Gson().toJson(data), "1370235");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
