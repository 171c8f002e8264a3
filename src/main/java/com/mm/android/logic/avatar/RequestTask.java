/*
 * Sends one request through the SaaS provider on a background thread, with `params[0]`,
 * `params[1]` and 10000 as arguments, then reports the Boolean outcome to an optional callback on
 * the main thread.
 */
package com.mm.android.logic.avatar;

import android.os.AsyncTask;

import com.mm.android.router.ProviderRouter;

public class RequestTask extends AsyncTask<String, Integer, Boolean> {
    public interface BooleanCallback{
        void onResult(boolean success);
    }

    private BooleanCallback callback;

    public RequestTask(BooleanCallback callback){
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        notifyResult(b);
    }

    /**
     * Any exception, including one from passing fewer than two params, turns into a false result.
     */
    protected Boolean doRequest(String... params){
        Boolean result;
        try {
            result = ProviderRouter.getSaasProvider().sendRequest(params[0], params[1], 10000);
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    protected void notifyResult(Boolean result){
        if(callback != null){
            callback.onResult(result);
        }
    }
}
