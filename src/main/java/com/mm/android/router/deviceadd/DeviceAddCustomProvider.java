package com.mm.android.router.deviceadd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

/**
 * What adding and setting up a device needs from the app: the P2P login check, the time zone
 * and summer time pages and their saving, the device password, the FAQ page and the error texts.
 */
public interface DeviceAddCustomProvider extends BaseProvider {

    /**
     * Runs the tasks still queued at once.
     */
    void runPendingTask();

    /**
     * Logs in to the device through P2P; the handler gets message 1 with the error code, 0 when
     * the login worked.
     */
    void loginP2PDevice(String sn, String psw, Handler handler);

    int getLastError();

    void setChannelCount(int channelCount);

    /**
     * The message text of an error code.
     */
    String getErrorMessage(int errorCode);

    String getCityNameByTimeZone(String timeZone);

    void openTimeZoneSelector(Activity activity);

    void openSummerTimeSelector(Activity activity, String startTime, String endTime, String deviceId);

    String parseCityFromIntent(Intent data);

    void saveDeviceTimeSettings(String deviceId, int type, boolean isSummerTime, String startTimeStr, String endTimeStr);

    void openFaq(Context context);

    void updateDevicePassword(String deviceId, String newPwd);

    void openMainActivity(Context context);

    void addP2PDevice(DeviceAddInfo deviceAddInfo);

    String getCacheDir();
}
