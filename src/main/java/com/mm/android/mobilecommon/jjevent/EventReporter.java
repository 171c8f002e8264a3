package com.mm.android.mobilecommon.jjevent;

import android.text.TextUtils;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The modules' entry to event reporting. Each event is stored in log_report.db and the store is
 * then offered to EventUploader, which sends a group once it holds a full batch. Storing and
 * sending run on one background thread, in the order the events came.
 */
public class EventReporter {
    static final String GROUP_USER = "userEventLog";
    static final String GROUP_CLIENT = "clientEventLog";

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * A user action: type is the event id, object the page and name the control.
     */
    public static void reportEvent(final String type, final String object, final String name) {
        final long now = System.currentTimeMillis();
        store(EventUtils.createEvent(type, now, now, null, object, name, GROUP_USER));
    }

    /**
     * A client log line: type names the log, content is its text.
     */
    public static void report(final String type, final String content) {
        final long now = System.currentTimeMillis();
        store(EventUtils.createEvent(type, now, now, content, null, null, GROUP_CLIENT));
    }

    /**
     * Offers both groups to the uploader again, e.g. once the network is back.
     */
    public static void report() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                EventUploader.getInstance().upload(GROUP_USER);
                EventUploader.getInstance().upload(GROUP_CLIENT);
            }
        });
    }

    /**
     * Sets the hosts ("ip:port") of the user log and client trace log reports. Uploads wait
     * (EventConfig.paused) until the user log host is known.
     */
    public static void setReportServers(String logReport, String traceLogReport) {
        UserReportClient.getInstance().setHostUrl(logReport);
        ClientReportClient.getInstance().setHostUrl(traceLogReport);
        EventConfig.paused = TextUtils.isEmpty(logReport);
        report();
    }

    private static void store(final EventBean event) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if (PlayCommand.getContext() == null) {
                    return;
                }
                EventStore.getInstance().saveEvent(event);
                EventUploader.getInstance().upload(event.getGroup());
            }
        });
    }
}
