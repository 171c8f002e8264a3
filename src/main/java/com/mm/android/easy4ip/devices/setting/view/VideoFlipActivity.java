/*
 * Shows one flip switch per channel of a device and applies changes through the presenter. The
 * video-in options arrive as the "options" extra and give each row's starting state, matched by
 * index to the device's channels. A "videoFlip" AlarmLocalEvent carrying a channel number shows a
 * waiting dialog and starts a flip request. The presenter reports the result back through
 * setFlipState.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.ListView;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.VideoFlipAdapter;
import com.mm.android.easy4ip.devices.setting.presenter.VideoFlipPresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.IVideoFlipView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class VideoFlipActivity extends BaseTitleActivity implements IVideoFlipView {
    @ViewInject(id = R.id.device_settings_video_flip_title)
    private CommonTitle titleBar;
    @ViewInject(id = R.id.device_settings_video_flip_list)
    private ListView flipList;
    private VideoFlipAdapter flipAdapter;
    private VideoFlipPresenter presenter;

    private String devSerial;
    private List<Channel> channels;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> videoOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_video_flip);
        super.onCreate(savedInstanceState);
        loadArguments();
        initFlipList();
    }

    /**
     * Must run before initFlipList, which reads videoOptions and sets the presenter built here as
     * the title's left listener.
     */
    private void loadArguments() {
        videoOptions = (ArrayList<CFG_VIDEO_IN_OPTIONS>) getIntent().getSerializableExtra("options");
        for (int i=0;i<videoOptions.size();i++){

        }
        devSerial = getIntent().getExtras().getString("devSN");
        channels = ChannelManager.getInstance().getChannelsByDeviceSN(devSerial);
        Device device = DeviceManager.getInstance().getDevice(devSerial);
        presenter = new VideoFlipPresenter(this, device, videoOptions, this);
    }

    /**
     * Only options whose bFlip is true are marked, using the same index as the channel list.
     */
    private void initFlipList() {
        initTitleBar();
        flipAdapter = new VideoFlipAdapter(this, channels);
        for (int i = 0; i < videoOptions.size(); i++) {
            if (videoOptions.get(i).bFlip) {
                flipAdapter.setChecked(i, videoOptions.get(i).bFlip);
            }
        }
        flipList.setAdapter(flipAdapter);
    }

    private void initTitleBar() {
        titleBar.setTitleText(getResources().getString(R.string.device_settings_video_flip));
        titleBar.setRightVisibility(false);
        titleBar.setLeftListener(presenter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void showProgress() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public boolean isFlipped(int pos) {
        // Before the adapter exists, the answer comes from the option at pos.
        return flipAdapter != null ? flipAdapter.isChecked(pos) : videoOptions.get(pos).bFlip;
    }

    /**
     * Closes the waiting dialog opened in onMessageEvent or showProgress, then redraws the list.
     */
    @Override
    public void setFlipState(int pos, boolean isChecked) {
        dismissProgressDialog();
        flipAdapter.setChecked(pos, isChecked);
        flipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFlipChanged(int pos, int isChecked) {
        showToastInfo(pos, isChecked);
    }

    /**
     * The channel number arrives as a string under "channelNum" and defaults to "0"; a non-numeric
     * value makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AlarmLocalEvent) {
            if ("videoFlip".equals(event.getCode())) {
                showProgressDialog(R.string.common_msg_wait, false);
                String num = event.getBundle().getString("channelNum", "0");
                presenter.setVideoFlip(Integer.valueOf(num));
            }
        }
    }

}
