/*
 * Shows and edits the protection plan of one AP under one device, named by the apSN and devSN
 * extras. initViews must run before initData, which wires the title and icon clicks to a
 * ProtectionConfigPresenter and sets the list adapter. Setup happens only when both serials are
 * non-empty and ApInfoManager holds a matching ApInfo; otherwise no presenter or adapter is made.
 * The presenter drives the screen through the ProtectionConfigView callbacks, and timeSliceMap
 * keeps the last plans shown so the enabled state can be reapplied to them.
 */
package com.mm.android.easy4ip.devices.setting.view.protectionconfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ProtectionPlanAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.ProtectionConfigPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ProtectionConfigView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProtectionConfigActivity extends BaseProgressActivity implements ProtectionConfigView {
    private ImageView iconView;
    private ListView planListView;
    private ProtectionPlanAdapter adapter;
    /**
     * Activity-owned copy of the plans last shown, filled by showPlans and by request 207 results
     * and re-sent to the adapter by refreshEnabled.
     */
    private Map<String, ArrayList<TimeSlice>> timeSliceMap = new HashMap<String, ArrayList<TimeSlice>>();
    private String apSn;
    private String devSn;
    /**
     * Mirrors the icon's selected state; showPlans pushes it to the adapter after each data load.
     */
    private boolean enabled = false;
    private ProtectionConfigPresenter presenter;
    private CommonTitle titleView;
    private Map<String, ArrayList<String>> weekPlans;

    private void initViews() {
        this.titleView = ((CommonTitle) findViewById(R.id.protection_config_plan_title));
        this.iconView = ((ImageView) findViewById(R.id.protection_config_icon));
        this.planListView = ((ListView) findViewById(R.id.protection_config_plan_lv));
    }

    private void initData() {
        Bundle localBundle = getIntent().getExtras();
        if (localBundle == null) {
            return;
        }
        this.apSn = localBundle.getString("apSN");
        this.devSn = localBundle.getString("devSN");
        if ((TextUtils.isEmpty(this.apSn)) || (TextUtils.isEmpty(this.devSn))) {
            return;
        }
        ApInfo localApInfo = ApInfoManager.getInstance().getApInfo(this.devSn, this.apSn);
        if (localApInfo != null) {
            initWeekPlans();
            this.presenter = new ProtectionConfigPresenter(this, localApInfo);
            this.presenter.setView(this);
            this.titleView.setLeftListener(this.presenter);
            this.iconView.setOnClickListener(this.presenter);
            this.adapter = new ProtectionPlanAdapter(this, this.devSn, true);
            this.adapter.setApSn(this.apSn);
            this.planListView.setAdapter(this.adapter);
            // Runs only once presenter and adapter exist, since showPlans, which the presenter
            // calls back, writes to the adapter.
            loadPlans();
        }
    }

    private void loadPlans() {
        this.presenter.load();
        this.presenter.refresh();
    }

    private void initWeekPlans() {
        this.weekPlans = new HashMap();
        // Fills seven keys from AppConstant.WEEK_DAY_KEYS indices 0 to 6, each mapped to null, so
        // that array needs at least seven entries.
        int i = 0;
        while (i < 7) {
            this.weekPlans.put(AppConstant.WEEK_DAY_KEYS[i], null);
            i += 1;
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showPlans(Map<String, ArrayList<TimeSlice>> paramMap) {
        hideProgress();
        this.timeSliceMap.clear();
        // Entries are copied into timeSliceMap instead of keeping paramMap itself, so later
        // refreshEnabled calls use this snapshot.
        this.timeSliceMap.putAll(paramMap);
        this.adapter.setData(paramMap);
        this.adapter.notifyDataSetChanged();
        // Enabled is applied after the data, so a new load keeps whatever state setEnabled or
        // refreshEnabled last set.
        this.adapter.setEnabled(this.enabled);
    }

    @Override
    public void setEnabled(boolean paramBoolean) {
        // Updates only the field and icon; unlike refreshEnabled, the list is not told about the
        // change.
        this.enabled = paramBoolean;
        this.iconView.setSelected(this.enabled);
    }

    @Override
    public boolean isEnabled() {
        // Reads the icon's selected state, which setEnabled and refreshEnabled keep equal to the
        // enabled field.
        return this.iconView.isSelected();
    }

    @Override
    public void showProgress() {
        super.showProgressDialog("", false);
    }

    @Override
    public void refreshEnabled(boolean paramBoolean) {
        this.enabled = paramBoolean;
        this.iconView.setSelected(this.enabled);
        this.adapter.setEnabled(this.enabled);
        // The stored plans are re-sent so the rows redraw with the new enabled state.
        this.adapter.setData(this.timeSliceMap);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgress() {
        super.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 207 replaces the plans. A missing or null extra keeps
        // the current ones.
        if ((requestCode == 207) && (resultCode == RESULT_OK) && (data != null)) {
            HashMap localHashMap = (HashMap) data.getSerializableExtra("videosPlanData");
            if (localHashMap != null) {
                this.timeSliceMap.clear();
                this.timeSliceMap.putAll(localHashMap);
                this.adapter.setData(localHashMap);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protection_config_plan);
        initViews();
        initData();
    }
}
