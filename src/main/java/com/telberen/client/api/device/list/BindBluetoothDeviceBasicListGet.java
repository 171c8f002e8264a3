/*
 * Fetches a basic device list under device.list.BindBluetoothDeviceBasicListGet. There are no
 * inputs, so the request body is only the placeholder field. Response maps the reply's deviceList
 * array onto entries that each hold a device id, a token and a name.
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

public class BindBluetoothDeviceBasicListGet extends SaasApiRequest {
    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {

        public static class DeviceListElement{
            public String deviceId;
            public String deviceToken;
            public String deviceName;

        }

        /**
         * This is empty by default, so a reply without a deviceList key gives no entries rather
         * than a null list.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;




        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A parse failure is only printed. data keeps its previous value, which is null on
                // a new Response, so callers must check it before reading deviceList.
                e.printStackTrace();
            }

        }
    }

    public RequestData data = new RequestData();


    @Override
    public boolean build() {
        return buildSaasApi("device.list.BindBluetoothDeviceBasicListGet", new Gson().toJson(data), "1344616");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
