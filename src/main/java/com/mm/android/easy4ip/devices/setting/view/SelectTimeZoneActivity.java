/*
 * Lists the cities from CityHelper as time zones, preselects the one matching the AreaIndex extra,
 * and returns the tapped city to the caller as the "city" extra with RESULT_OK. TimeZoneAdapter
 * holds the selection; the click handler sets it and then reads the chosen city back from it.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.TimeZoneAdapter;
import com.mm.android.logic.utility.CityHelper;

@Route(path = "/OldDeviceModule/activity/SelectTimeZoneActivity")
public class SelectTimeZoneActivity extends BaseTitleActivity {

    @ViewInject(id = R.id.choose_timezone_title)
    private CommonTitle title;

    @ViewInject(id = R.id.time_zone_list)
    private ListView timeZoneList;

    private TimeZoneAdapter adapter;

    // 初始化适配器
    private void initAdapter() {
        adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        timeZoneList.setAdapter(adapter);
    }

    private void initListeners() {
        timeZoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored in the adapter first, because getSelectedCity below
                // reads it from there.
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
                // 获取被选中的时区
                Intent ret = new Intent();
                ret.putExtra("city", adapter.getSelectedCity());
                SelectTimeZoneActivity.this.setResult(RESULT_OK, ret);
                SelectTimeZoneActivity.this.finish();
            }
        });
        title.setLeftListener(new TitleClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving from the title sets no result, so the caller sees the default cancelled
                // result and no city.
                SelectTimeZoneActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        initAdapter();
        initListeners();
        // A missing extra defaults to 0, and the value is mapped to a list position rather than
        // used as one.
        int cityName = getIntent().getIntExtra("AreaIndex", 0);
        // 获取时区列表中当前时区的下标
        int areaIndex = CityHelper.getHelper().getListIndex(this, cityName);
        adapter.setSelected(areaIndex);
        // setSelection scrolls the list so the preselected row is visible.
        timeZoneList.setSelection(areaIndex);
    }
}
