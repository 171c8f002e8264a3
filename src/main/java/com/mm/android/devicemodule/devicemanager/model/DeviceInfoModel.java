/*
 * Builds a device's label from the cloud account's device list. A HandlerTask pages through the
 * list until the serial matches, copies the serial, type, SC code and IMEI into a DeviceLabelInfo,
 * and posts message 1 unless release has been called. Accessories come from the device cache
 * instead.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Device data from the cloud account: the label is made from the device as the cloud lists it.
 */
public class DeviceInfoModel implements DeviceDataModel {
    /**
     * Devices asked for per page; a page shorter than this is taken to be the last one.
     */
    private static final int PAGE_SIZE = 100;
    /**
     * Set by release and read on the task's thread, so it is volatile. It only holds back the
     * success message.
     */
    private volatile boolean released;

    @Override
    public void requestDeviceLabel(final String deviceId, final Handler handler) {
        new HandlerTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                JSONObject device = findCloudDevice(deviceId);
                DeviceLabelInfo info = new DeviceLabelInfo();
                // A missing DevSN falls back to the id that was asked for; the other fields become
                // empty strings.
                info.setDeviceId(device.optString("DevSN", deviceId));
                info.setType(device.optString("DevType", ""));
                info.setCode(device.optString("SCCode", ""));
                info.setImei(device.optString("IMEI", ""));
                if (!released && handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /**
     * The accessories of a cached device; empty when the device is not cached.
     */
    public List<DHAp> getApList(String deviceId) {
        DHDevice device = ProviderRouter.getDeviceCacheManager().getDevice(deviceId);
        return device == null ? new ArrayList<DHAp>() : device.getAps();
    }

    @Override
    public void release() {
        released = true;
    }

    private static JSONObject findCloudDevice(String deviceId) throws BusinessException {
        Easy4IpComponentApi api = Easy4IpComponentApi.instance();
        try {
            // Example with 250 devices and no match: pages 0 and 1 hold 100 each and page 2 holds
            // 50, so the search stops there with 40111.
            for (int page = 0; ; page++) {
                JSONObject reply = new JSONObject(api.GetDeviceList(page, PAGE_SIZE));
                JSONArray devices = reply.optJSONArray("Devices");
                // A reply without a Devices array counts as a failed call and carries the API's
                // last error code.
                if (devices == null) {
                    throw new BusinessException(api.GetErrorCode());
                }
                for (int i = 0; i < devices.length(); i++) {
                    // Serials match regardless of case.
                    if (deviceId.equalsIgnoreCase(devices.getJSONObject(i).optString("DevSN"))) {
                        return devices.getJSONObject(i);
                    }
                }
                if (devices.length() < PAGE_SIZE) {
                    throw new BusinessException(40111, "device not bound");
                }
            }
        } catch (JSONException e) {
            // Unparsable JSON is rethrown as a BusinessException.
            throw new BusinessException(e);
        }
    }
}
