/*
 * Logs in to the UAD service with an account and password, then uploads an alarm configuration for
 * a device. The result is 20000 only when both steps return 20000. Per the inline comments, params
 * are [0] serial, [1] account, [2] password and [3] alarm JSON. The listener also gets back the
 * action value given to the constructor.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.easy4IpApi.Easy4IpComponentApi;

public class AlarmPushTask extends AsyncTask<String, Integer, Integer> {

    private AlarmPushListener mListener;
    /**
     * Not used in the work; it is passed back so the caller can match the callback to its request.
     */
    private int mAction = -1;

    public AlarmPushTask(AlarmPushListener listener, int action){
        this.mListener = listener;
        this.mAction = action;
    }

    @Override
    protected Integer doInBackground(String... params) {
        Log.i("info", params[1]+"---"+params[3]);
        Integer result0 = Easy4IpComponentApi.instance().LoginUAD(params[1],params[2]);//账号，密码
        Log.i("info","result0:"+result0);
        Integer result = -1;
        // A failed login returns its own code and skips the upload.
        if(result0 !=20000){
            result = result0;
        }else {
            Integer result1 = Easy4IpComponentApi.instance().UploadAlarmCfg2UAD(params[0],params[3]);//SN,Alarm JSON
            Log.i("info","result1:"+result1);
            // A failed upload returns the upload's code.
            if(result1 != 20000){
                 result = result1;
            }else {
                result = 20000;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.pushCallback(result,mAction);
        }
    }

    public interface AlarmPushListener {
        void pushCallback(int result,int action);
    }

}
