/*
 * Takes one full batch of stored events for a group, sends it to the report server and deletes the
 * stored rows. upload first checks the pause flag, the context, the network and the upload flag,
 * then reads a batch from EventStore. It routes group "clientEventLog" through convertEvent and
 * ClientReportClient. Other groups go through UserReportClient as a user or tourist report, chosen
 * by a stored preference. Every sender swallows send errors.
 */
package com.mm.android.mobilecommon.jjevent;

import android.content.Context;
import android.text.TextUtils;

import com.telberen.client.api.log.event.ClientEventLogReport;
import com.telberen.client.api.log.event.TouristEventLogReport;
import com.telberen.client.api.log.event.UserEventLogReport;
import com.mm.android.mobilecommon.jjevent.bean.ErrorJsonEvent;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.support.ConnectionChecker;
import com.mm.android.mobilecommon.jjevent.support.ContentEncoder;
import com.mm.android.mobilecommon.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class  EventUploader {

    /**
     * Synchronized, so concurrent calls for different groups run one after another on the shared
     * instance.
     */
    public synchronized void upload(String grouoName) {
        if (EventConfig.paused) {
            return;
        }

        Context context = PlayCommand.getContext();
        if (context == null) {
            return;
        }

        boolean connected = ConnectionChecker.isNetworkAvailable(context);
        if (!connected) {
            return;
        }

        if (UploadState.isUploading()) {
            return;
        }

        // queryEvents caps the list at batchSize, so any other size means fewer rows are stored;
        // with batchSize 15, a group holding 14 rows waits until a 15th arrives.
        List<EventBean> events = EventStore.getInstance().queryEvents(EventConfig.batchSize, grouoName);
        if (events == null) {
            return;
        } else if (events.size() != EventConfig.batchSize) {
            return;
        }

        try {
            if(TextUtils.equals("clientEventLog", grouoName) ){
                uploadClientEvents(events);
            }else{
                // Any group other than "clientEventLog" goes to the user or tourist report, and
                // both of those keep only "userEventLog" events.
                if (isUserLoggedIn(context)) {
                    uploadUserEvents(events);
                }  else {
                    uploadTouristEvents(events);
                }
            }
            // Cleared on both the normal path and the exception path so that a failed batch does
            // not block later calls.
            UploadState.setUploading(false);
        } catch (Exception e) {
            e.printStackTrace();
            UploadState.setUploading(false);
        }
    }

    /**
     * Each event is converted in place, and only those still in group "clientEventLog" are passed
     * on to sendClientEvents.
     */
    public void uploadClientEvents(List<EventBean> events) {
        List<EventBean> clientEvents = new ArrayList<>();
        for (EventBean event : events) {
            EventBean converted = convertEvent(event);

            if ("clientEventLog".equals(converted.getGroup())) {
                clientEvents.add(converted);
            }
        }

        ClientEventLogReport request  = new ClientEventLogReport(); //上报客户端行为数据
        List<ClientEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();
        for (EventBean event : clientEvents) {
            ClientEventLogReport.RequestData.LogsElement l = new ClientEventLogReport.RequestData.LogsElement();
            l.type = event.getType();
            l.log = event.getContent();
            logs.add(l);
        }

        request.data.logs = logs;
        sendClientEvents(clientEvents);
    }

    public void uploadUserEvents(List<EventBean> events) {//上报用户行为,登录
         UserEventLogReport request = new UserEventLogReport();
        List<UserEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();

        for(EventBean event: events){
            // Only this group is sent, but on success the whole batch passed in is deleted,
            // including rows of other groups.
            if ("userEventLog".equals(event.getGroup())) {
                UserEventLogReport.RequestData.LogsElement l = new UserEventLogReport.RequestData.LogsElement();
                l.id = event.getType();
                l.startTimestamp = event.getStartTimestamp();
                l.stopTimestamp = event.getStopTimestamp();
                l.object = event.getObject();
                l.name = event.getName();
                if(!TextUtils.isEmpty(event.getContent())){
                    l.content = event.getContent();
                }
                logs.add(l);
            }
        }

        UserEventLogReport.Response response = null;
        try {
            // With no matching events no request is made, response stays null and nothing is
            // deleted.
            if (logs.size() > 0) {
                request.data.logs = logs;
                response = UserReportClient.getInstance().send(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 10000 is the API code this method treats as success; any other code, or a send error,
        // keeps the rows for a later upload.
        if (response != null && response.getApiRetCode() == 10000) {
            //删除本地数据库已上传的日志
            EventStore.getInstance().deleteEvents(events);
        }
    }

    public void uploadTouristEvents(List<EventBean> events) {
        TouristEventLogReport request = new TouristEventLogReport();
        List<TouristEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();

        for(EventBean event: events){
            // Uses the same filter, request fields and delete-on-10000 rule as uploadUserEvents,
            // but builds a tourist report.
            if ("userEventLog".equals(event.getGroup())) {
                TouristEventLogReport.RequestData.LogsElement l =  new TouristEventLogReport.RequestData.LogsElement();
                l.id = event.getType();
                l.startTimestamp = event.getStartTimestamp();
                l.stopTimestamp = event.getStopTimestamp();
                l.object = event.getObject();
                l.name = event.getName();
                if(!TextUtils.isEmpty(event.getContent())){
                    l.content = event.getContent();
                }

                logs.add(l);
            }
        }

        TouristEventLogReport.Response response = null;
        try {
            if (logs.size() > 0) {
                request.data.logs = logs;
                response = UserReportClient.getInstance().send(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response != null && response.getApiRetCode() == 10000) {
            //删除本地数据库已上传的日志
            EventStore.getInstance().deleteEvents(events);
        }
    }

    /**
     * Changes and returns the same bean. A type containing "_AppLogInfo", such as "X_AppLogInfo",
     * simply loses that text and becomes "X". For the other listed types the content must be JSON,
     * and its "type" and "log" values become the new type and the encoded content.
     */
    private EventBean convertEvent(final EventBean event) {
        EventLog.debug("JJEvent-->",event.getGroup());
        String content = event.getContent();
        String type = event.getType();
        if (type != null && (type.contains("AndroidAppSaasApi") || type.contains("_AppLogInfo") || type.contains("_LCSDKLogInfo") || "StreamAppLogInfo".equals(type) || "P2PLogInfo".equals(type))) {
            if (type.contains("_AppLogInfo")) {
                type = type.replace("_AppLogInfo", "");
            } else {
                try {
                    JSONObject json = new JSONObject(content);
                    type = json.getString("type");
                    content = json.getString("log");
                    event.setContent(content != null ? ContentEncoder.encode(content.getBytes()) : "");
                } catch (JSONException e) {
                    EventLog.error("JJEvent-->","invalid " + type);
                    // On bad JSON the type gets "Invalid" appended, so "P2PLogInfo" becomes
                    // "P2PLogInfoInvalid", and the raw content is wrapped in an ErrorJsonEvent.
                    type += "Invalid";
                    ErrorJsonEvent er =  new ErrorJsonEvent();
                    er.errorValue = content ;
                    event.setContent(er.toString());
                    e.printStackTrace();
                }
            }
            event.setType(type);
        }
        return event;
    }

    private void sendClientEvents(List<EventBean> events) {//上报客户端事件
        ClientEventLogReport request = new ClientEventLogReport(); //上报客户端行为数据
        List<ClientEventLogReport.RequestData.LogsElement> logs = new ArrayList<>();


        for (EventBean event : events) {
            ClientEventLogReport.RequestData.LogsElement l = new ClientEventLogReport.RequestData.LogsElement();
            l.type = event.getType();
            l.log = event.getContent();
            logs.add(l);
        }

        // Unlike the user and tourist paths, the events are deleted after the attempt whatever the
        // response, even when the send throws.
        ClientEventLogReport.Response response = null;
        try {
            if (logs.size() > 0) {
                request.data.logs = logs;
                response = ClientReportClient.getInstance().send(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //删除本地数据库已上传的日志
        EventStore.getInstance().deleteEvents(events);
    }


    private boolean isUserLoggedIn(Context context) {
        // A non-empty stored value under "USER_PSW_HELP" counts as logged in.
        String str = PreferenceStore.getInstance(context).getString("USER_PSW_HELP");
        return !TextUtils.isEmpty(str);
    }

    private void flushLogs() {
        EventReporter.report();
    }

    private volatile static EventUploader instance = null;

    private EventUploader() {
    }

    /**
     * With an existing instance this reports through EventReporter; on the first call it only
     * creates the instance.
     */
    public static void refresh() {
        if (instance != null) {
            getInstance().flushLogs();
        } else {
            EventUploader.getInstance();
        }
    }

    public static EventUploader getInstance() {
        if (instance == null) {
            synchronized (PlayCommand.class) {
                if (instance == null) {
                    instance = new EventUploader();
                }
            }
        }
        return instance;
    }
}
