/*
 * Shows the smart-track switch for each supported channel of a device and stores changes locally
 * through AlarmSettingsUtil. initChannels builds the adapter at once from local settings for the
 * supported channels, then asks SmartTrackPresenter to load channels, which come back through
 * refreshChannels. AlarmLocalEvent events with code "smartTrack" are handed to the presenter with
 * a wait tip. onChannelToggle updates both the row and the stored setting.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.ListView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.SmartTrackAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.SmartTrackPresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.SmartTrackView;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.AlarmSettingsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SmartTrackActivity extends BaseTitleActivity implements SmartTrackView {

    @ViewInject(id = R.id.device_settings_video_flip_title)
    private CommonTitle title;

    @ViewInject(id = R.id.device_settings_video_flip_list)
    private ListView channelList;

    // 设备序列号
    private String devSN;

    private SmartTrackPresenter presenter;

    private SmartTrackAdapter adapter;

    private int channelCount;

    /**
     * Switch state per channel, read from local settings; only supported channels get an entry.
     */
    private HashMap<Integer, Boolean> channelStates;

    /**
     * Supported channel indexes in ascending order; refreshChannels compares their count with the
     * reported list.
     */
    private List<Integer> enabledChannels;

    private void initTitle() {
        devSN = getIntent().getStringExtra("devSN");
        presenter = new SmartTrackPresenter(this, devSN);
        title.setTitleText(getResources().getString(R.string.device_settings_intelligent_track));
        title.setRightVisibility(false);
        title.setLeftListener(presenter);
    }

    private void initChannels() {
        // The device must be known to DeviceManager at this point, because its channel count is
        // read straight away.
        Device device = DeviceManager.getInstance().getDevice(devSN);
        channelCount = device.getChannelCount();
        channelStates = new HashMap<>();
        enabledChannels = new ArrayList<>();
        // For example, 4 channels where only 0 and 2 are supported give enabledChannels [0, 2],
        // each with its state looked up from local settings.
        for (int index = 0; index < channelCount; index++) {
            if (AlarmSettingsUtil.isSupported(devSN, index)) {
                boolean enabled = AlarmSettingsUtil.isSmartTrackOn(devSN, index);
                channelStates.put(index, enabled);
                enabledChannels.add(index);
            }
        }
        if (enabledChannels.size() > 0) {
            Collections.sort(enabledChannels);
            adapter = new SmartTrackAdapter(this, devSN, enabledChannels);
            for (int index : enabledChannels) {
                adapter.setChannelState(index, channelStates.get(index));
            }
            channelList.setAdapter(adapter);
        } else {
            showTipRes(R.string.common_msg_wait, false);
        }
        // Runs in both cases, so the local list can be replaced by what the presenter reports.
        presenter.loadChannels();
    }

    @Override
    public void refreshChannels(List<Integer> channels) {
        // The first call without an adapter builds one over the reported channels with every row
        // off. Later calls update the adapter only when the reported count differs from the local
        // one.
        if (adapter == null) {
            adapter = new SmartTrackAdapter(this, devSN, channels);
            for (int index = 0; index < enabledChannels.size(); index++) {
                adapter.setChannelState(index, false);
            }
            channelList.setAdapter(adapter);
        } else {
            if (enabledChannels.size() != channels.size()) {
                adapter.updateChannels(channels);
            }
        }
    }

    @Override
    public void onChannelToggle(int channelId, boolean enabled) {
        // The row state, the list redraw and the locally stored setting are updated together so
        // they stay in step.
        adapter.setChannelState(channelId, enabled);
        adapter.notifyDataSetChanged();
        AlarmSettingsUtil.setSmartTrackOn(devSN, channelId, enabled);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_video_flip);
        super.onCreate(savedInstanceState);
        initTitle();
        initChannels();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ((event instanceof AlarmLocalEvent) && "smartTrack".equals(event.getCode())) {
            showTipRes(R.string.common_msg_wait, false);
            Bundle bundle = event.getBundle();
            // Missing extras default to the switch off on channel 0.
            boolean enabled = bundle.getBoolean("enable", false);
            int channelId = bundle.getInt("channelId", 0);
            presenter.setChannelEnabled(channelId, enabled);
        }
    }
}
