package com.mm.android.logic.utility;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.StringUtility;

/** What the device tells about itself. */
public class DeviceUtil {

    /** The device's type (model) as it reports it, "" when it can't be asked. */
    public static String getDeviceType(String sn) {
        Device device = DeviceManager.instance().getDeviceBySN(sn);
        if (device == null) {
            return "";
        }
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        SDKDEV_VERSION_INFO version = new SDKDEV_VERSION_INFO();
        if (handle.handle == 0 || !INetSDK.QueryDevState(handle.handle, 15, version, 5000)) {
            return "";
        }
        return StringUtility.byteArray2String(version.szDevType);
    }
}
