/*
 * Lists the bells linked to a device and lets the user add more. A ConnectBellPresenter, built
 * from the "devSN" extra, loads the list, handles title, ring-config and add clicks, and calls
 * back through ConnectBellView. setBellList turns serials into named entries using DeviceManager.
 * Adding opens AddBellActivity with request code 208. The returned devices are appended to the
 * list, and each one is passed to presenter.addBell.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ConnectBellAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.ConnectBellPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ConnectBellView;
import com.mm.android.logic.db.ConnectBellInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class ConnectBellActivity extends BaseTitleActivity implements ConnectBellView {

    @ViewInject(R.id.device_settings_connect_bell_title)
    private CommonTitle title;
    @ViewInject(R.id.doorbell_ring_config)
    private TextView ringConfigText;
    @ViewInject(R.id.doorbell_add_bells)
    private TextView addBellText;
    @ViewInject(R.id.doorbell_bells_list)
    private ListView bellsList;

    private String devSn;
    private ConnectBellPresenter presenter;
    private ConnectBellAdapter adapter;
    /**
     * Handed to the adapter when it is built, and afterwards changed only in place, never replaced
     * once created.
     */
    private List<ConnectBellInfo> bells;

    /**
     * Nothing is set up when the extras are missing or devSN is empty, so presenter and adapter
     * stay null.
     */
    private void initData() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.devSn = extras.getString("devSN");
            if (!TextUtils.isEmpty(this.devSn)) {
                this.presenter = new ConnectBellPresenter(this, this, this.devSn);
                this.title.initView(R.drawable.common_title_back, 0, R.string.device_settings_connect_bell);
                this.title.setOnTitleClickListener(this.presenter);
                this.ringConfigText.setOnClickListener(this.presenter);
                this.addBellText.setOnClickListener(this.presenter);
                this.bells = new ArrayList<>();
                this.adapter = new ConnectBellAdapter(R.layout.connect_bell_list_item, this.bells, this, this.presenter);
                bellsList.setAdapter(this.adapter);
                // Loading starts only after the adapter exists, because setBellList calls
                // notifyDataSetChanged on it.
                this.presenter.loadBellList();
            }
        }
    }

    @Override
    public void startAddBell(Context context, List<String> bellList, int requestCode) {
        // Only request code 208 launches AddBellActivity, passing the current bell serials; any
        // other code is ignored.
        switch (requestCode) {
            case 208:
                Intent intent = new Intent(context, AddBellActivity.class);
                intent.putExtra("devSN", this.devSn);
                // The cast requires the presenter to pass an actual ArrayList.
                intent.putStringArrayListExtra("bellList", (ArrayList) bellList);
                this.startActivityForResult(intent, 208);
                break;
            default:
                break;
        }

    }

    @Override
    public void setBellList(List<String> bellList) {
        // The list is cleared and refilled in place. A serial that is empty or unknown to
        // DeviceManager is skipped: for ["A", "", "B"] with only A known, one entry remains.
        if (this.bells == null) {
            this.bells = new ArrayList<>();
        } else {
            this.bells.clear();
        }
        if (bellList.size() > 0) {
            for (int i = 0; i < bellList.size(); i++) {
                ConnectBellInfo info = new ConnectBellInfo();
                if (!TextUtils.isEmpty(bellList.get(i))) {
                    Device device = DeviceManager.getInstance().getDeviceBySN(bellList.get(i));
                    if (device != null) {
                        info.setBellSN(bellList.get(i));
                        info.setBellName(device.getDeviceName());
                        this.bells.add(info);
                    }
                }
            }
        }
        // Notifies even when nothing was added, so a cleared list is redrawn empty.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(int stringID) {
        this.showShortToast(stringID);
    }

    @Override
    public void forwardError(int what, int msg) {
        this.showToastInfo(what, msg);
    }

    @Override
    public void showLinkageDialog(String msg) {
        // The presenter receives the answer to the linkage dialog.
        this.showConfirmDialog(this, this.getResources().getString(R.string.ap_pair_succeed_goto_linkage_no),
                this.getResources().getString(R.string.add_doorbell_yes_of_light_on),
                msg, this.presenter);
    }

    @Override
    public void showWaitingDialog(String txt) {
        this.showProgressDialog(txt, false);
    }

    @Override
    public void refreshBellList() {
        // Only closes the progress dialog; the list itself is not reloaded here.
        this.hideProgressDialog();
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "device" extra must be a serializable List of Device.
        if (requestCode == 208 && resultCode == RESULT_OK && data != null) {
            // Each returned device is appended without checking for duplicates and is also
            // registered through presenter.addBell.
            List<Device> devices = (List<Device>) data.getSerializableExtra("device");
            if (devices != null) {
                if (this.bells == null) {
                    this.bells = new ArrayList<>();
                }
                for (Device mDevice : devices) {
                    ConnectBellInfo info = new ConnectBellInfo();
                    info.setBellSN(mDevice.getSN());
                    info.setBellName(mDevice.getDeviceName());
                    this.bells.add(info);
                    this.presenter.addBell(mDevice.getSN());
                }
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData runs last.
        super.setContentView(R.layout.device_settings_connect_bell);
        super.onCreate(savedInstanceState);
        this.initData();
    }
}
