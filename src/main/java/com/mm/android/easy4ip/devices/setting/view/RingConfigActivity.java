/*
 * Shows a device's ring list for editing. initData reads the serial and bell list from the intent
 * and builds a RingConfigPresenter that handles title clicks, row actions and loading; the
 * presenter calls back through the RingConfigView methods here. The rings list is shared with
 * RingListAdapter, so showRings refills that same list instead of replacing it. rightEnabled
 * mirrors the save icon and decides whether leaving asks to save.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ListView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.RingListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.RingConfigPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.RingConfigView;
import com.mm.android.logic.db.RingsInfo;

import java.util.ArrayList;
import java.util.List;

public class RingConfigActivity extends BaseTitleActivity implements RingConfigView {

    @ViewInject(id = R.id.device_settings_ring_config_title)
    private CommonTitle title;

    @ViewInject(id = R.id.doorbell_ring_config_list)
    private ListView ringList;

    private RingConfigPresenter presenter;

    private RingListAdapter adapter;

    private List<RingsInfo> rings;

    private String deviceSn;

    /**
     * Kept in step with the title's save icon by setRightEnabled; handleBack reads it to decide
     * whether to prompt.
     */
    private boolean rightEnabled = false;

    private List<String> bells;

    private void initData() {
        deviceSn = getIntent().getStringExtra("devSN");
        // Without a serial the page stays empty: no presenter is made and no load starts.
        if (!TextUtils.isEmpty(deviceSn)) {
            bells = getIntent().getStringArrayListExtra("bellList");
            // A missing bell list becomes an empty one, so the presenter always gets a non-null
            // list.
            if (bells == null) {
                bells = new ArrayList<>();
            }
            presenter = new RingConfigPresenter(this, deviceSn, bells);
            title.setTitleText(getResources().getString(R.string.doorbell_ring_config));
            title.setRightIcon(R.drawable.common_save_selector);
            title.setLeftListener(presenter);
            title.setRightListener(presenter);
            // The adapter keeps this same list instance, and showRings changes it in place so the
            // adapter sees the new rows.
            rings = new ArrayList<RingsInfo>();
            adapter = new RingListAdapter(R.layout.device_settings_rings_item, rings,
                    this, presenter);
            ringList.setAdapter(adapter);
            // Loading starts only after the adapter is attached, so the presenter's later
            // showRings call has an adapter to notify.
            presenter.loadRings();
        }
    }

    @Override
    public void setRingValue(int position, Integer ringType) {
        adapter.updateRing(position, ringType);
    }

    @Override
    public void showRings(List<RingsInfo> rings) {
        // Clear-then-addAll keeps the list the adapter holds; a null argument leaves the list
        // empty.
        if (this.rings == null) {
            this.rings = new ArrayList<>();
        } else {
            this.rings.clear();
        }
        if (rings != null) {
            this.rings.addAll(rings);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRightEnabled(boolean enable) {
        title.setRightEnable(enable);
        rightEnabled = enable;
    }

    @Override
    public void showMessage(int err) {
        showShortToast(err);
    }

    @Override
    public void showTip(String message) {
        showTipText(message, false);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void handleBack() {
        // With unsaved changes a cancel/save dialog opens, and its clicks go to the presenter;
        // otherwise the page just closes.
        if (rightEnabled) {
            showSaveDialog(this, getResources().getString(R.string.common_cancel),
                    getResources().getString(R.string.common_save),
                    getResources().getString(R.string.common_save_confirm), presenter);
        } else {
            closePage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and the @ViewInject views are used only
        // afterwards, in initData.
        setContentView(R.layout.device_settings_ring_config);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through handleBack's save check instead of the
        // default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
