/*
 * Shows a device's white light brightness and opens the screen that changes it. On create it reads
 * the device serial from the intent and shows any cached brightness. It then asks the device for
 * the current value through one subscriber, and a successful reply is rescaled, cached through
 * AlarmSettingsUtil and displayed. The value held in the brightness field decides whether a
 * spinner or a failure text appears. onResume rereads the cache each time the screen returns, and
 * onDestroy unsubscribes so a late reply does not reach the views.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.LightBrightnessRequest;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.android.logic.utility.ArrayTextJoiner;
import com.mm.common.title.CommonTitle;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observable;
import rx.Subscriber;

public class WhiteLightSettingActivity extends BaseTitleActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @ViewInject(R.id.white_light_setting_title)
    private CommonTitle title;
    @ViewInject(R.id.light_brightness_setting_pb)
    private ProgressBar progressBar;
    @ViewInject(R.id.light_brightness_setting)
    private LinearLayout brightnessLayout;
    @ViewInject(R.id.light_brightness_setting_value)
    private TextView valueText;

    private LightBrightnessRequest brightnessRequest;
    private String deviceSn;
    /**
     * Brightness on a 0-4 scale; a value below 1 means nothing is known yet, which keeps the
     * spinner up and lets a failed load replace the text.
     */
    private int brightness;

    private void initData() {
        deviceSn = this.getIntent().getStringExtra("devSN");
        brightness = AlarmSettingsUtil.getWhiteLightBrightness(deviceSn);
        brightnessRequest = new LightBrightnessRequest();
    }

    public void initTitle() {
        title.initView(R.drawable.common_title_back, R.drawable.common_title_close, R.string.device_settings_white_light_setting);
        title.setRightVisibility(View.GONE);
        title.setOnTitleClickListener(this);
    }

    private void initView() {
        if (brightness < 1) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // The request runs even when a cached value exists, so the cache is refreshed from the
        // device.
        requestBrightness();
        brightnessLayout.setOnClickListener(this);
    }

    private void requestBrightness() {
        Observable<BaseResponse<Integer>> observable = brightnessRequest.getBrightness(deviceSn);
        RxTaskRunner.runObservable(brightnessSubscriber, observable);
    }

    /**
     * Created with the activity and used only by the one request started from initView.
     */
    private Subscriber<BaseResponse<Integer>> brightnessSubscriber = new Subscriber<BaseResponse<Integer>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A failure replaces the text only when no cached brightness is on screen; otherwise
            // the cached value stays shown.
            if (brightness < 1) {
                progressBar.setVisibility(View.GONE);
                valueText.setText(WhiteLightSettingActivity.this.getResources().getString(R.string.playback_cloud_failed_to_load));
            }
        }

        @Override
        public void onNext(BaseResponse<Integer> response) {
            progressBar.setVisibility(View.GONE);
            // 20000 is the code this screen treats as success; any other code is handled like a
            // failure.
            if (response.getResult() == 20000) {
                // The device reports a percentage; it is shown on a 0-4 scale.
                brightness = (int) (response.getData() / 100.0 * 4);
                AlarmSettingsUtil.setWhiteLightBrightness(deviceSn, brightness);
                valueText.setText(ArrayTextJoiner.join(new String[]{getResources().getString(R.string.device_settings_white_light_brightness), String.valueOf(brightness)}));
            } else if (brightness < 1) {
                progressBar.setVisibility(View.GONE);
                valueText.setText(WhiteLightSettingActivity.this.getResources().getString(R.string.playback_cloud_failed_to_load));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the brightness row is handled; it passes the same serial on to the brightness
        // editor.
        switch (v.getId()) {
            case R.id.light_brightness_setting:
                Intent intent = new Intent(this, LightBrightnessSettingActivity.class);
                intent.putExtra("devSN", deviceSn);
                startActivity(intent);
                break;
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.device_settings_white_light_setting);
        super.onCreate(savedInstanceState);
        // initData must run before initView, which reads the brightness and the request object it
        // sets up.
        initData();
        initTitle();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread on each resume so a value cached while another screen was in front is shown; a
        // value of 0 or less leaves the screen as it was.
        brightness = AlarmSettingsUtil.getWhiteLightBrightness(deviceSn);
        if (brightness > 0) {
            progressBar.setVisibility(View.GONE);
            valueText.setText(ArrayTextJoiner.join(new String[]{getResources().getString(R.string.device_settings_white_light_brightness), String.valueOf(brightness)}));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a reply still in flight so it cannot touch the views of a destroyed
        // activity.
        if (brightnessSubscriber != null) {
            brightnessSubscriber.unsubscribe();
            brightnessSubscriber = null;
        }
    }
}
