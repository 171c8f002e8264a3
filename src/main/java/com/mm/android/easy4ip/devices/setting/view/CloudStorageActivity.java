/*
 * Lists a device's channels for cloud storage and opens the cloud storage screen for the channel
 * the user taps. The device serial comes from the "devSN" extra and the channels come from
 * ChannelManager. A CloudStoragePresenter takes title clicks and drives the page through the
 * CloudStorageView callbacks for progress, errors, closing and refresh. When request code 146
 * returns with RESULT_OK, the presenter re-reads the cloud storage state for the same device.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.common.statistics.EventStatistics;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.ChannelStateAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.CloudStoragePresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.CloudStorageView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.BusinessErrorHelper;
import com.mm.common.title.CommonTitle;

import java.util.List;

public class CloudStorageActivity extends BaseProgressActivity implements AdapterView.OnItemClickListener, CloudStorageView {

    @ViewInject(R.id.device_settings_cloud_storage_title)
    private CommonTitle title;
    @ViewInject(R.id.device_settings_cloud_storage_list)
    private ListView channelList;
    /**
     * Created in initData and also registered as the title click listener, so it exists only after
     * onCreate has run.
     */
    private CloudStoragePresenter presenter;
    private List<Channel> channels;
    private String devSn;
    private ChannelStateAdapter adapter;

    /**
     * Needs a bundle with a "devSN" string, because getExtras() is dereferenced without a null
     * check. Called from onCreate after setContentView and super.onCreate, and uses the injected
     * title and list views.
     */
    private void initData() {
        this.devSn = this.getIntent().getExtras().getString("devSN");
        this.channels = ChannelManager.getInstance().getChannelList(this.devSn);
        this.presenter = new CloudStoragePresenter(this);
        this.title.initView(R.drawable.common_title_back, 0, R.string.device_setting_cloud_storage);
        this.title.setOnTitleClickListener(this.presenter);
        Device device = DeviceManager.getInstance().getDeviceBySN(this.devSn);
        // Multi-channel devices only show the channel that was passed in
        if (DeviceCapability.isMultiChannelDevice(device)) {
            // With no "channelNum" extra, channel 0 is looked up.
            int channelNum = this.getIntent().getIntExtra("channelNum", 0);
            Channel channel = ChannelManager.getInstance().getChannel(this.devSn, channelNum);
            this.channels.clear();
            this.channels.add(channel);
        }

        // The adapter gets the same list instance, which may have been cut down to one channel
        // above.
        this.adapter = new ChannelStateAdapter(R.layout.channel_state_list, this.channels, this);
        this.channelList.setAdapter(this.adapter);
        this.channelList.setOnItemClickListener(this);
    }

    @Override
    public void showErrorTip(int errorCode) {
        // The code is turned into a readable message by BusinessErrorHelper, and the toast shows
        // both the message and the raw code.
        this.toastWithCode(BusinessErrorHelper.getErrorMessage(errorCode, this), errorCode);
    }

    @Override
    public void closePage() {
        this.finish();
    }

    @Override
    public void showProgress() {
        this.showProgressDialog("", false);
    }

    @Override
    public void hideProgress() {
        this.dismissProgressDialog();
    }

    @Override
    public void refreshChannels() {
        // Reloads the device's full channel list by serial, then asks the adapter to redraw.
        this.channels = ChannelManager.getInstance().getChannelList(this.devSn);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The device is looked up again by serial so that the presenter
        // works on the current record.
        if (requestCode == 146 && resultCode == -1) {
            this.presenter.refreshCloudStorageState(DeviceManager.getInstance().getDeviceBySN(this.devSn));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData runs last.
        this.setContentView(R.layout.device_settings_cloud_storage);
        super.onCreate(savedInstanceState);
        this.initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter. A null item is ignored; otherwise the cloud
        // storage screen opens and an analytics event is recorded.
        Channel channel = (Channel) parent.getItemAtPosition(position);
        if (channel != null) {
            DeviceCapability.gotoCloudStorage(this, channel);
            EventStatistics.onEvent(this, "devSettingCheckCloudStorage");
        }

    }
}
