/*
 * Carries out user actions on stored events. It can delete all, one or the selected events from
 * EventManager along with their face pictures on storage, mark selected events as read, and count
 * unread events for the main activity. A selection arrives as a BitSet whose indexes match the
 * adapter's positions. After each delete or mark, the matching listener, if one has been set, is
 * notified so the list can refresh.
 */
package com.mm.android.easy4ip.event.controller;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.event.EventsListElement;
import com.mm.android.easy4ip.event.pbinterface.IDeleteAllEvents;
import com.mm.android.easy4ip.event.pbinterface.ISetHasRead;
import com.mm.db.EventManager;
import com.mm.db.Events;
import com.mm.logic.utility.SDCardUtil;
import com.mm.logic.utility.SDsolutionUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsTabController {
  private IDeleteAllEvents mIDeleteAllEvents;
  private ISetHasRead mISetHasRead;

  /**
   * Clears every event record and deletes the folder at path, then notifies the delete listener if
   * one is set.
   */
  public void onDeleteAllEvents(String path) {
    EventManager.instance().deleteAllEvents();
    SDCardUtil.deleteFolder(path);
    if (null != mIDeleteAllEvents) {
      mIDeleteAllEvents.deleteAllEvents();
    }
  }

  /**
   * Deletes one record by id and removes its face-picture files whatever its alarm type, then
   * reports through deleteSelectedEvents.
   */
  public void onDeleteOneEvents(Events events) {
    EventManager.instance().deleteEventItemByID(events.getId());
    deleteFacePic(events);
    if (null != mIDeleteAllEvents) {
      mIDeleteAllEvents.deleteSelectedEvents();
    }
  }

  /**
   * BitSet.size() is the allocated bit count, a multiple of 64, so indexes past the set bits are
   * visited but read as false; every set index must be a valid adapter position.
   */
  public void onDeleteSelectedEvents(BitSet selected, BaseAdapter adapter) {
    for (int i = 0; i < selected.size(); i++) {
      if (selected.get(i)) {
        EventsListElement ele = (EventsListElement) adapter.getItem(i);
        EventManager.instance().deleteEventItemByID(ele.events.getId());
        // Only face-detection events have picture files to remove.
        if ("FaceDetection".equals(ele.events.getAlarmType())) {
          deleteFacePic(ele.events);
        }
      }
    }
    if (null != mIDeleteAllEvents) {
      mIDeleteAllEvents.deleteSelectedEvents();
    }
  }

  /**
   * Rebuilds the same yyyyMMddHHmmss file names that EventsListAdapter uses, so that both the
   * picture and its thumb for this event are removed.
   */
  private void deleteFacePic(Events events) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    Date date = null;
    try {
      date = sdf.parse(events.getAlarmTime());
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    int year = c.get(Calendar.YEAR);
    int month = c.get(Calendar.MONTH) + 1;
    int day = c.get(Calendar.DATE);
    int hour = c.get(Calendar.HOUR_OF_DAY);
    int min = c.get(Calendar.MINUTE);
    int sec = c.get(Calendar.SECOND);
    String detectTime = String.format("%04d%02d%02d%02d%02d%02d", year, month, day, hour, min, sec);
    // Face pictures are stored per device serial number
    String path = SDsolutionUtility.getFaceDetection() + events.getDeviceSN() + "/";
    String urlFace = path + detectTime + ".jpg";
    String urlThumb = path + detectTime + "thumb.jpg";
    SDCardUtil.deleteFolder(urlFace);
    SDCardUtil.deleteFolder(urlThumb);
  }

  /**
   * Marks each selected element through EventManager, then notifies the read listener once, after
   * the loop.
   */
  public void onSetHasRead(BitSet selected, BaseAdapter adapter) {
    for (int i = 0; i < selected.size(); i++) {
      if (selected.get(i)) {
        EventsListElement ele = (EventsListElement) adapter.getItem(i);
        EventManager.instance().setCheckedByID(ele.events);
      }
    }
    if (null != mISetHasRead) {
      mISetHasRead.setHadRead();
    }
  }

  /**
   * Counts events whose checked value is 0 and passes the count to the activity in a Bundle under
   * the key unReadCount.
   */
  public void onUnReadEventsRefresh(MainActivity activity) {
    List<Events> events = EventManager.instance().getAllEvents();
    int numUnRead = 0;
    for (int i = 0; i < events.size(); i++) {
      if (Integer.valueOf(0).equals(events.get(i).getChecked())) {
        numUnRead++;
      }
    }
    Bundle args = new Bundle();
    args.putInt("unReadCount", numUnRead);
    activity.handleFragmentEvent(210, args, -1);
  }

  public void setDeleteAllEvents(IDeleteAllEvents iDeleteAllEvents) {
    mIDeleteAllEvents = iDeleteAllEvents;
  }

  public void setHasRead(ISetHasRead iSetHasRead) {
    mISetHasRead = iSetHasRead;
  }
}
