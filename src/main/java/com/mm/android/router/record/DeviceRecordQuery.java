/*
 * queryRecords runs queryPage on the thread pool and posts its outcome to the caller's handler.
 * queryPage asks the device up to three times over the same interval: once for the wanted record
 * type, then for alarm and then motion files. It tags each record of the first list by whether its
 * start time is among the alarm or motion starts. No state is kept between calls; only constants
 * are shared.
 */
package com.mm.android.router.record;

import android.content.Context;
import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQueryParams;
import com.mm.buss.queryrecord.QueryRecodServer;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Record pages of a device reached over a device login (LAN devices): the record files of the
 * channel from the device, tagged alarm or motion records where the device lists them so, a page
 * of at most getPageSize() from the start time.
 */
public class DeviceRecordQuery implements RecordProvider {
    /** Records in one page. */
    public static final int PAGE_SIZE = 30;
    /** The app's record types (QueryRecodServer): all, alarm, motion. */
    private static final int TYPE_ALL = -1;
    /**
     * These values go to queryRecordFiles as the type argument, both for the page and for the
     * start-time sets used to tag records.
     */
    private static final int TYPE_ALARM = 1;
    private static final int TYPE_MOTION = 2;

    @Override
    public void init(Context context) {
        android.util.Log.d("DeviceRecordQuery", "record pages of " + PAGE_SIZE);
    }

    @Override
    public int getPageSize() {
        return PAGE_SIZE;
    }

    @Override
    public void queryRecords(final RecordQueryParams params, final Handler handler) {
        // The device queries block, so they run on a pool thread; the handler delivers the message
        // on its own looper.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                List<RecordInfo> page = new ArrayList<>();
                if (queryPage(params, page)) {
                    handler.obtainMessage(1, page).sendToTarget();
                } else {
                    // GetLastError is read on the same thread right after the refused query; arg2
                    // is always 0.
                    handler.obtainMessage(2, INetSDK.GetLastError(), 0).sendToTarget();
                }
            }
        });
    }

    /** Fills page with the records of the query; false when the device refused it. */
    boolean queryPage(RecordQueryParams params, List<RecordInfo> page) {
        // The params hold millisecond times; the SDK takes NET_TIME, and this start and end serve
        // all three device queries.
        NET_TIME start = TimeUtils.Date2NetTime(new Date(params.getStartTime()));
        NET_TIME end = TimeUtils.Date2NetTime(new Date(params.getEndTime()));
        int wanted = queryType(params.getEventType());
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        // Only this query decides success: the alarm and motion queries below fail quietly into
        // empty sets.
        if (!QueryRecodServer.instance().queryRecordFiles(files, params.getLoginHandle(), params.getChannelIndex(), start, end, wanted)) {
            return false;
        }
        Set<Long> alarms = startsOf(params, start, end, TYPE_ALARM);
        Set<Long> motions = startsOf(params, start, end, TYPE_MOTION);
        // Worked numbers: count 10 gives 10, count 50 gives 30, and count 0 or negative gives 30.
        int max = params.getCount() > 0 ? Math.min(params.getCount(), PAGE_SIZE) : PAGE_SIZE;
        for (NET_RECORDFILE_INFO file : files) {
            // Files past the limit are dropped, not kept for a following page.
            if (page.size() >= max) {
                break;
            }
            long startMillis = TimeUtils.NetTimeToData(file.starttime).getTime();
            long endMillis = TimeUtils.NetTimeToData(file.endtime).getTime();
            RecordInfo record = new RecordInfo();
            // The id is the start in whole seconds, e.g. 1500000123456 ms gives 1500000123.
            record.setId(startMillis / 1000);
            record.setType(RecordInfo.RecordType.DeviceLocal);
            record.setDeviceSnCode(params.getDeviceId());
            // The channel comes from the file as the device reports it, not from the params.
            record.setChannelIndex(String.valueOf(file.ch));
            record.setStartTime(startMillis);
            record.setEndTime(endMillis);
            // Stream type 1 maps to "main"; any other value, 0 included, maps to "extra1".
            record.setStreamType(params.getStreamType() == 1 ? "main" : "extra1");
            record.setUsername(params.username);
            record.setPassword(params.password);
            // Matching is on exact start millis; a file in both sets is tagged alarm because alarm
            // is checked first.
            if (alarms.contains(startMillis)) {
                record.setEventType(RecordInfo.RecordEventType.DeviceEvent);
            } else if (motions.contains(startMillis)) {
                record.setEventType(RecordInfo.RecordEventType.DeviceDetect);
            } else {
                record.setEventType(RecordInfo.RecordEventType.DeviceNormal);
            }
            page.add(record);
        }
        return true;
    }

    /** The app's record type of a query's event type: all but alarm and motion ask for all. */
    private static int queryType(String eventType) {
        RecordInfo.RecordEventType type = RecordInfo.RecordEventType.fromDescription(eventType);
        if (type == RecordInfo.RecordEventType.DeviceEvent) {
            return TYPE_ALARM;
        } else if (type == RecordInfo.RecordEventType.DeviceDetect) {
            return TYPE_MOTION;
        }
        return TYPE_ALL;
    }

    /**
     * Collects the start times, in millis, of the device's files of one type; a refused query
     * yields an empty set, so no record gets that tag.
     */
    private Set<Long> startsOf(RecordQueryParams params, NET_TIME start, NET_TIME end, int type) {
        Set<Long> starts = new HashSet<>();
        List<NET_RECORDFILE_INFO> files = new ArrayList<>();
        if (QueryRecodServer.instance().queryRecordFiles(files, params.getLoginHandle(), params.getChannelIndex(), start, end, type)) {
            for (NET_RECORDFILE_INFO file : files) {
                starts.add(TimeUtils.NetTimeToData(file.starttime).getTime());
            }
        }
        return starts;
    }
}
