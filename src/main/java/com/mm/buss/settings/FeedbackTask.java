/*
 * Sends user feedback text and contact details to the cloud as a JSON object, and passes the API's
 * return code to the callback.
 */
package com.mm.buss.settings;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTask extends AsyncTask<String, Integer, Integer> {

    private FeedbackCallback callback;
    private int iUserId;

    public FeedbackTask(int iuserId, FeedbackCallback callback){
        this.iUserId = iuserId;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int err = -1;
        JSONObject jsonObject = new JSONObject();
        try {
            // params[0] is the feedback content and params[1] the contact way; both must be
            // passed.
            jsonObject.put("Content", params[0]);
            jsonObject.put("ContactWay", params[1]);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the task returns -10000 without calling the API.
            return -10000;
        }
        err = Easy4IpComponentApi.instance().UploadFeedback(iUserId, jsonObject.toString());
        Log.i("info", "err=" + err);
        return err;
    }


    @Override
    protected void onPostExecute(Integer result) {
        if (callback != null) {
            callback.callback(result);
        }
    }


    public interface FeedbackCallback {
        void callback(int result);
    }

}
