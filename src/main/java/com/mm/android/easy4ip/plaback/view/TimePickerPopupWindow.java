/*
 * Shows a popup with a 24-hour time picker and confirm and cancel buttons, both handled by the
 * popup's own onClick. setSelectedDate stores the date and moves the picker to its hour and
 * minute. On confirm, a copy of the stored calendar takes the picker's hour and minute and goes to
 * the listener; any other click dismisses.
 */
package com.mm.android.easy4ip.plaback.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.mm.android.easy4ip.R;

import java.util.Calendar;
import java.util.Date;

/**
 * An hour and minute picker in a popup. Confirm reports the date it was opened with, at the picked
 * hour and minute.
 */
public class TimePickerPopupWindow extends PopupWindow implements View.OnClickListener {

    private final TimePicker mTimePicker;
    /**
     * Defaults to the moment of construction, so confirming before setSelectedDate reports that
     * day at the picked time.
     */
    private Calendar mSelected = Calendar.getInstance();
    private onTimeChanedListener mListener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.playback_timepicker_popup, null), width, height);
        View view = getContentView();
        mTimePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // The picker then yields 0 to 23, the same range as HOUR_OF_DAY, so its values go into the
        // calendar unchanged.
        mTimePicker.setIs24HourView(true);
        view.findViewById(R.id.time_picker_confirm).setOnClickListener(this);
        view.findViewById(R.id.time_picker_cancel).setOnClickListener(this);
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(Date date) {
        mSelected = Calendar.getInstance();
        mSelected.setTime(date);
        mTimePicker.setCurrentHour(mSelected.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(mSelected.get(Calendar.MINUTE));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.time_picker_confirm) {
            if (mListener != null) {
                // The clone leaves mSelected as set, so each confirm starts again from the stored
                // date; seconds and milliseconds keep the stored values, e.g. a stored 09:30:15
                // and a pick of 14:05 give 14:05:15 on that day.
                Calendar picked = (Calendar) mSelected.clone();
                picked.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                picked.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                mListener.onTimePickerConform(picked.getTime());
            }
        } else {
            // Any click other than confirm, which is only cancel, closes the popup; confirm leaves
            // it open.
            dismiss();
        }
    }

    public interface onTimeChanedListener {
        void onTimePickerConform(Date date);
    }
}
