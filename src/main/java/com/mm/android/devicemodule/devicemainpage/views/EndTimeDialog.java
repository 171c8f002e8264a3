package com.mm.android.devicemodule.devicemainpage.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mm.android.devicemodule.R;

import java.util.Calendar;

/**
 * Asks until when a live share stays open: a date and a time, one hour from now at first. Confirm
 * tells the confirm listener, which reads the chosen moment with getEndTime, and closes the
 * dialog; cancel only closes it.
 */
public class EndTimeDialog extends DialogFragment {
    private View.OnClickListener confirmListener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_end_time_dialog, container, false);
        datePicker = (DatePicker) view.findViewById(R.id.end_date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.end_time_picker);
        timePicker.setIs24HourView(true);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, 1);
        datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
        view.findViewById(R.id.end_time_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.end_time_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * The chosen end in seconds since 1970, or 0 when it is not in the future (or nothing is shown).
     */
    public long getEndTime() {
        if (datePicker == null || timePicker == null) {
            return 0;
        }
        Calendar end = Calendar.getInstance();
        end.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        long seconds = end.getTimeInMillis() / 1000;
        return seconds > System.currentTimeMillis() / 1000 ? seconds : 0;
    }
}
