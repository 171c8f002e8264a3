/*
 * Fetches full details for several devices in one call. The caller adds one request entry per
 * device, with its id and the apList and channelList string lists. build() serializes them with
 * Gson under device.list.DeviceDetailsInfoGetByDeviceIds. Response maps the reply onto a
 * deviceList with the same detailed layout as the single-device call. Each entry holds device
 * attributes and channels with their own electric and Wi-Fi state. It also holds access points
 * with an apState, plus device-level Wi-Fi state, network signal, electric state and cloud
 * capacity.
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

public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
    public static class RequestData {
        /**
         * This shares its simple name with ResponseData.DeviceListElement, but the two are
         * unrelated types, so references must be qualified by their outer class.
         */
        public static class DeviceListElement{
            public String     deviceId;
            /**
             * Both lists start empty, and Gson writes them as [] when nothing is added. Each
             * device entry therefore always sends these two keys. A null deviceId is left out.
             */
            public List<String> apList = new ArrayList<String>();
            public List<String> channelList = new ArrayList<String>();
        }

        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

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
                public String canBeUpgrade;
                public String lastOffLineTime;
                public String picType;
                public String picUrl;
                public String storageStrategyStatus;
                public String storageStrategyExpireTime;
                public String channelCode;

                public static class ElectricState{
                    public String type;
                    public String electric;
                    public String litElec;
                    public String alkElec;
                }
                /**
                 * The object is created eagerly, so a channel whose reply lacks electricState
                 * still exposes an object with null fields. wifiState on the next lines works the
                 * same way.
                 */
                public ElectricState electricState=new ElectricState();
                /**
                 * This is a different type from the device-level WifiState further down, even
                 * though both have the same four fields.
                 */
                public static class WifiState{
                    public String sigStrength;
                    public String intensity;
                    public String linkEnable;
                    public String ssId;
                }
                public WifiState wifiState=new WifiState();
            }
            /**
             * Channel entries here carry no deviceId of their own, unlike those in the common-info
             * call. The owning device is the enclosing entry.
             */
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
                /**
                 * The field order differs from the single-device version, but Gson matches by
                 * name, so the same JSON maps the same way.
                 */
                public static class ApState{
                    public String electric;
                    public String sigIntensity;
                    public String doormagnetic;
                }
                public ApState apState = new ApState();
            }
            /**
             * The reply key is aplist, with a lowercase l, while the request uses apList.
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
            public static class NetworkSignal{
                public String type;
                public String intensity;
                public String sigStrength;
            }
            public NetworkSignal networkSignal = new NetworkSignal();
            public static class ElectricState{
                public String type;
                public String electric;
                public String litElec;
                public String alkElec;
            }
            public ElectricState electricState = new ElectricState();
            /**
             * Each element is read as a Long, so one non-integral value makes the entire parse
             * fail.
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
                // The whole reply is parsed in one pass. One field of the wrong type therefore
                // drops every device, not just the bad entry, and data is left as it was.
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public RequestData data = new RequestData();


    @Override
    public boolean build() {
        // Gson writes the device list at this moment, so entries added to data after build() are
        // not part of the string passed to buildSaasApi.
        return buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", new Gson().toJson(data), "1370250");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
