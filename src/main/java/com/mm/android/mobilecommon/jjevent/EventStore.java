/*
 * Single entry point the uploader uses for stored events; each call is forwarded to one EventDao,
 * built on first use with PlayCommand's context.
 */
package com.mm.android.mobilecommon.jjevent;

import android.accounts.AccountManager;

import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.List;

class EventStore {

    private static volatile EventStore instance = null;
    private EventDao dao;

    private EventStore() {
        dao = new EventDao(PlayCommand.getContext());
    }

    public static EventStore getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new EventStore();
                }
            }
        }
        return instance;
    }

    public boolean saveEvent(EventBean event) {
        return dao.saveEvent(event);
    }

    public void deleteEvents(List<EventBean> events) {
        dao.deleteEvents(events);
    }

    public List<EventBean> queryEvents(long count,String group) {
        return dao.queryEvents(count,group);
    }

    public void deleteExpired() {
        // The cutoff is now minus retentionMillis (86,400,000 ms): at 1,700,000,000,000 ms the
        // cutoff is 1,699,913,600,000, and older rows are deleted.
        String oldestTime = String.valueOf(System.currentTimeMillis() - EventConfig.retentionMillis);
        dao.deleteBefore(oldestTime);
    }


}
