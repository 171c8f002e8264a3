/*
 * Reads a device's hard-disk state through the device SDK, using the login handle that BaseTask
 * passes to doTask, then gives the result code and the filled state object to a listener. doTask
 * fills mDiskState in place, and onPostExecute hands over that same object.
 */
package com.mm.buss.settings;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

/**查询磁盘信息
 */
public class QueryDiskInfoTask extends BaseTask {

    public interface OnQueryDiskListener {
        void OnDiskInfo(int result, SDK_HARDDISK_STATE disk);
    }

    private SDK_HARDDISK_STATE mDiskState;
    private OnQueryDiskListener mListener;

    public QueryDiskInfoTask(Device device, OnQueryDiskListener listener) {
        mListener = listener;
        mLoginDevice = device;
        mDiskState = new SDK_HARDDISK_STATE();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {

        // state type 4: hard disk state
        if (!INetSDK.QueryDevState(handle.handle,
                4,
                mDiskState, 3000)) {
            // A failed query returns the SDK's last error and success returns 0; the listener gets
            // mDiskState in both cases, so on failure it may still hold its freshly constructed
            // values.
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.OnDiskInfo(result, mDiskState);
        }
    }
}
