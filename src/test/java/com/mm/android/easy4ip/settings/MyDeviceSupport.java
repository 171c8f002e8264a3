package com.mm.android.easy4ip.settings;

import android.view.View;

import com.mm.android.easy4ip.AppTestSupport;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.Logic;
import com.mm.logic.utility.ParseUtil;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

/** The stand-in device as the signed-in account has it bound in the stand-in cloud. */
final class MyDeviceSupport {

    private MyDeviceSupport() {
    }

    /** A tap as the user makes it, with time since the last one (the app ignores fast double taps). */
    static void click(View view) throws Exception {
        AppTestSupport.click(view);
    }

    static String serial() throws Exception {
        return AppTestSupport.standIn().getProperty("device.serial");
    }

    /**
     * Binds the stand-in device to the account in the cloud (as another phone would have done),
     * with the given abilities; null leaves them to the cloud (those of standin.properties).
     */
    static void bindInCloud(String name, String capacity) throws Exception {
        Properties p = AppTestSupport.standIn();
        JSONObject json = new JSONObject();
        json.put("DevSN", p.getProperty("device.serial"));
        json.put("DevName", name);
        json.put("User", p.getProperty("device.user"));
        json.put("Token", Easy4IpComponentApi.instance().AesEncrypt(Logic.instance().getUserPwd(), p.getProperty("device.password")));
        json.put("AlarmSubscription", false);
        if (capacity != null) {
            json.put("Capacity", capacity);
        }
        Easy4IpComponentApi.instance().BindDevice(json.toString());
    }

    /** The account's devices as the device list's refresh stores them. */
    static Device loadFromCloud() throws Exception {
        List<Device> devices = new LinkedList<>();
        ParseUtil.parseJSONToDevice(Easy4IpComponentApi.instance().GetDeviceList(0, 50), devices);
        DeviceManager.instance().clearDevices();
        ChannelManager.instance().clearChannels();
        DeviceManager.instance().addDevices(devices);
        ChannelManager.instance().addAllChannels(devices);
        return DeviceManager.instance().getDeviceBySN(serial());
    }
}
