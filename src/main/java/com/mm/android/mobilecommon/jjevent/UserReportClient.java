/*
 * Sends user and tourist event-log reports through one shared TelberenClient with a fixed 5000 ms
 * timeout. setHostUrl sets the server. send passes the request to sendWithTimeout, which logs the
 * request and the response around the inherited request call. EventUploader's user and tourist
 * paths call send.
 */
package com.mm.android.mobilecommon.jjevent;

import android.text.TextUtils;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.mobilecommon.utils.HsLogger;

import java.io.IOException;

class UserReportClient extends TelberenClient {

    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built instance.
     */
    private static volatile UserReportClient instance;
    private final int timeout = 5000;

    private UserReportClient() {
    }

    public static UserReportClient getInstance() {
        if (instance == null) {
            synchronized (UserReportClient.class) {
                if (instance == null) {
                    instance = new UserReportClient();
                }
            }
        }
        return instance;
    }

    public void setHostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            HsLogger.log("cacheLog", "_", getClass().getSimpleName(), Long.valueOf(Thread.currentThread().getId()), "setHost ", " need config logreport host for_project");
            return;
        }
        super.setHost(url, url.contains(":443") ? 1 : 0);
    }

    <T extends TelberenResponse> T send(TelberenRequest request) {
        return sendWithTimeout(request, timeout);
    }

    /**
     * Returns null without contacting the server when req is null. The cast to T is unchecked, so
     * the caller's declared response type must match what request returns.
     */
    private <T extends TelberenResponse> T sendWithTimeout(TelberenRequest req, int timeout) {
        T result = null;
        if (req != null) {
            try {
                HsLogger.log("JJEvent-->", "TelberenResponse REQUEST Start =" + req.getClass().getSimpleName());
                result = (T) super.request(req, timeout);
                HsLogger.log("JJEvent-->", "TelberenResponse REQUEST End ContentType=" + req.getContentType() + " body= " + req.getBody() + "-----Method=" + req.getMethod() + "-----Uri=" + req.getUri());
            } catch (IOException e) {
                HsLogger.log("JJEvent-->",e.getMessage());
                // Rethrown as EventException, which send does not declare; EventUploader catches
                // it as a plain Exception and keeps the rows.
                throw new EventException(e);
            }
        }
        if(result !=null){
            HsLogger.log("JJEvent-->",
                    "TelberenResponse RESPONSE NAME =" + result.getClass().getName() +
                            "-----body=" + result.getBody() +
                            "-----code=" + result.getCode() +
                            "-----desc=" +result.getDesc());
        }
        return result;
    }


}
