package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row a day of a weekly plan (the days of AppConstant.WEEK_DAY_KEYS, in that order): the
 * day's name and its periods. While the plan is switched off the rows are greyed.
 */
public class ProtectionPlanAdapter extends BaseAdapter {
    private final Context context;
    private final String devSn;
    private final boolean armingPlan;
    private String apSn;
    private boolean enabled;
    private Map<String, ArrayList<TimeSlice>> plans = new HashMap<>();

    /**
     * @param devSn      the device that keeps the plan
     * @param armingPlan true for a protection (arming) plan, whose empty day reads "not armed";
     *                   else a day without periods reads "no plan"
     */
    public ProtectionPlanAdapter(Context context, String devSn, boolean armingPlan) {
        this.context = context;
        this.devSn = devSn;
        this.armingPlan = armingPlan;
    }

    /** The accessory of the device whose plan this is. */
    public void setApSn(String apSn) {
        this.apSn = apSn;
    }

    public void setData(Map<String, ArrayList<TimeSlice>> plans) {
        this.plans = new HashMap<>(plans);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return AppConstant.WEEK_DAY_KEYS.length;
    }

    @Override
    public List<TimeSlice> getItem(int position) {
        List<TimeSlice> slices = plans.get(AppConstant.WEEK_DAY_KEYS[position]);
        return slices == null ? new ArrayList<TimeSlice>() : slices;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_protection_plan_item, parent, false);
        }
        TextView day = (TextView) convertView.findViewById(R.id.protection_plan_day);
        TextView periods = (TextView) convertView.findViewById(R.id.protection_plan_periods);
        day.setText(context.getResources().getStringArray(R.array.device_settings_week_days)[position]);
        List<TimeSlice> slices = getItem(position);
        periods.setText(slices.isEmpty()
                ? context.getString(armingPlan ? R.string.device_settings_protection_not_armed : R.string.device_settings_plan_none)
                : TextUtils.join(", ", slices));
        day.setEnabled(enabled);
        periods.setEnabled(enabled);
        convertView.setAlpha(enabled ? 1f : 0.5f);
        return convertView;
    }
}
