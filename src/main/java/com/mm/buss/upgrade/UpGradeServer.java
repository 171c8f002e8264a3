/*
 * Wraps the cloud API calls behind device upgrades: reading upgrade progress, asking whether new
 * versions exist, and starting an upgrade. Before each device-level call, the device's stored
 * password is decrypted with AesDecrypt, which is given the logged-in user's password. The version
 * query turns the serial list into JSON, sends it and parses the reply into the caller's list.
 * UpGradeModule and both query tasks share the one instance created on first use.
 */
package com.mm.buss.upgrade;

import com.mm.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;
import com.mm.params.DeviceVersion;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**服务
 */
public class UpGradeServer {
    private static UpGradeServer mInstance;

    /**
     * 1、查看升级状态
     * @param device
     * @return
     */
    public String queryDeviceStatues(Device device) {
        // A null device gives a null status, which QueryDeviceStatusTask handles like an empty one
        // and answers with 60002.
        if (device == null) {
            return null;
        }
        String statue = Easy4IpComponentApi.instance().QueryDeviceUpgradeProgress(device.getUserName(),
                Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), device.getPassWord()),
                device.getSN());
        return statue;
    }

    /**
     * 2、查询设备是否存在新版本
     * @param deviceSNs
     * @param deviceVersions
     * @return
     */
    public int queryDeviceVersion(List<String> deviceSNs,
                                  List<DeviceVersion> deviceVersions) {
        int errorCode;
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (String deviceSN : deviceSNs) {
                array.put(deviceSN);
            }
            // The request body is {"DeviceSN": [serials]}; e.g. serials A and B give
            // {"DeviceSN":["A","B"]}.
            json.putOpt("DeviceSN", array);
            String jsonData = Easy4IpComponentApi.instance().getDeviceVersion(json.toString());
            // A null or empty reply is treated as failure: the API's stored error code is returned
            // and deviceVersions is not touched; otherwise the parser's code is returned.
            if (jsonData == null || jsonData.length() == 0) {
                errorCode = Easy4IpComponentApi.instance().GetErrorCode();
            } else {
                errorCode = ParseUtil.parseJSONToDeviceVersion(jsonData, deviceVersions);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException raised in this block is reported as 60004.
            errorCode = 60004;
        }
        return errorCode;
    }

    /**
     * 3、升级所需的bin文件上传到服务器
     * @param device
     * @param upLoadName
     * @param listener
     */
    public void startUpgrade(Device device, String upLoadName, IAppListener listener) {
        // Uses the same credential decryption as queryDeviceStatues; upLoadName and listener are
        // passed straight through.
        Easy4IpComponentApi.instance().startUpgrade(device.getUserName(),
                Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), device.getPassWord()),
                device.getSN(), upLoadName, listener);
    }


    public static UpGradeServer instance() {

        if (mInstance == null) {
            mInstance = new UpGradeServer();
        }
        return mInstance;
    }
}
