/*
 * Lets the user edit a daylight-saving start and end, each as month, day, hour and minute, and
 * returns them to the caller as "MM-dd HH:mm" strings. The two values arrive as the intent extras
 * "from_time" and "to_time". They are parsed into int fields and used to seed, for each end, a
 * date picker with its year column hidden and a 24-hour time picker. Each picker's listeners write
 * into a shared Date and reformat it into the matching text view, so the text views always hold
 * the current choice. The presenter receives the clicks and calls switchPanel to open one panel at
 * a time, and saveAndExit to hand the texts back with RESULT_OK.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.SummerTimePresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ISummerTimeView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Route(path = "/OldDeviceModule/activity/SummerTimeActivity")
public class SummerTimeActivity extends BaseTitleActivity implements ISummerTimeView {
    @ViewInject(id = R.id.device_settings_summertime_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.summer_time_from_layout)
    private RelativeLayout fromLayout;
    @ViewInject(id = R.id.summer_time_to_layout)
    private RelativeLayout toLayout;
    @ViewInject(id = R.id.from_date_time_Layout)
    private LinearLayout fromDateTimeLayout;
    @ViewInject(id = R.id.to_date_time_Layout)
    private LinearLayout toDateTimeLayout;
    @ViewInject(id = R.id.summer_time_from_date)
    private TextView fromDateText;
    @ViewInject(id = R.id.summer_time_to_date)
    private TextView toDateText;
    @ViewInject(id = R.id.from_date_picker)
    DatePicker fromDatePicker;//开始日期时间选择器
    @ViewInject(id = R.id.to_date_picker)
    DatePicker toDatePicker;//结束日期时间选择器
    @ViewInject(id = R.id.from_time_picker)
    TimePicker fromTimePicker;
    @ViewInject(id = R.id.to_time_picker)
    TimePicker toTimePicker;
    private int fromMonth, fromDay;//夏令时开始的月、日
    private int fromHour, fromMinute;//夏令时开始的时、分
    private int toMonth, toDay;//夏令时结束的月、日
    private int toHour, toMinute;//夏令时结束的时、分
    /**
     * True means the next switchPanel call for the start side shows its panel; false means that
     * call hides it.
     */
    private boolean fromPanelShown = true;//控制开始日期时间选择器面板还是否显示
    private boolean toPanelShown = true;//控制时束日期时间选择器面板还是否显示
    /**
     * These values match cases 0 and 1 in switchPanel.
     */
    public static final int FROM_PICKER_TYPE = 0;//显示（隐藏）开始日期时间选择器
    public static final int TO_PICKER_TYPE = 1;//显示（隐藏）结束日期时间选择器
    private SummerTimePresenter presenter;
    private String fromTimeString;
    private String toTimeString;

    /**
     * The layout is set before super.onCreate. initTimeValues must run before initDatePickers,
     * because initDatePickers reads the parsed month, day, hour and minute fields to seed the
     * pickers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_summer_time);
        super.onCreate(savedInstanceState);
        initTimeValues();
        initPickerViews();
        initDatePickers();
    }

    /**
     * Back never reaches the default handler: it returns the displayed texts and finishes, and
     * flag stays true so the key counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndExit();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 解析 "MM-dd HH:mm" 格式的开始和结束时间
    private void parseTimeRange(String from, String to) {
        String[] fromStrs = from.split(" ");
        String[] fromDate = fromStrs[0].split("-");
        String[] fromTime = fromStrs[1].split(":");
        fromMonth = Integer.parseInt(fromDate[0]);
        fromDay = Integer.parseInt(fromDate[1]);
        fromHour = Integer.parseInt(fromTime[0]);
        fromMinute = Integer.parseInt(fromTime[1]);

        String[] toStrs = to.split(" ");
        String[] toDate = toStrs[0].split("-");
        String[] toTime = toStrs[1].split(":");
        toMonth = Integer.parseInt(toDate[0]);
        toDay = Integer.parseInt(toDate[1]);
        toHour = Integer.parseInt(toTime[0]);
        toMinute = Integer.parseInt(toTime[1]);
    }

    /**
     * The texts first show the raw extras, and initDatePickers later replaces them with the same
     * value reformatted. The presenter built here receives clicks from the title's left button and
     * from both rows.
     */
    private void initTimeValues() {
        fromTimeString = getIntent().getStringExtra("from_time");
        toTimeString = getIntent().getStringExtra("to_time");
        fromDateText.setText(fromTimeString);
        toDateText.setText(toTimeString);
        parseTimeRange(fromTimeString, toTimeString);

        presenter = new SummerTimePresenter(this, this);
        titleBar.setLeftListener(presenter);
        fromLayout.setOnClickListener(presenter);
        toLayout.setOnClickListener(presenter);
    }

    /**
     * Both ends work the same way. A Date is built from today, with its month, day, hour and
     * minute replaced, and is formatted into the text view. The listeners keep that Date, so a
     * date change keeps the last chosen time and a time change keeps the last chosen date.
     */
    private void initDatePickers() {
        //1.fromDatePicker,初始化夏令时
        int year = Calendar.getInstance().get(Calendar.YEAR);
        final Date fromDate = new Date();
        // The day is set to 1 before the month so the lenient Date cannot roll over. On the 31st,
        // setting month 3 (April) directly would give 1 May; setting day 1 first avoids that, and
        // only then is the real day applied.
        fromDate.setDate(1);
        fromDate.setMonth(fromMonth - 1);
        fromDate.setDate(fromDay);
        fromDate.setHours(fromHour);
        fromDate.setMinutes(fromMinute);

        // Only month, day, hour and minute are shown, so the year and seconds carried over from
        // today never reach the text.
        final SimpleDateFormat fromFormat = new SimpleDateFormat("MM-dd HH:mm");
        String date = fromFormat.format(fromDate);
        fromDateText.setText(date);
        // DatePicker months are zero-based, hence fromMonth - 1: March (3) is passed as 2. The
        // listener's monthOfYear is fed to setMonth unchanged.
        fromDatePicker.init(year, fromMonth - 1, fromDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                fromDate.setDate(1);
                fromDate.setMonth(monthOfYear);
                fromDate.setDate(dayOfMonth);
                String date = fromFormat.format(fromDate);
                fromDateText.setText(date);
            }
        });

        // The hour and minute are set before the listener is attached, so seeding the time picker
        // does not rewrite the text.
        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                fromDate.setHours(hourOfDay);
                fromDate.setMinutes(minute);
                String date = fromFormat.format(fromDate);
                fromDateText.setText(date);
            }
        });

        //2.toDatePicker,结束夏令时
        final Date toDate = new Date();
        // The day is set to 1 before the month here too, for the same rollover reason as the start
        // date.
        toDate.setDate(1);
        toDate.setMonth(toMonth - 1);
        toDate.setDate(toDay);
        toDate.setHours(toHour);
        toDate.setMinutes(toMinute);

        final SimpleDateFormat toFormat = new SimpleDateFormat("MM-dd HH:mm");
        String date2 = toFormat.format(toDate);
        toDateText.setText(date2);
        toDatePicker.init(year, toMonth - 1, toDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                toDate.setDate(1);
                toDate.setMonth(monthOfYear);
                toDate.setDate(dayOfMonth);
                String date = toFormat.format(toDate);
                toDateText.setText(date);
            }
        });

        toTimePicker.setCurrentHour(toHour);
        toTimePicker.setCurrentMinute(toMinute);
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                toDate.setHours(hourOfDay);
                toDate.setMinutes(minute);
                String date = toFormat.format(toDate);
                toDateText.setText(date);
            }
        });
    }

    /**
     * Hides the year column of both date pickers and switches both time pickers to 24-hour
     * display, so hours run 0 to 23 like the stored "HH" field. It then spaces the number wheels
     * of all four pickers.
     */
    private void initPickerViews() {
        hideYearPicker(fromDatePicker);
        hideYearPicker(toDatePicker);

        //改为24小时
        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);

        // 调整各选择器中数字滚轮的间距
        hideYearPickers((FrameLayout) fromDatePicker);
        hideYearPickers(fromTimePicker);
        hideYearPickers((FrameLayout) toDatePicker);
        hideYearPickers(toTimePicker);
    }

    /**
     * Collects direct NumberPicker children and descends only into LinearLayout children. As soon
     * as one nested LinearLayout yields any pickers, that list is returned at once, and pickers
     * gathered earlier at this level or found in later siblings are left out. A null group gives
     * an empty list.
     */
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * From Lollipop on, the year column is looked up by the platform's "year" view id and hidden
     * if found. Older versions read a private field through reflection: mYearSpinner from Ice
     * Cream Sandwich on, mYearPicker before that. If the field is missing or unreadable, the
     * exception is printed and the year stays visible.
     */
    private void hideYearPicker(DatePicker datePicker) {
        Field f = null;
        try {
            Class cls = datePicker.getClass();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int yearResId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (yearResId != 0) {
                    View yearPicker = datePicker.findViewById(yearResId);
                    if (yearPicker != null) {
                        yearPicker.setVisibility(View.GONE);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    f = cls.getDeclaredField("mYearSpinner");
                } else {
                    f = cls.getDeclaredField("mYearPicker");
                }
                if (f != null) {
                    f.setAccessible(true);
                    View year = (View) f.get(datePicker);
                    year.setVisibility(View.GONE);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies setPickerMargins to every NumberPicker that findNumberPickers returns for the given
     * picker.
     */
    private void hideYearPickers(FrameLayout fl) {
        List<NumberPicker> npList = findNumberPickers((ViewGroup) fl);
        for (NumberPicker np : npList) {
            setPickerMargins(np);
        }
    }

    //改变时间选择器分空间的距离
    private void setPickerMargins(NumberPicker picker) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        picker.setLayoutParams(params);
    }


    //更改picker显示范围，切换表现状态
    @Override
    public void switchPanel(Context context, int which) {
        switch (which) {
            case 0:
                if (fromPanelShown) {
                    fromDateTimeLayout.setVisibility(View.VISIBLE);
                    toDateTimeLayout.setVisibility(View.GONE);
                    fromPanelShown = false;
                    toPanelShown = true;
                } else {
                    fromDateTimeLayout.setVisibility(View.GONE);
                    fromPanelShown = true;
                }
                break;
            case 1:
                if (toPanelShown) {
                    fromDateTimeLayout.setVisibility(View.GONE);
                    toDateTimeLayout.setVisibility(View.VISIBLE);
                    toPanelShown = false;
                    fromPanelShown = true;
                } else {
                    toDateTimeLayout.setVisibility(View.GONE);
                    toPanelShown = true;
                }
                break;
        }
    }

    /**
     * Returns the contents of the two text views rather than the int fields, so the result
     * reflects the last picker change. The keys are the ones TimeZoneConfigActivity reads for
     * request 151.
     */
    @Override
    public void saveAndExit() {
        Intent data = new Intent();
        data.putExtra("beginSumTime", fromDateText.getText().toString());
        data.putExtra("endSumTime", toDateText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
