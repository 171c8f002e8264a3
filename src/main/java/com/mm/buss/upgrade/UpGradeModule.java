/*
 * Entry point for device upgrade actions: status and version queries start background tasks that
 * report to the given listeners, while starting an upgrade is passed straight to UpGradeServer.
 * The instance is created on first call and reused after that.
 */
package com.mm.buss.upgrade;

import com.mm.db.Device;
import com.mm.easy4IpApi.IAppListener;

import java.util.List;

public class UpGradeModule {

    private static UpGradeModule mInstance;

    public static UpGradeModule instance() {
        if (mInstance == null) {
            mInstance = new UpGradeModule();
        }
        return mInstance;
    }

    /**
     * 查询设备状态
     * @param device
     * @param queryDeviceStatueListener
     */
    public void queryDeviceStatue(Device device,
                                  QueryDeviceStatusTask.QueryDeviceStatueListener queryDeviceStatueListener) {
        QueryDeviceStatusTask task = new QueryDeviceStatusTask(device, queryDeviceStatueListener);
        // Each call builds a new task, since an AsyncTask instance can be executed only once.
        task.execute();
    }

    /**
     * 查询设备版本
     * @param deviceSNs
     * @param queryDeviceVersionListener
     */
    public void queryDeviceVersion(List<String> deviceSNs,
                                   QueryDeviceVersionTask.QueryDeviceVersionListener queryDeviceVersionListener) {
        QueryDeviceVersionTask task = new QueryDeviceVersionTask(deviceSNs, queryDeviceVersionListener);
        task.execute();
    }

    /**
     * 开始升级
     * @param device
     * @param upLoadName
     * @param listener
     */
    public void startUpgrade(Device device,
                             String upLoadName, IAppListener listener) {
        // No task is created here, so the API call is made on the calling thread, and the listener
        // is handed on to the API.
        UpGradeServer.instance().startUpgrade(device, upLoadName, listener);
    }
}
