/*
 * Reads and changes a device's siren duration through DeviceWakeupManager. loadDuration fetches a
 * SirenDurationInfo whose map links option indexes to durations in seconds and whose index is the
 * current choice. handleDurationInfo shows the matching value, such as "30s", or a load-failed
 * text. Tapping the row either retries the load after a failure or opens SirenDurationDialog over
 * the same map, and the dialog's confirm sends the picked index to setDuration. Each kind of
 * request keeps one callback, which is cancelled when replaced and in onDestroy, and the visible
 * progress bar blocks new taps.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.manager.DeviceWakeupManager;
import com.mm.android.common.util.NetworkUtils;
import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.MessageCallback;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.common.title.CommonTitle;

import java.util.TreeMap;

public class SirenSettingActivity extends BaseFragmentActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private CommonTitle title;

    private ProgressBar progressBar;

    private LinearLayout durationLayout;

    private TextView durationValue;

    private String deviceSn;

    /**
     * Maps option index to duration in seconds. It is replaced by whatever the load result carries
     * and is passed to the dialog as its options.
     */
    private TreeMap<Integer, Integer> durationMap;

    private SirenDurationDialog durationDialog;

    /**
     * Callback of the latest load; a new load cancels the old one, so only the newest request's
     * callback is kept.
     */
    private MessageCallback loadHandler;

    private MessageCallback setHandler;

    private void initView() {
        title = (CommonTitle) findViewById(R.id.siren_setting_title);
        progressBar = (ProgressBar) findViewById(R.id.siren_duration_setting_pb);
        durationLayout = (LinearLayout) findViewById(R.id.siren_duration_setting_ll);
        durationValue = (TextView) findViewById(R.id.siren_duration_setting_value);
        title.initView(R.drawable.common_title_back, 0,
                R.string.device_settings_siren_setting);
        title.setOnTitleClickListener(this);
    }

    private void setDuration(final int index) {
        if (durationDialog != null) {
            durationDialog.dismiss();
        }
        // The old text is kept for the failure case, and the label is cleared while the request
        // runs.
        progressBar.setVisibility(View.VISIBLE);
        final String previousValue = durationValue.getText().toString();
        durationValue.setText("");
        if (setHandler != null) {
            setHandler.cancel();
            setHandler = null;
        }
        setHandler = new MessageCallback() {

            @Override
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
                // A what of 1 means success. For example, index 2 with map {2=60} shows "60s", and
                // an index missing from the map falls back to 30s.
                if (1 == msg.what) {
                    showToast(getResources().getString(
                            R.string.device_settings_wifi_config_save_succeed));
                    int duration = 30;
                    if (null != durationMap.get(index)) {
                        duration = durationMap.get(index);
                    }
                    String value = duration + "s";
                    durationValue.setText(value);
                } else {
                    showToast(getResources().getString(
                            R.string.device_settings_wifi_config_save_failed));
                    // On failure the previous text is restored, or "30s" if the label was empty
                    // when the request began.
                    String value = !TextUtils.isEmpty(previousValue) ? previousValue : "30s";
                    durationValue.setText(value);
                }
            }
        };
        DeviceWakeupManager.getInstance().setSirenDuration(deviceSn, index, setHandler);
    }

    private void handleDurationInfo(Message msg) {
        if (1 == msg.what) {
            SirenDurationInfo info = (SirenDurationInfo) msg.obj;
            int index = info.getIndex();
            durationMap = info.getSirenDurationMap();
            // An index of -1, an empty or null map, or an index not in the map all show the
            // load-failed text, which onClick later treats as a cue to reload.
            if (index == -1) {
                durationValue.setText(getResources().getString(
                        R.string.playback_cloud_failed_to_load));
            } else {
                if (durationMap == null || durationMap.size() == 0) {
                    durationValue.setText(getResources().getString(
                            R.string.playback_cloud_failed_to_load));
                } else {
                    Integer duration = durationMap.get(index);
                    if (duration == null) {
                        durationValue.setText(getResources().getString(
                                R.string.playback_cloud_failed_to_load));
                    } else {
                        String value = String.valueOf(durationMap.get(index)) + "s";
                        durationValue.setText(value);
                    }
                }
            }
        } else {
            durationValue.setText(getResources().getString(R.string.playback_cloud_failed_to_load));
        }
    }

    private void initData() {
        String sn = getIntent().getStringExtra("devSN");
        if (!TextUtils.isEmpty(sn)) {
            deviceSn = getIntent().getStringExtra("devSN");
            durationLayout.setOnClickListener(this);
            // Starts with an empty map so the dialog and setDuration have one before the first
            // load returns.
            durationMap = new TreeMap<Integer, Integer>();
            loadDuration();
        }
    }

    private void loadDuration() {
        progressBar.setVisibility(View.VISIBLE);
        durationValue.setText("");
        if (loadHandler != null) {
            loadHandler.cancel();
            loadHandler = null;
        }
        loadHandler = new MessageCallback() {

            @Override
            public void handleMessage(Message msg) {
                progressBar.setVisibility(View.GONE);
                handleDurationInfo(msg);
            }
        };
        DeviceWakeupManager.getInstance().getSirenDuration(deviceSn, loadHandler);
    }

    private void showDurationDialog(int index) {
        durationDialog = new SirenDurationDialog();
        durationDialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog's selected index, not a duration in seconds, is what goes to
                // setDuration.
                int duration = durationDialog.getSelectedIndex();
                setDuration(duration);
            }
        });
        Bundle bundle = new Bundle();
        // The TreeMap travels as a Serializable, together with the current value taken from the
        // row.
        bundle.putSerializable("sirenDurationInfo", durationMap);
        bundle.putInt("sirenDurationCurrentValue", index);
        durationDialog.setArguments(bundle);
        durationDialog.show(getSupportFragmentManager(), "SirenDurationSelectDialog");
    }

    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.POSITION_LEFT:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siren_duration_setting_ll:
                // Without a network a timeout toast shows and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.mobile_common_bec_common_timeout);
                    return;
                }
                // Taps are ignored during a fast double click or while a request is in flight,
                // which the visible progress bar signals.
                if (!ViewUtils.isFastDoubleClick() && progressBar.getVisibility() != View.VISIBLE) {
                    // The load-failed label means there is no value to edit, so the tap retries
                    // the load instead.
                    if (getResources().getString(R.string.playback_cloud_failed_to_load)
                            .equals(durationValue.getText().toString())) {
                        loadDuration();
                    } else {
                        // Strips the unit from the label, so "60s" gives 60, which is passed as
                        // the dialog's current value.
                        int value = Integer.valueOf(durationValue.getText().toString()
                                .replace("s", ""));
                        showDurationDialog(value);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_siren_setting);
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Any pending load and save callbacks are cancelled and dropped as the page goes away.
        if (loadHandler != null) {
            loadHandler.cancel();
            loadHandler = null;
        }
        if (setHandler != null) {
            setHandler.cancel();
            setHandler = null;
        }
        super.onDestroy();
    }
}
