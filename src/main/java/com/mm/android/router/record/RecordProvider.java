package com.mm.android.router.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.RecordQueryParams;

/**
 * The records of a device channel, a page at a time.
 */
public interface RecordProvider extends BaseProvider {

    /** Records in one page; a shorter page is the last. */
    int getPageSize();

    /**
     * Queries a page of records between the params' start and end, earliest first, off the main
     * thread. The handler gets what 1 with the List of RecordInfo, or what 2 with the device's
     * error code in arg1.
     */
    void queryRecords(RecordQueryParams params, Handler handler);
}
