/*
 * Shows six motion-detection sensitivity levels (1 to 6) for one device channel and saves the
 * chosen one. initParams reads devSN and channelNum from the intent and takes the cached level
 * from AlarmSettingsUtil. initViews shows a cached level of at least 1 directly, and otherwise
 * fetches the level through DetectionStallModel.getMotionRegion. savedStall is the level last
 * known to be stored and currentStall is the one on screen; their difference drives the save
 * button and the discard prompt. A successful setStall caches the new level, returns it as the
 * DetectionStall extra with RESULT_OK, and finishes.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.DetectionStallModel;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.common.title.CommonTitle;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observable;
import rx.Subscriber;

/**
 * 侦测灵敏度设置
 * */
public class DetectionStallActivity extends BaseTitleActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @ViewInject(id = R.id.detection_sensitivity_title)
    private CommonTitle title;

    @ViewInject(id = R.id.sensitivity_setting_area)
    private LinearLayout settingArea;

    @ViewInject(id = R.id.sensitivity_setting_1)
    private ImageButton sensitivityButton1;

    @ViewInject(id = R.id.sensitivity_setting_2)
    private ImageButton sensitivityButton2;

    @ViewInject(id = R.id.sensitivity_setting_3)
    private ImageButton sensitivityButton3;

    @ViewInject(id = R.id.sensitivity_setting_4)
    private ImageButton sensitivityButton4;

    @ViewInject(id = R.id.sensitivity_setting_5)
    private ImageButton sensitivityButton5;

    @ViewInject(id = R.id.sensitivity_setting_6)
    private ImageButton sensitivityButton6;

    @ViewInject(id = R.id.sensitivity_setting_pb)
    private ProgressBar progressBar;

    @ViewInject(id = R.id.sensitivity_setting_exception)
    private TextView exceptionText;

    private DetectionStallModel model;
    /**
     * Level stored on the device or in the cache; a value below 1 means no level is known, which
     * makes initViews query the device.
     */
    private int savedStall;
    /**
     * Level currently selected on screen; it starts equal to savedStall and changes with each
     * button tap.
     */
    private int currentStall;
    private String devSN;
    private int channelNum;

    /**
     * Created once with the activity and used for the single load; onDestroy unsubscribes it and
     * clears it.
     */
    private Subscriber<BaseResponse<MotionRegionInfo>> queryCallback = new Subscriber<BaseResponse<MotionRegionInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On failure the spinner gives way to the error text, and the setting area stays
            // hidden as initViews left it.
            progressBar.setVisibility(View.GONE);
            exceptionText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNext(BaseResponse<MotionRegionInfo> motionRegionInfoBaseResponse) {
            onQuerySuccess(motionRegionInfoBaseResponse);
        }

        public void onQuerySuccess(BaseResponse<MotionRegionInfo> motionRegionInfoBaseResponse){
            progressBar.setVisibility(View.GONE);
            // Only a result of 20000 counts as success; any other result shows the error text. A
            // success with null data only hides the spinner, leaving both the error text and the
            // setting area hidden.
            if (motionRegionInfoBaseResponse.getResult() == 20000) {
                if (motionRegionInfoBaseResponse.getData() != null) {
                    savedStall = motionRegionInfoBaseResponse.getData().getStall();
                    // Refreshing the cache lets the next visit skip the query, since the cached
                    // level will then be 1 or more.
                    AlarmSettingsUtil.saveStall(devSN, channelNum, savedStall);
                    exceptionText.setVisibility(View.GONE);
                    settingArea.setVisibility(View.VISIBLE);
                    // Aligning currentStall with savedStall makes hasChanges start as false.
                    currentStall = savedStall;
                    highlightSensitivity(currentStall);
                }
            } else {
                exceptionText.setVisibility(View.VISIBLE);
            }
        }
    };

    private Subscriber<Boolean> saveCallback;

    /**
     * Builds a fresh save subscriber for each save. An error or a false result dismisses the
     * dialog and shows the failure toast, leaving the screen open for another try. A true result
     * caches currentStall, returns it to the caller and finishes.
     */
    private Subscriber<Boolean> newSaveCallback() {
        return new Subscriber<Boolean>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            dismissProgressDialog();
            toast(getResources().getString(R.string.device_settings_wifi_config_save_failed));
        }

        @Override
        public void onNext(Boolean aBoolean) {
            onSaveResult(aBoolean);
        }

        public void onSaveResult(Boolean result){
            dismissProgressDialog();
            if (!result) {
                toast(getResources().getString(R.string.device_settings_wifi_config_save_failed));
            } else {
                //更新本地保存的数据
                AlarmSettingsUtil.saveStall(devSN, channelNum, currentStall);
                toast(getResources().getString(R.string.device_settings_wifi_config_save_succeed));
                Intent intent = new Intent();
                intent.putExtra("DetectionStall", currentStall);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        };
    }

    /**
     * The channel travels as a string here and in saveStall; callers convert channelNum with
     * String.valueOf or string concatenation.
     */
    private void loadMotionRegion(String devSN, String channelNum) {
        Observable<BaseResponse<MotionRegionInfo>> source = model.getMotionRegion(devSN, channelNum);
        RxTaskRunner.runObservable(queryCallback, source);
    }

    private void saveStall(String devSN, String channelNum, int stall) {
        Observable<Boolean> source = model.setStall(devSN, channelNum, stall);
        // A subscriber serves one call only: each save gets a new one.
        saveCallback = newSaveCallback();
        RxTaskRunner.runObservable(saveCallback, source);
    }

    /**
     * Selects exactly the button that matches the level. A value outside 1 to 6, such as 0 from an
     * empty cache, returns before anything is cleared, so the previous selection stays. Level 6 is
     * reached through the final else.
     */
    private void highlightSensitivity(int stall) {

        if (stall < 1 || stall > 6) {
            return;
        }

        sensitivityButton1.setSelected(false);
        sensitivityButton2.setSelected(false);
        sensitivityButton3.setSelected(false);
        sensitivityButton4.setSelected(false);
        sensitivityButton5.setSelected(false);
        sensitivityButton6.setSelected(false);

        if (stall == 1) {
            sensitivityButton1.setSelected(true);

        } else if (stall == 2) {
            sensitivityButton2.setSelected(true);

        } else if (stall == 3) {
            sensitivityButton3.setSelected(true);

        } else if (stall == 4) {
            sensitivityButton4.setSelected(true);

        } else if (stall == 5) {
            sensitivityButton5.setSelected(true);

        } else {
            sensitivityButton6.setSelected(true);
        }
    }

    /**
     * channelNum defaults to 0 when the extra is absent; the cached level is read and the model
     * created only for a non-empty serial number.
     */
    private void initParams() {
        devSN = getIntent().getStringExtra("devSN");
        channelNum = getIntent().getIntExtra("channelNum", 0);
        if (!TextUtils.isEmpty(devSN)) {
            savedStall = AlarmSettingsUtil.getStall(devSN, channelNum);
            currentStall = savedStall;
            model = new DetectionStallModel();
        }
    }

    private void initTitle() {
        title.initView(R.drawable.common_title_back, R.drawable.common_icon_save_selector, R.string.device_settings_detection_sensitivity);
        // The save icon stays disabled until a choice differs from the saved level.
        title.setButtonEnabled(false, CommonTitle.POSITION_RIGHT);
        title.setOnTitleClickListener(this);
    }

    private void initViews() {
        // A cached level below 1 means none is stored, so the setting area stays hidden until the
        // query returns. Otherwise the cached level is shown without any network call.
        if (savedStall < 1) {
            progressBar.setVisibility(View.VISIBLE);
            settingArea.setVisibility(View.GONE);
            loadMotionRegion(devSN, String.valueOf(channelNum));
        } else {
            progressBar.setVisibility(View.GONE);
            settingArea.setVisibility(View.VISIBLE);
            highlightSensitivity(currentStall);
        }
        sensitivityButton1.setOnClickListener(this);
        sensitivityButton2.setOnClickListener(this);
        sensitivityButton3.setOnClickListener(this);
        sensitivityButton4.setOnClickListener(this);
        sensitivityButton5.setOnClickListener(this);
        sensitivityButton6.setOnClickListener(this);
    }

    private void showDiscardDialog() {
        // The dialog's listener finishes the activity, discarding currentStall without saving it.
        showConfirmDialog(this, getResources().getString(R.string.common_cancel), getResources().getString(R.string.settings_device_share_sure_text),
                getResources().getString(R.string.common_is_abandon_change),
                new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                });
    }

    private boolean hasChanges() {
        return savedStall != currentStall;
    }

    @Override
    public void onTitleClick(int which) {
        switch (which) {
            case CommonTitle.POSITION_RIGHT:
                if (currentStall >= 1 && currentStall <= 6) {
                    showProgressDialog("",false);
                    saveStall(devSN, channelNum + "", currentStall);
                }
                break;

            case CommonTitle.POSITION_LEFT:
                if (!hasChanges()) {
                    finish();
                } else {
                    showDiscardDialog();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sensitivity_setting_1:
            case R.id.sensitivity_setting_2:
            case R.id.sensitivity_setting_3:
            case R.id.sensitivity_setting_4:
            case R.id.sensitivity_setting_5:
            case R.id.sensitivity_setting_6:
                if (view.getId() == R.id.sensitivity_setting_1) {
                    currentStall = 1;

                } else if (view.getId() == R.id.sensitivity_setting_2) {
                    currentStall = 2;

                } else if (view.getId() == R.id.sensitivity_setting_3) {
                    currentStall = 3;

                } else if (view.getId() == R.id.sensitivity_setting_4) {
                    currentStall = 4;

                } else if (view.getId() == R.id.sensitivity_setting_5) {
                    currentStall = 5;

                } else if (view.getId() == R.id.sensitivity_setting_6) {
                    currentStall = 6;
                }
                highlightSensitivity(currentStall);
                title.setButtonEnabled(hasChanges(), CommonTitle.POSITION_RIGHT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.device_settings_detection_sensitivity);
        super.onCreate(savedInstanceState);
        initParams();
        initTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryCallback != null) {
            queryCallback.unsubscribe();
            queryCallback = null;
        }
        if (saveCallback != null) {
            saveCallback.unsubscribe();
            saveCallback = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges()) {
            showDiscardDialog();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
