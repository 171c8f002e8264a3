package com.mm.android.easy4ip.devices;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Properties;

/** Signs in and adds the stand-in device to the account, as adding a device does. */
final class DeviceSettingsTestSupport {

    private DeviceSettingsTestSupport() {
    }

    /** Signs in, binds the stand-in device in the cloud and stores it; returns its serial. */
    static String signInWithDevice() throws Exception {
        return signInWithDevice("");
    }

    /** The same, for a device that lists the given abilities (e.g. "CloudUpgrade,CloudStorage"). */
    static String signInWithDevice(String abilities) throws Exception {
        AppTestSupport.signIn();
        Properties p = AppTestSupport.standIn();
        Device device = new Device();
        device.setSN(p.getProperty("device.serial"));
        device.setDeviceName(p.getProperty("device.name"));
        device.setUserName(p.getProperty("device.user"));
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        device.setPort(p.getProperty("device.port"));
        device.setChannelCount(1);
        device.setAlarmSunscription("true");
        device.setCapacity(abilities);
        Easy4IpComponentApi.instance().BindDevice(ParseUtil.parseDeviceToJSON(device).toString());
        DeviceManager.instance().addDevice(device);
        return device.getSN();
    }

    /** The device as the cloud lists it to the signed-in account. */
    static JSONObject cloudDevice(String sn) throws Exception {
        JSONArray list = new JSONObject(Easy4IpComponentApi.instance().GetDeviceList(0, 100)).getJSONArray("Devices");
        for (int i = 0; i < list.length(); i++) {
            if (sn.equals(list.getJSONObject(i).getString("DevSN"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** A device password as the account keeps it, readable again. */
    static String decrypt(String stored) {
        return Easy4IpComponentApi.instance().AesDecrypt(Logic.instance().getUserPwd(), stored);
    }
}
