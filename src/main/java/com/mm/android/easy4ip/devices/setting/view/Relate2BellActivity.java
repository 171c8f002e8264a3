/*
 * Lists the names of bells related to one device: a presenter loads their serial numbers and calls
 * onBellsLoaded, which maps them to local device names or shows the "not related" view. The
 * presenter and list adapter are only created when the "devSN" extra is non-empty.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.RelatedBellAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.Relate2BellPresenter;
import com.mm.android.easy4ip.devices.setting.view.iview.IRelate2BellView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class Relate2BellActivity extends BaseTitleActivity implements IRelate2BellView {
    @ViewInject(R.id.relate_2_video_door_title)
    private CommonTitle titleBar;
    @ViewInject(R.id.not_relate_2_videodoor_rl)
    private RelativeLayout notRelatedLayout;
    @ViewInject(R.id.relative_bell_lv)
    private ListView bellListView;
    private Relate2BellPresenter presenter;
    private RelatedBellAdapter adapter;
    private String devSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and both run before initData uses the injected
        // views.
        setContentView(R.layout.activity_relate_2_bell);
        super.onCreate(savedInstanceState);

        initData();
    }

    /**
     * true shows the "not related" layout and hides the list; false does the reverse.
     */
    private void toggleEmptyView(boolean toggle) {
        if (toggle) {
            notRelatedLayout.setVisibility(View.VISIBLE);
            bellListView.setVisibility(View.GONE);
        } else {
            notRelatedLayout.setVisibility(View.GONE);
            bellListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * SNs unknown to DeviceManager are skipped, so three SNs with one unknown yield two names and
     * positions no longer match the SN list.
     */
    private ArrayList<String> buildDeviceNames(List<String> snList) {
        ArrayList<String> nameList = new ArrayList<String>();
        for (String sn : snList) {
            Device device = DeviceManager.getInstance().getDeviceBySN(sn);
            if (device != null) {
                nameList.add(device.getDeviceName());
            }
        }
        return nameList;
    }

    private void initData() {
        devSN = getIntent().getStringExtra("devSN");
        if(!TextUtils.isEmpty(devSN)){
            // With an empty devSN, presenter and adapter stay null, the back listener is never
            // attached and nothing loads.
            presenter = new Relate2BellPresenter(this, devSN);
            titleBar.setLeftListener(presenter);
            presenter.loadRelatedBells();
            adapter = new RelatedBellAdapter(this);
            bellListView.setAdapter(adapter);
        }

    }

    @Override
    public void onBellsLoaded(List<String> deviceSnList) {
        // An empty result only switches to the empty view; the adapter's earlier data stays but is
        // hidden.
        if (deviceSnList.size() > 0) {
            toggleEmptyView(false);
            adapter.setData(buildDeviceNames(deviceSnList));
            adapter.notifyDataSetChanged();
        } else {
            toggleEmptyView(true);
        }
    }

    @Override
    public void showError(int titleId, int errCode) {
        showErrorTip(titleId, errCode);
    }

    @Override
    public void showLoading(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void onLeftClick() {
        // Only hides the progress dialog; leaving is done through exitPage.
        hideProgressDialog();
    }

    @Override
    public void exitPage() {
        this.finish();
    }
}
