/*
 * Lets the user switch smart tracking and auto zoom focus for one channel of a device. initData
 * reads the serial and channel from the intent and, when a serial is present, loads both settings
 * through DeviceConfigRequest. The reply sets the two toggles and shows the zoom focus row only
 * while smart tracking is on. A click saves the flipped value and records in pendingKey and
 * smartTrackPending which toggle changed and its old state. The save reply uses these to flip the
 * toggles only after the device accepts, each request gets a fresh subscriber, and onDestroy
 * unsubscribes both.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devicemanager.model.DeviceConfigRequest;
import com.mm.android.easy4ip.devicemanager.entity.ConfigResponse;
import com.mm.common.title.CommonTitle;
import com.mm.easy4ip.dhcommonlib.widget.PartialLoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class ZoomFocusActivity extends BaseTitleActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @ViewInject(R.id.zoom_focus_title)
    private CommonTitle title;
    @ViewInject(R.id.device_settings_smart_track_icon)
    private PartialLoadView smartTrackIcon;
    @ViewInject(R.id.device_settings_zoom_focus_layout)
    private RelativeLayout zoomFocusLayout;
    @ViewInject(R.id.device_settings_zoom_focus_img)
    private ImageView zoomFocusImg;

    private DeviceConfigRequest configRequest;
    private String deviceSn;
    private int channelNum;

    /**
     * Old state of the smart track toggle at the last smart track click; true means the save turns
     * tracking off. Reset to false after every save reply.
     */
    private boolean smartTrackPending;
    /**
     * Name of the setting the pending save changes, read by the save reply to decide which toggles
     * to flip.
     */
    private String pendingKey;

    private void loadConfig(String sn, int channelNum) {
        // The query is keyed by channel, so only the items for channelNum are requested.
        SparseArray<List<String>> itemsList = new SparseArray<List<String>>();
        List<String> items = new ArrayList<String>();
        items.add("smartTrack");
        items.add("autoZoomFocus");
        itemsList.put(channelNum, items);
        Observable<ConfigResponse> observable = configRequest.queryConfig(sn, itemsList);
        // A subscriber serves one call only: each call gets a new one.
        configSubscriber = newConfigSubscriber();
        RxTaskRunner.runObservable(configSubscriber, observable);
    }

    private Subscriber<ConfigResponse> configSubscriber;

    private Subscriber<ConfigResponse> newConfigSubscriber() {
        return new Subscriber<ConfigResponse>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            smartTrackIcon.hideLoading();
        }

        @Override
        public void onNext(ConfigResponse response) {
            // The loading indicator is hidden first so it goes away on every reply, including
            // failures.
            smartTrackIcon.hideLoading();
            int code = response.getResultCode();
            if (code == 20000) {
                SparseArray<HashMap<String, Boolean>> array = response.getChannelConfigs();
                for (int i = 0; i < array.size(); i++) {
                    // Only the entry for this activity's channel is applied; other channels in the
                    // reply are ignored.
                    if (array.keyAt(i) == channelNum) {
                        HashMap<String, Boolean> keyValue = array.get(channelNum);
                        Set<String> keys = keyValue.keySet();
                        for (String key : keys) {
                            // Keys are matched ignoring case, so the reply may spell them
                            // differently from the query.
                            if (key.equalsIgnoreCase("smartTrack")) {
                                boolean open = keyValue.get(key);
                                smartTrackIcon.setSelected(open);
                                // The zoom focus row makes sense only while tracking is on, so it
                                // is hidden otherwise.
                                zoomFocusLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                            }
                            if (key.equalsIgnoreCase("autoZoomFocus")) {
                                zoomFocusImg.setSelected(keyValue.get(key).booleanValue());
                            }
                        }
                    }
                }
            } else {
                // Any code other than 20000 leaves the toggles as they were and reports the code.
                showFailureToast(R.string.common_msg_get_cfg_failed, code);
            }
        }
        };
    }

    private void saveConfig(String sn, int channelNum, HashMap<String, Boolean> items) {
        showProgressDialog("", false);
        Observable<Integer> observable = configRequest.setConfig(sn, channelNum, items);
        saveSubscriber = newSaveSubscriber();
        RxTaskRunner.runObservable(saveSubscriber, observable);
    }

    private Subscriber<Integer> saveSubscriber;

    private Subscriber<Integer> newSaveSubscriber() {
        return new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            showToast(R.string.common_msg_save_cfg_failed);
            smartTrackPending = false;
        }

        @Override
        public void onNext(Integer code) {
            dismissProgressDialog();
            // The toggles are flipped only here, after the device accepts, so the screen does not
            // show a value the device refused.
            if (code == 20000) {
                showToast(R.string.common_msg_save_cfg_success);
                // Example: tracking was on, so smartTrackPending is true and the row is hidden;
                // after an auto zoom focus save smartTrackPending is false and the row stays
                // visible.
                zoomFocusLayout.setVisibility(smartTrackPending ? View.GONE : View.VISIBLE);
                if (pendingKey.equalsIgnoreCase("smartTrack")) {
                    boolean open = smartTrackIcon.isSelected();
                    smartTrackIcon.setSelected(!open);
                    // Turning tracking on also marks auto zoom focus on, matching the value sent;
                    // turning it off clears auto zoom focus on screen.
                    zoomFocusImg.setSelected(open ? false : true);
                } else {
                    zoomFocusImg.setSelected(zoomFocusImg.isSelected() ? false : true);
                }
            } else {
                showFailureToast(R.string.common_msg_save_cfg_failed, code);
            }
            // Cleared on every reply so the next auto zoom focus save does not hide the row.
            smartTrackPending = false;
        }
        };
    }

    private void initData() {
        deviceSn = getIntent().getStringExtra("devSN");
        channelNum = getIntent().getIntExtra("channelNum", 0);
        // Without a serial nothing is loaded and no click listeners are set, so both toggles do
        // nothing.
        if (!TextUtils.isEmpty(deviceSn)) {
            configRequest = new DeviceConfigRequest();
            smartTrackIcon.setOnClickListener(this);
            zoomFocusImg.setOnClickListener(this);
            smartTrackIcon.showLoading();
            loadConfig(deviceSn, channelNum);
        }
    }

    private void initTitle() {
        title.initView(R.drawable.common_title_back, R.drawable.common_icon_save_selector, R.string.device_settings_intelligent_track);
        title.setRightVisibility(View.GONE);
        title.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int position) {
        switch (position) {
            case CommonTitle.POSITION_LEFT:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_settings_smart_track_icon:
                HashMap<String, Boolean> browseData = new HashMap<>();
                // Example: with the icon unselected, the map becomes smartTrack true and
                // autoZoomFocus true, and smartTrackPending is false.
                smartTrackPending = smartTrackIcon.isSelected();
                pendingKey = "smartTrack";
                browseData.put("smartTrack", smartTrackIcon.isSelected() ? false : true);
                // Turning smart tracking on also turns auto zoom focus on.
                if (!smartTrackIcon.isSelected()) {
                    browseData.put("autoZoomFocus", true);
                }
                saveConfig(deviceSn, channelNum, browseData);
                break;
            case R.id.device_settings_zoom_focus_img:
                HashMap<String, Boolean> browseData2 = new HashMap<>();
                pendingKey = "autoZoomFocus";
                // Sends the opposite of the current toggle state; the toggle itself changes only
                // when the save succeeds.
                browseData2.put("autoZoomFocus", zoomFocusImg.isSelected() ? false : true);
                saveConfig(deviceSn, channelNum, browseData2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_zoom_focus);
        super.onCreate(savedInstanceState);
        initData();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either subscriber may still be null if no request was made, as when the intent had no
        // serial or nothing was clicked.
        if (configSubscriber != null) {
            configSubscriber.unsubscribe();
            configSubscriber = null;
        }
        if (saveSubscriber != null) {
            saveSubscriber.unsubscribe();
            saveSubscriber = null;
        }
    }
}
