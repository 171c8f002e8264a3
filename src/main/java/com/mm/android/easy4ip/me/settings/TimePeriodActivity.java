/*
 * Lets the user edit a start and an end time, each shown as "HH:mm" text with a 24-hour picker
 * below it. Values come in through the "fromPeriod" and "toPeriod" extras, and picker changes
 * rewrite the texts. Saving hands the two texts to TimePeriodPresenter, which also receives the
 * title and row clicks. The presenter reports back through onPeriodClick, onSaveResult and the
 * other TimePeriodView callbacks, and a successful save returns beginTime and endTime to the
 * caller.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.presenter.TimePeriodPresenter;
import com.mm.android.easy4ip.me.settings.view.TimePeriodView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePeriodActivity extends BaseTitleActivity implements TimePeriodView {

    /**
     * The type values onPeriodClick switches on, one per row.
     */
    public static final int FROM_PICKER = 0;
    public static final int TO_PICKER = 1;

    private TimePeriodPresenter presenter;

    @ViewInject(R.id.me_settings_period_title)
    private CommonTitle titleBar;

    @ViewInject(R.id.period_from_layout)
    private RelativeLayout fromLayout;

    @ViewInject(R.id.period_to_layout)
    private RelativeLayout toLayout;

    @ViewInject(R.id.period_from_time)
    private TextView fromTimeText;

    @ViewInject(R.id.period_to_time)
    private TextView toTimeText;

    @ViewInject(R.id.period_from_time_picker)
    private TimePicker fromTimePicker;

    @ViewInject(R.id.period_to_time_picker)
    private TimePicker toTimePicker;

    /**
     * A true flag means the picker is closed and the next tap on its row opens it.
     */
    private boolean fromPickerShown = true;
    private boolean toPickerShown = true;

    private String fromPeriod;
    private String toPeriod;

    private int fromHour;
    private int fromMinute;
    private int toHour;
    private int toMinute;

    private void init() {
        titleBar.setRightIcon(R.drawable.common_save_selector);
        presenter = new TimePeriodPresenter(this, this);
        titleBar.setLeftListener(presenter);
        titleBar.setRightListener(presenter);
        fromLayout.setOnClickListener(presenter);
        toLayout.setOnClickListener(presenter);

        titleBar.findViewById(R.id.title_right).setTag("meMessageRemindPeriod");
    }

    private void initData() {
        // Both extras are required, with the hour before the colon and the minute after it, so
        // "08:30" gives 8 and 30. Missing extras, or a value without a colon, throw here.
        Bundle bundle = getIntent().getExtras();
        fromPeriod = bundle.getString("fromPeriod");
        toPeriod = bundle.getString("toPeriod");
        fromTimeText.setText(fromPeriod);
        toTimeText.setText(toPeriod);
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);

        //init picker
        String[] fromParams = fromPeriod.split(":");
        String[] toParams = toPeriod.split(":");
        fromHour = Integer.parseInt(fromParams[0]);
        fromMinute = Integer.parseInt(fromParams[1]);
        toHour = Integer.parseInt(toParams[0]);
        toMinute = Integer.parseInt(toParams[1]);

        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);

        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Formats through a Date so single digits are padded: 7 and 5 become "07:05". Save
                // reads the text, not the picker.
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String time = dateFormat.format(date);
                fromTimeText.setText(time);
            }
        });

        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Date date = new Date();
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String time = dateFormat.format(date);
                toTimeText.setText(time);
            }
        });
    }

    @Override
    public void onSaveResult(int errorType, String fromPeriod, String toPeriod) {
        hideProgressDialog();
        // Only errorType 1 returns the two times with RESULT_OK and closes; any other value only
        // hides the progress dialog and leaves the screen open.
        if (errorType == 1) {
            Intent intent = new Intent();
            intent.putExtra("beginTime", fromPeriod);
            intent.putExtra("endTime", toPeriod);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onPeriodClick(Context context, int type) {
        // Opening one picker hides the other and resets its flag, so at most one is visible. For
        // example: tap From and From opens; tap To and From closes while To opens; tap To again
        // and To closes.
        switch (type) {
            case FROM_PICKER:
                if (fromPickerShown) {
                    fromTimePicker.setVisibility(View.VISIBLE);
                    toTimePicker.setVisibility(View.GONE);
                    fromPickerShown = false;
                    toPickerShown = true;
                } else {
                    fromTimePicker.setVisibility(View.GONE);
                    fromPickerShown = true;
                }
                break;

            case TO_PICKER:
                if (toPickerShown) {
                    fromTimePicker.setVisibility(View.GONE);
                    toTimePicker.setVisibility(View.VISIBLE);
                    toPickerShown = false;
                    fromPickerShown = true;
                } else {
                    toTimePicker.setVisibility(View.GONE);
                    toPickerShown = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void showMessage(int code) {
        showToast(code);
    }

    @Override
    public void showMessage(int msgId, int titleId) {
        showToast(getString(titleId) + ": " + getString(msgId));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onSaveClick() {
        showProgressDialog("", false);
        // Sends the displayed texts, which the picker listeners keep in step with the pickers.
        presenter.savePeriod(fromTimeText.getText().toString(), toTimeText.getText().toString());
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout comes before the base onCreate. init registers the presenter, then initData
        // fills the texts and pickers from the extras.
        setContentView(R.layout.me_settings_period);
        super.onCreate(savedInstanceState);
        init();
        initData();
    }
}
