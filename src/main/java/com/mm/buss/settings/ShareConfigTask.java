/*
 * Shares a device with another account, or withdraws that share, through the cloud API in a
 * background task, and reports the raw return code to a listener. The isShare flag fixed at
 * construction picks between the two calls; both receive the same user ID, device serial and
 * target account.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**设置设备共享
 */
public class ShareConfigTask extends AsyncTask<String, Integer, Integer> {
    private boolean mIsShare;
    private OnShareConfigResultListener mListener;
    private String mDeviceSN;
    private String mToAccount;
    private int mUserID;

    public interface OnShareConfigResultListener {
        void onShareConfigResult(int result);
    }

    public ShareConfigTask(boolean isShare,
                           int userID,
                           String cid,
                           String account,
                           OnShareConfigResultListener listener) {
        mListener = listener;
        mIsShare = isShare;
        mDeviceSN = cid;
        mToAccount = account;
        mUserID = userID;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // true posts the share and false cancels it; e.g. new ShareConfigTask(false, id, sn, acct,
        // l) calls CancelDeviceShareInfo(id, sn, acct).
        int result = mIsShare ?
                Easy4IpComponentApi.instance().PostDeviceShareInfo(mUserID, mDeviceSN, mToAccount) :
                Easy4IpComponentApi.instance().CancelDeviceShareInfo(mUserID, mDeviceSN, mToAccount);
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onShareConfigResult(result);
        }
    }
}
