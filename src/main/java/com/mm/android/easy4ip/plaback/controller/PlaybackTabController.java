/*
 * Holds the start and end of a playback time range and turns date and time choices into callbacks
 * on three listener interfaces, which the UI side sets with the three setters before use. A start
 * date or start time choice stores the start and moves the end to one hour later, then tells
 * ITimeStates about both values. An end choice is kept only if validEndTime accepts it. The open
 * methods forward the current range, or a cloud record list, to IOpenChannel.
 */
package com.mm.android.easy4ip.plaback.controller;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.plaback.pbinterface.IOpenChannel;
import com.mm.android.easy4ip.plaback.pbinterface.IPopwindowStates;
import com.mm.android.easy4ip.plaback.pbinterface.ITimeStates;
import com.mm.db.Channel;
import com.mm.logic.utility.CloudVideo;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlaybackTabController {


    /**
     * Only TYPE_START (1) is tested; showCalendarPopwindow treats any other value, including
     * TYPE_End, as the end side. The fragment's time text views carry the tags 1 and 2 for this.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_End = 2;

    /**
     * Both fields start null until setStartTime/setEndTime or a start selection sets them.
     * selectEndTime reads mStartTime through validEndTime, so a start must be set before any end
     * time is chosen.
     */
    private Date mEndTime;
    private Date mStartTime;

    private ITimeStates mITimeStates;
    private IPopwindowStates mIPopwindowStates;
    private IOpenChannel mIOpenChannel;

    public void setITimeStates(ITimeStates mITimeStates) {
        this.mITimeStates = mITimeStates;
    }

    public void setIPopwindowStates(IPopwindowStates mIPopwindowStates) {
        this.mIPopwindowStates = mIPopwindowStates;
    }

    public void setIOpenChannel(IOpenChannel mIOpenChannel) {
        this.mIOpenChannel = mIOpenChannel;
    }

    /** 显示日历弹出框 */
    public void showCalendarPopwindow(int type) {
        // With no popup listener set, the request is silently dropped.
        if (mIPopwindowStates != null) {
            if (type == TYPE_START)
                mIPopwindowStates.onShowStartCalendar(mStartTime);
            else
                mIPopwindowStates.onShowEndCalendar(mEndTime);
        }
    }

    /** 选择了结束时间的日期 */
    public void selectEndDate(Date date) {
        // The chosen day is not stored here. It only seeds the end time picker, and mEndTime
        // changes later only through selectEndTime.
        if (mIPopwindowStates != null) {
            mIPopwindowStates.onShowEndTimepicker(TimeUtils.clonDate(date));
            mIPopwindowStates.onDismissCalendar();
        }
    }

    /** 选择了开始时间的日期 */
    public void selectStartDate(Date date) {
        mStartTime = TimeUtils.clonDate(date);
        // Any new start resets the end to exactly one hour later, so the range stays valid. For
        // example, a 09:30 start gives a 10:30 end.
        mEndTime = TimeUtils.addDate(mStartTime, Calendar.HOUR_OF_DAY, 1);
        if (mITimeStates != null) {
            mITimeStates.onStartTimeChanged(mStartTime);
            mITimeStates.onEndDateChanged(mEndTime);
        }
        if (mIPopwindowStates != null) {
            mIPopwindowStates.onShowStartTimepicker(mStartTime);
            mIPopwindowStates.onDismissCalendar();
        }
    }

    /** 选择开始时间 */
    public void selectStartTime(Date date) {
        mStartTime = TimeUtils.clonDate(date);
        mEndTime = TimeUtils.addDate(mStartTime, Calendar.HOUR_OF_DAY, 1);
        if (mITimeStates != null) {
            mITimeStates.onStartTimeChanged(mStartTime);
            mITimeStates.onEndDateChanged(mEndTime);
        }
        if (mIPopwindowStates != null) {
            mIPopwindowStates.onDismissTimePicker();
        }
    }

    /** 选择了在结束时间的时间 */
    public void selectEndTime(Date date) {
        // A rejected end leaves mEndTime unchanged and the time picker open. The reason reaches
        // the UI through onInvalid inside validEndTime.
        if (validEndTime(mStartTime, date)) {
            mEndTime = TimeUtils.clonDate(date);
            if (mITimeStates != null)
                mITimeStates.onEndDateChanged(mEndTime);
            if (mIPopwindowStates != null)
                mIPopwindowStates.onDismissTimePicker();
        }
    }

    private boolean validEndTime(Date start, Date end) {
        // res holds a string resource id, and 0 means no error. An equal or earlier end gives
        // playback_time_invalid; a span over 86400 s gives playback_time_too_long. For example,
        // 10:00 to 10:00 the next day is exactly 86400 s and passes, but one second more fails.
        int res = 0;
        if (start.compareTo(end) >= 0)
            res = R.string.playback_time_invalid;
        else {
            long diff = end.getTime() - start.getTime();
            // Integer division drops leftover milliseconds, so a span of 86400.9 s still counts as
            // 86400 and is accepted.
            long seconds = diff / 1000;
            if (seconds > 24 * 3600)
                res = R.string.playback_time_too_long;
        }
        if (res == 0)
            return true;
        else {
            if (mITimeStates != null)
                mITimeStates.onInvalid(res);
            return false;
        }
    }

    /** 打开一个的通道 */
    public void openChannelByItem(Channel channel) {
        // The current mStartTime and mEndTime are passed as they are, whatever the caller last
        // set.
        if (mIOpenChannel != null)
            mIOpenChannel.openChannel(channel,mStartTime,mEndTime);
    }

    /** 打开一个的通道 */
    public void openCloudChannelByItem(ArrayList<CloudVideo> cloudRecordList) {
        if (mIOpenChannel != null)
            mIOpenChannel.openCloudVideo(cloudRecordList);
    }


    public void setStartTime(Date startTime) {
        this.mStartTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.mEndTime = endTime;
    }
}
