/*
 * Lets the user pick one of four white-light brightness levels for the device in the "devSN"
 * extra, then save it. The last known level is cached through AlarmSettingsUtil. When the cache
 * holds a level below 1, the page fetches the level with LightBrightnessRequest; otherwise the
 * cached level shows at once. Taps change only selectedLevel, and save is enabled while it differs
 * from savedLevel. A successful save caches the new level and closes the page, and onDestroy
 * unsubscribes both subscribers.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.common.customview.CommonDialog;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.model.LightBrightnessRequest;
import com.mm.android.logic.utility.AlarmSettingsUtil;
import com.mm.common.title.CommonTitle;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import rx.Observable;
import rx.Subscriber;

public class LightBrightnessSettingActivity extends BaseTitleActivity
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    @ViewInject(value = R.id.light_brightness_setting_title)
    private CommonTitle titleBar;

    @ViewInject(value = R.id.light_brightness_setting_area)
    private LinearLayout contentLayout;

    @ViewInject(value = R.id.light_brightness_setting_exception)
    private TextView exceptionText;
    @ViewInject(value = R.id.light_brightness_setting_pb)
    private ProgressBar progressBar;

    @ViewInject(value = R.id.white_light_setting_1)
    private ImageButton light1Button;
    @ViewInject(value = R.id.white_light_setting_2)
    private ImageButton light2Button;
    @ViewInject(value = R.id.white_light_setting_3)
    private ImageButton light3Button;
    @ViewInject(value = R.id.white_light_setting_4)
    private ImageButton light4Button;
    @ViewInject(value = R.id.light_brightness_image)
    private ImageView brightnessImage;

    /**
     * Holds 1 to 4 when known. Below 1 means unknown, which also makes isChanged false.
     */
    private int savedLevel;
    private int selectedLevel;

    private String deviceSn;
    private LightBrightnessRequest presenter;

    private void initData() {
        deviceSn = getIntent().getStringExtra("devSN");
        savedLevel = AlarmSettingsUtil.getWhiteLightBrightness(deviceSn);
        selectedLevel = savedLevel;
        presenter = new LightBrightnessRequest();
    }

    private void loadLevel() {
        Observable<BaseResponse<Integer>> observable = presenter.getBrightness(deviceSn);
        RxTaskRunner.runObservable(levelSubscriber, observable);
    }

    /**
     * Converts the level to a device value in steps of 25: 1→25, 2→50, 3→75, 4→100. An
     * unsubscribed Subscriber cannot take a new run, so a fresh one is made when the current one
     * is null or unsubscribed.
     */
    private void saveLevel() {
        Observable<Boolean> observable = presenter.setBrightness(deviceSn, selectedLevel * 100 / 4);
        if (saveSubscriber == null || saveSubscriber.isUnsubscribed()) {
            saveSubscriber = newSaveSubscriber();
        }
        RxTaskRunner.runObservable(saveSubscriber, observable);
    }

    /**
     * A change counts only once a real level is known. With savedLevel 0, back closes at once and
     * save stays disabled.
     */
    private boolean isChanged() {
        return savedLevel >= 1 && savedLevel != selectedLevel;
    }

    private void confirmDiscard() {
        // The dialog's click callback closes the page without saving.
        showConfirmDialog(this,
                getResources().getString(R.string.common_cancel),
                getResources().getString(R.string.settings_device_share_sure_text),
                getResources().getString(R.string.common_is_abandon_change),
                new CommonDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog, int which) {
                        finish();
                    }
                }
        );
    }

    /**
     * Back closes at once when nothing changed and asks first otherwise. Save runs only for levels
     * 1..4, and its progress lasts until handleSave or onError dismisses it.
     */
    @Override
    public void onTitleClick(int id) {
        switch (id) {
            case CommonTitle.POSITION_LEFT:
                if (!isChanged()) {
                    finish();
                } else {
                    confirmDiscard();
                }
                break;

            case CommonTitle.POSITION_RIGHT:
                if (selectedLevel >= 1 && selectedLevel <= 4) {
                    showProgress("", false);
                    saveLevel();
                }
                break;

            default:
                break;
        }
    }

    public void initTitle() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_icon_save_selector, R.string.device_settings_light_brightness_setting);
        // Save starts disabled, and onClick enables it once the pick differs from savedLevel.
        titleBar.setButtonEnabled(false, CommonTitle.POSITION_RIGHT);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unsaved changes get the same discard prompt as the title's back button, and the key
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isChanged()) {
            confirmDiscard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.white_light_setting_1:
            case R.id.white_light_setting_2:
            case R.id.white_light_setting_3:
            case R.id.white_light_setting_4:
                if (v.getId() == R.id.white_light_setting_1) {
                    selectedLevel = 1;
                } else if (v.getId() == R.id.white_light_setting_2) {
                    selectedLevel = 2;
                } else if (v.getId() == R.id.white_light_setting_3) {
                    selectedLevel = 3;
                } else if (v.getId() == R.id.white_light_setting_4) {
                    selectedLevel = 4;
                }
                setBrightnessLevel(selectedLevel);
                titleBar.setButtonEnabled(isChanged(), CommonTitle.POSITION_RIGHT);
                break;

            default:
                break;
        }
    }

    /**
     * On error the spinner is hidden and the error text shown, while the content stays hidden.
     */
    private Subscriber<BaseResponse<Integer>> levelSubscriber =
            new Subscriber<BaseResponse<Integer>>() {
                public void onCompleted() {
                }

                public void onError(Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    exceptionText.setVisibility(View.VISIBLE);
                }

                public void onNext(BaseResponse<Integer> result) {
                    handleLevel(result);
                }
            };

    /**
     * Converts the device value back to a level by truncation: 75→3.0→3, 60→2.4→2, 0→0. Only
     * result 20000 is cached and shown, and setBrightnessLevel ignores 0.
     */
    public void handleLevel(BaseResponse<Integer> result) {
        progressBar.setVisibility(View.GONE);
        if (result.getResult() == 20000) {
            savedLevel = (int) (result.getData() / 100.0 * 4);
            AlarmSettingsUtil.setWhiteLightBrightness(deviceSn, savedLevel);
            exceptionText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            setBrightnessLevel(savedLevel);
        } else {
            exceptionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears all four buttons first so that only one stays selected, then swaps the picture to
     * match. Levels outside 1..4 change nothing.
     */
    private void setBrightnessLevel(int level) {
        if (level >= 1 && level <= 4) {

            light1Button.setSelected(false);
            light2Button.setSelected(false);
            light3Button.setSelected(false);
            light4Button.setSelected(false);

            if (level == 1) {
                light1Button.setSelected(true);
                brightnessImage.setImageResource(R.drawable.device_body_brightness_one);
            } else if (level == 2) {
                light2Button.setSelected(true);
                brightnessImage.setImageResource(R.drawable.device_body_brightness_two);
            } else if (level == 3) {
                light3Button.setSelected(true);
                brightnessImage.setImageResource(R.drawable.device_body_brightness_three);
            } else if (level == 4) {
                light4Button.setSelected(true);
                brightnessImage.setImageResource(R.drawable.device_body_brightness_four);
            }
        }
    }

    /**
     * Created at construction so the first save has a subscriber ready.
     */
    private Subscriber<Boolean> saveSubscriber = newSaveSubscriber();

    private Subscriber<Boolean> newSaveSubscriber() {
        return new Subscriber<Boolean>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                dismissProgress();
                showToast(getResources().getString(R.string.device_settings_wifi_config_save_failed));
            }

            @Override
            public void onNext(Boolean result) {
                handleSave(result);
            }
        };
    }

    /**
     * A false result keeps the page open for another try. True caches selectedLevel as the new
     * known level, then closes.
     */
    public void handleSave(Boolean result) {
        dismissProgress();
        if (!result) {
            showToast(getResources().getString(R.string.device_settings_wifi_config_save_failed));

        } else {
            AlarmSettingsUtil.setWhiteLightBrightness(deviceSn, selectedLevel);
            showToast(getResources().getString(R.string.device_settings_wifi_config_save_succeed));
            finish();
        }
    }

    private void initViews() {
        // The device is queried only when no level is cached, and the content stays hidden until
        // handleLevel shows it.
        if (savedLevel < 1) {
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            loadLevel();
        } else {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            setBrightnessLevel(selectedLevel);
        }

        light1Button.setOnClickListener(this);
        light2Button.setOnClickListener(this);
        light3Button.setOnClickListener(this);
        light4Button.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_light_brightness_setting);
        super.onCreate(savedInstanceState);
        initData();
        initTitle();
        initViews();
    }

    /**
     * Unsubscribing stops pending results from reaching the destroyed page. The fields are then
     * nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (levelSubscriber != null) {
            levelSubscriber.unsubscribe();
            levelSubscriber = null;
        }

        if (saveSubscriber != null) {
            saveSubscriber.unsubscribe();
            saveSubscriber = null;
        }
    }
}
