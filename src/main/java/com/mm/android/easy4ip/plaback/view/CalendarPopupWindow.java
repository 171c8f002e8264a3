/*
 * Keeps two calendars: mSelected, the picked day with its time of day, and mMonth, the first day
 * of the shown month. Paging changes only mMonth and hands a copy of it to the month listener;
 * record days arrive separately through updateDateData. Tapping a day changes only mSelected. The
 * day grid is rebuilt from mMonth on each notifyDataSetChanged. Confirm reports mSelected even
 * when the shown month has been paged away from it, and it leaves the popup open; only cancel
 * dismisses it here.
 */
package com.mm.android.easy4ip.plaback.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.logic.utility.TimeUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * A month calendar in a popup: the days of the shown month, the days with cloud records marked
 * (from updateDateData, keyed "yyyy-MM"), month paging and a confirm button that reports the picked
 * day with the time of day of the date it was opened with.
 */
public class CalendarPopupWindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private final Context mContext;
    private final TextView mMonthText;
    private final DayAdapter mAdapter = new DayAdapter();
    /** The picked day, holding the time of day of the date given to setSelectedDate. */
    private Calendar mSelected = Calendar.getInstance();
    /** First day of the shown month. */
    private Calendar mMonth = Calendar.getInstance();
    /**
     * Maps a "yyyy-MM" month key to the days of that month that have records, e.g. a value of {3,
     * 17} marks the 3rd and the 17th.
     */
    private HashMap<String, int[]> mDateMap = new HashMap<String, int[]>();
    private onStatueChanedListener mStatueListener;
    private OnMonthChanedListener mMonthListener;

    public CalendarPopupWindow(Context context, int width, int height) {
        // Inflated with no parent view; the width and height passed in set the popup's size.
        super(LayoutInflater.from(context).inflate(R.layout.playback_calendar_popup, null), width, height);
        mContext = context;
        View view = getContentView();
        mMonthText = (TextView) view.findViewById(R.id.calendar_month);
        GridView grid = (GridView) view.findViewById(R.id.calendar_days);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        view.findViewById(R.id.calendar_prev).setOnClickListener(this);
        view.findViewById(R.id.calendar_next).setOnClickListener(this);
        view.findViewById(R.id.calendar_confirm).setOnClickListener(this);
        view.findViewById(R.id.calendar_cancel).setOnClickListener(this);
    }

    public void setOnStatueChangeListener(onStatueChanedListener listener) {
        mStatueListener = listener;
    }

    public void setMonthChange(OnMonthChanedListener listener) {
        mMonthListener = listener;
    }

    /** Picks the day of date and shows its month. */
    public void setSelectedDate(Date date) {
        // A new instance receives the given Date, so the time of day of date is kept and later day
        // picks change this instance only.
        mSelected = Calendar.getInstance();
        mSelected.setTime(date);
        showMonth(mSelected.get(Calendar.YEAR), mSelected.get(Calendar.MONTH));
    }

    /** The days with records, by "yyyy-MM"; the shown month is drawn again. */
    public void updateDateData(HashMap<String, int[]> dateMap) {
        mDateMap = dateMap == null ? new HashMap<String, int[]>() : dateMap;
        mAdapter.notifyDataSetChanged();
    }

    private void showMonth(int year, int month) {
        mMonth = Calendar.getInstance();
        // clear() zeroes the time fields, so mMonth is the start of the 1st rather than the
        // current time on that day.
        mMonth.clear();
        mMonth.set(year, month, 1);
        mMonthText.setText(TimeUtils.Date2String(mMonth.getTime(), "yyyy-MM"));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.calendar_prev || id == R.id.calendar_next) {
            // add carries over into the year, e.g. stepping back from January gives December of
            // the previous year; showMonth then rebuilds mMonth from the new year and month.
            mMonth.add(Calendar.MONTH, id == R.id.calendar_prev ? -1 : 1);
            showMonth(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH));
            if (mMonthListener != null) {
                // A clone, so the listener cannot move the shown month by changing the calendar it
                // receives.
                mMonthListener.changed((Calendar) mMonth.clone());
            }
        } else if (id == R.id.calendar_confirm) {
            if (mStatueListener != null) {
                mStatueListener.onCalendarConform(mSelected.getTime());
            }
        } else {
            // Reached only by the cancel button, the one registered button not handled above.
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int day = mAdapter.getDay(position);
        // Blank cells give a day of 0 or less and are ignored.
        if (day > 0) {
            // Only year, month and day are set, so the time of day from setSelectedDate stays.
            mSelected.set(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), day);
            mAdapter.notifyDataSetChanged();
        }
    }

    private boolean hasRecord(int day) {
        // Looks up the shown month's key on each call and scans its days in order; a month with no
        // entry has no marked days.
        int[] days = mDateMap.get(TimeUtils.Date2String(mMonth.getTime(), "yyyy-MM"));
        if (days != null) {
            for (int d : days) {
                if (d == day) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Blank cells up to the month's first weekday (weeks start on Sunday), then its days. */
    private class DayAdapter extends BaseAdapter {

        private int leading() {
            // DAY_OF_WEEK of the 1st minus SUNDAY (1) is the number of blank cells, e.g. a month
            // that starts on a Wednesday (4) gets 3.
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        int getDay(int position) {
            // Leading blanks give 0 or a negative number, e.g. position 0 with 3 blanks gives -2.
            // The upper check returns 0 past the month's last day, which getCount never reaches.
            int day = position - leading() + 1;
            return day <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? day : 0;
        }

        @Override
        public int getCount() {
            // For example, 3 blanks plus a 31-day month make 34 cells; the last week is not
            // padded.
            return leading() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Object getItem(int position) {
            return getDay(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.playback_calendar_day, parent, false));
            int day = getDay(position);
            text.setText(day > 0 ? String.valueOf(day) : "");
            // A cell is highlighted only when mSelected falls in the shown month on this day, so
            // paging away leaves no cell selected.
            text.setSelected(day > 0 && mSelected.get(Calendar.YEAR) == mMonth.get(Calendar.YEAR)
                    && mSelected.get(Calendar.MONTH) == mMonth.get(Calendar.MONTH)
                    && mSelected.get(Calendar.DAY_OF_MONTH) == day);
            // Resource 0 clears the background, which a recycled cell needs, since it may still
            // carry the record marker.
            text.setBackgroundResource(day > 0 && hasRecord(day) ? R.drawable.playback_calendar_record_day : 0);
            return text;
        }
    }

    /**
     * Receives the picked day on confirm; the popup stays open.
     */
    public interface onStatueChanedListener {
        void onCalendarConform(Date date);
    }

    /**
     * Receives a copy of the first day of the month paged to.
     */
    public interface OnMonthChanedListener {
        void changed(Calendar cal);
    }
}
