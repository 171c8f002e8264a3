/*
 * Lists the access points attached to a device, loaded from ApInfoManager by the device serial in
 * the intent, and opens ApSettingsActivity for a tapped entry. ApListPresenter handles clicks on
 * the title, the clear and close-sound buttons and the list items, and it answers the confirm
 * dialogs. Protg devices also get a long-press delete menu and keep the clear and close-sound
 * buttons. The AP serial to act on is handed to the presenter before the confirm dialog opens. The
 * list is re-read on each resume.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ApListAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.ApListPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ApListView;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.share.utils.DeviceCapability;

import java.util.List;

/**
 * AP列表
 */

public class ApListActivity extends BaseTitleActivity implements ApListView {

    @ViewInject(id = R.id.device_settings_ap_list_title)
    private CommonTitle titleBar;
    /**
     * Ap列表
     */
    @ViewInject(id = R.id.lv_ap_list)
    private ListView apListView;
    /**
     * 清空列表
     */
    @ViewInject(id = R.id.tv_ap_clear)
    private TextView clearApText;
    /**
     * Close-sound button. Like the clear button, it is hidden unless the device is Protg, and its
     * clicks go to the presenter.
     */
    @ViewInject(id = R.id.tv_gateway_sound_close)
    private TextView closeSoundText;
    /**
     * ap列表界面
     */
    @ViewInject(id = R.id.ap_list_layout)
    private SwipeRefreshLayout refreshLayout;
    /**
     * ap列表为空布局
     */
    @ViewInject(id = R.id.ap_empty_layout)
    private LinearLayout emptyLayout;
    /**
     * 设备SN
     */
    private String devSN;
    /**
     * presenter
     */
    private ApListPresenter presenter;
    /**
     * ApList Adapter
     */
    private ApListAdapter adapter;
    /**
     * ApList
     */
    private List<ApInfo> apList;

    /**
     * Does nothing when devSN is empty, leaving presenter and apList null. Otherwise it sets up
     * the title and buttons, reads the AP list, and either builds the adapter or shows the empty
     * state.
     */
    private void initList() {
        refreshLayout.setEnabled(false);//禁止下拉刷新
        Intent intent = getIntent();
        devSN = intent.getStringExtra("devSN");
        if (!TextUtils.isEmpty(devSN)) {
            Device device = DeviceManager.getInstance().getDeviceBySN(devSN);
            presenter = new ApListPresenter(this, this, devSN);
            titleBar.setTitleText(device.getDeviceName());
            titleBar.setLeftIcon(R.drawable.common_title_back);
            titleBar.setRightIcon(R.drawable.common_settings_selector);
            titleBar.setOnTitleClickListener(presenter);

            clearApText.setOnClickListener(presenter);
            closeSoundText.setOnClickListener(presenter);
            // Non-Protg devices get no clear or close-sound button and no delete menu.
            boolean isProtg = DeviceCapability.isProtgDevice(device);
            if (!isProtg) {
                ViewUtils.setVisible(false, clearApText, closeSoundText);
            }
            apList = ApInfoManager.getInstance().getApList(devSN);

            if (null != apList && apList.size() > 0) {
                adapter = new ApListAdapter(R.layout.device_settings_ap_list_item, apList, this, isProtg);
                apListView.setAdapter(adapter);
                apListView.setOnItemClickListener(presenter);
                // The context menu has a single item, delete, and its selection is handled in
                // onContextItemSelected.
                if (isProtg) { // 长按删除菜单
                    registerForContextMenu(apListView);
                    apListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            menu.add(0, 0, 0, R.string.common_delete);
                        }
                    });
                }
            } else {
                showEmptyState();
            }
        }
    }

    /**
     * item click
     *
     * @param position Position
     */
    @Override
    public void onItemClick(int position) {
        // AP settings are opened with the parent device serial and the AP serial taken from the
        // entry itself, not from devSN.
        if (apList != null) {
            if (apList.get(position) != null) {
                Intent intent = new Intent(this, ApSettingsActivity.class);
                intent.putExtra("devSN", apList.get(position).getParentSn());
                intent.putExtra("apSN", apList.get(position).getApSn());
                startActivity(intent);
            }
        }
    }

    /**
     * ap移除成功
     */
    @Override
    public void onApRemoved(String apSN) {
        // Removes the first entry with that serial. The loop breaks right after the removal, so
        // iteration never continues over the changed list.
        for (ApInfo apInfo : apList) {
            if (apInfo.getApSn().equals(apSN)) {
                apList.remove(apInfo);
                break;
            }
        }
        if (adapter != null) {
            adapter.setData(apList);
            adapter.notifyDataSetChanged();
        }
        // The empty state is shown once the last AP has been removed.
        if (apList.size() == 0) {
            showEmptyState();
        }
    }

    /**
     * 显示状态
     *
     * @param msg       消息
     * @param isPlaySuc 是否成功
     */
    @Override
    public void showMessage(String msg, boolean isPlaySuc) {
        showShortToast(msg);
    }

    /**
     * 关闭页面
     */
    @Override
    public void closePage() {
        finish();
    }

    /**
     * 确认清空AP列表
     */
    @Override
    public void onClearClick() {
        // The selected serial is reset to empty before the clear dialog, so a serial left over
        // from an earlier delete is not reused.
        presenter.setSelectedApSn("");
        showConfirmDialog(this, getString(R.string.common_cancel), getString(R.string.common_confirm), getString(R.string.device_settings_is_clear_ap), presenter);
    }

    /**
     * 显示列表为空时的界面
     */
    @Override
    public void showEmptyState() {
        // apList is cleared in place, then the list area is swapped for the empty layout.
        if (apList != null) {
            apList.clear();
        }
        refreshLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu position indexes apList. The chosen serial is handed to the presenter before
        // the dialog, so the confirm acts on that AP.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = menuInfo.position;
        presenter.setSelectedApSn(apList.get(position).getApSn());
        showConfirmDialog(this, getString(R.string.common_cancel), getString(R.string.common_confirm), getString(R.string.device_settings_is_delete_ap), presenter);
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_ap_list);
        super.onCreate(savedInstanceState);
        initList();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the context menu and releases the presenter. presenter stays null when devSN
        // was empty.
        super.onDestroy();
        if (apListView != null) {
            unregisterForContextMenu(apListView);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is re-read on resume, so entries changed while another page was open show up.
        // The new list replaces the field, so later removals and clicks act on it.
        apList = ApInfoManager.getInstance().getApList(devSN);
        if (apList != null && adapter != null) {
            adapter.setData(apList);
            adapter.notifyDataSetChanged();
        }
    }

}
