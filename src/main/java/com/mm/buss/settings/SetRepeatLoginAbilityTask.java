/*
 * Turns the account's repeat-login ability on or off through the cloud API in a background task,
 * then hands the raw API code and the requested state to the listener. The same boolean is both
 * sent to the API and echoed back, so the caller can tell which request the code answers.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

/**重复登录设置
 */
public class SetRepeatLoginAbilityTask extends AsyncTask<String, Integer, Integer> {
    private boolean mSetState;
    private OnSetRepeatLoginAbilityResult mListener;

    public interface OnSetRepeatLoginAbilityResult {
        void onSetRepeatLoginAbilityResult(int result, boolean setState);
    }

    public SetRepeatLoginAbilityTask(OnSetRepeatLoginAbilityResult listener, boolean setState) {
        mListener = listener;
        mSetState = setState;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return Easy4IpComponentApi.instance().SetRepeatLoginAbility(mSetState);
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onSetRepeatLoginAbilityResult(result, mSetState);
        }
    }
}
