/*
 * Reads a device's alarm output states through NetSDK in two passes: a query with a null array
 * first yields the channel count, then that many ALARM_CONTROL objects are allocated and filled by
 * a second query. doTask returns 0 on success or NetSDK's last error code. onPostExecute passes
 * that code, the device serial and the array to the listener.
 */
package com.mm.buss.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.base.BaseTask;
import com.mm.db.Device;

@SuppressLint("UseValueOf")
public class QueryAlarmOutStateTask extends BaseTask {
    
    private OnQueryAlarmOutStateListener mListener;
	private ALARM_CONTROL[] mAlarmCtrol;
    
    public QueryAlarmOutStateTask(Device loginDevice_, OnQueryAlarmOutStateListener listener_) {
        mLoginDevice = loginDevice_;
        mListener = listener_;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle_, String... params) {
        
       // tmp is passed to the first query, and its value afterwards sizes the array.
       Integer tmp = new Integer(0);
       Integer ret = 0;
       // type 2: alarm output channels
       if(!INetSDK.QueryIOControlState(loginHandle_.handle, 2, null, tmp, 5000))
       {
           ret = INetSDK.GetLastError();
       }else
       {
           // The array starts with null slots, so each element is constructed before the second
           // query fills it.
           mAlarmCtrol = new ALARM_CONTROL[tmp];
           for(int i=0; i < mAlarmCtrol.length; i++)
           {
               mAlarmCtrol[i] = new ALARM_CONTROL();
           }
           // A failure here returns the error but keeps the allocated array.
           if(!INetSDK.QueryIOControlState(loginHandle_.handle, 2, mAlarmCtrol, tmp, 5000))
           {
               ret = INetSDK.GetLastError();
           }
       }
       return ret;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // The array is null when the count query failed.
            mListener.onQueryResult(result, mLoginDevice.getSN(), mAlarmCtrol);
        }
    }
    
    public interface OnQueryAlarmOutStateListener {
        void onQueryResult(int result_, String key, ALARM_CONTROL[] controls);
    }
}
