/*
 * Shows the user's devices in a pull-to-refresh list fed by a modal object, and this activity
 * registers itself with that modal as an observer. onResume asks the modal for the stored list,
 * and a pull gesture asks it for the first page from the network. Both callbacks replace the
 * contents of the shared mDevices list, which the adapter reads directly, then refresh the adapter
 * and the empty-state image. Tapping a row opens the edit screen for that device's serial, and the
 * title's right button opens the add-device selector. onDestroy detaches from the modal and then
 * shuts it down.
 */
package com.mm.android.easy4ip.settings.mydevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.common.CommonSearchActivity;
import com.mm.android.easy4ip.settings.mydevice.adapter.MyDeviceListAdapter;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsAddDeviceSelectorActivity;
import com.mm.android.easy4ip.settings.mydevice.editdevice.SettingsEditDeviceActivity;
import com.mm.android.easy4ip.settings.mydevice.modal.MyDeviceModal;
import com.mm.android.easy4ip.settings.settingsinterface.ISettingsModal;
import com.mm.android.easy4ip.settings.settingsinterface.SettingsObserver;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;
import com.mm.common.utility.UIUtility;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsMydeviceActivity extends BaseActivity implements
        TitleClickListener, SettingsObserver<List<Device>>,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Page size passed to fetchDataFromNet on every refresh. It is a public non-final static, so a
     * change made anywhere alters all later requests.
     */
    public static int NUMSPERPAGE = 50;

    @InjectView(R.id.settings_device_title)
    private CommonTitle mTitle;

    @InjectView(R.id.settings_device_list)
    private PullToRefreshListView mPtrListView;

    @InjectView(R.id.settings_device_no_item)
    private ImageView mNoItemImageView;

    private MyDeviceListAdapter mAdapter;

    private ListView mListView;

    private ISettingsModal<List<Device>> mModal;

    /**
     * This is the same list instance handed to the adapter in initViewElement. Callbacks must
     * change it in place with clear/addAll rather than assign a new list, or the adapter would
     * keep showing the old one.
     */
    private List<Device> mDevices = new ArrayList<Device>();

    private void initTitle() {
        mTitle.setTitleText(getResources().getString(R.string.settings_menu_mydevice));
        mTitle.setLeftListener(this);
        mTitle.setRightListener(this);
        mTitle.setRightIcon(R.drawable.common_add_selector);
        mTitle.setRightVisibility(View.VISIBLE);
    }

    private void initViewElement() {
        initTitle();

        // The adapter and item clicks go on the inner ListView, while the refresh listener goes on
        // the pull-to-refresh wrapper.
        mListView = mPtrListView.getRefreshableView();

        // The modal is created and attached here in onCreate, so it already exists when onResume
        // calls fetchDataFromDB.
        mModal = new MyDeviceModal();
        mModal.attach(this);

        mAdapter = new MyDeviceListAdapter(R.layout.mydevice_list, mDevices,
                this);
        mListView.setAdapter(mAdapter);

        mPtrListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is offset by the pull-to-refresh header
                String sn = mDevices.get(position - 1).getSN();
                // The serial is looked up again in DeviceManager, and the edit screen opens only
                // when the device is still found there. A device that has gone since the last load
                // does nothing on tap.
                Device device = DeviceManager.instance().getDeviceBySN(sn);
                if (device != null) {
                    Intent intent = new Intent();
                    intent.putExtra("deviceSN", sn);
                    intent.setClass(SettingsMydeviceActivity.this,
                            SettingsEditDeviceActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                }
            }
        });
    }

    @InjectClickListener(R.id.title_rightBtn_search)
    private void search(View view) {
        Intent intent = new Intent();
        intent.putExtra("type", "device");
        intent.setClass(this, CommonSearchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.common_search_portrait_enter, R.anim.common_search_portrait_exit);
    }

    private void setNOItemImageView() {
        // The empty-state image shows when the list has zero entries and hides otherwise.
        if (mDevices.size() <= 0) {
            mNoItemImageView.setVisibility(View.VISIBLE);
        } else {
            mNoItemImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // Drops a quick second tap, so a double tap does not open the selector twice.
                if (!UIUtility.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingsAddDeviceSelectorActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and initViewElement runs only after it
        // returns, because it relies on the @InjectView fields being filled by then.
        setContentView(R.layout.settings_mydevice);
        super.onCreate(savedInstanceState);
        initViewElement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty-state image is first set from whatever the list holds now, and set again when
        // the database callback delivers fresh data.
        setNOItemImageView();
        mModal.fetchDataFromDB();
    }

    @Override
    public void deviceDataFromDB(List<Device> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
        setNOItemImageView();
    }

    @Override
    public void deviceDataFromNet(List<Device> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
        // Only the network path ends the refresh indicator, because only a pull gesture starts a
        // network fetch.
        mPtrListView.onRefreshComplete();
        setNOItemImageView();
    }

    @Override
    public void fail(String msg) {
        showToast(msg);
        // The indicator is stopped only if a pull is in progress, so a failure from the database
        // load leaves the list view as it is.
        if (mPtrListView.isRefreshing()) {
            mPtrListView.onRefreshComplete();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always requests from offset 0. A refresh therefore reloads the first NUMSPERPAGE (50)
        // devices and replaces the whole list.
        mModal.fetchDataFromNet(0, NUMSPERPAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer is removed first, and only then is exit called on the concrete modal.
        mModal.remove(this);
        ((MyDeviceModal) mModal).exit();
    }

    /**
     * Group callbacks are required by SettingsObserver, but this screen lists devices only, so
     * both are left empty.
     */
    @Override
    public void groupDataFromDB(List<Device> group) {

    }

    @Override
    public void groupDataFromNet(List<Device> group) {

    }
}
