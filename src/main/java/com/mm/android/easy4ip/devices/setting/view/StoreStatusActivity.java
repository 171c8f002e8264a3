/*
 * Shows a device's storage state: free and used disk space, the cloud record plan switch and a
 * format-disk button. The work is done by StoreStatusPresenter, which receives all clicks and
 * calls back through the StoreStatusView methods. For a shared device the local storage row and
 * the format button are hidden, the channel number from the intent goes to the presenter, and no
 * storage load starts here. A format runs from onFormatStart to onFormatResult, and the formatting
 * flag lets a "formatDisk" AlarmLocalEvent for this device's serial end it.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.utils.DisplayUtils;
import com.mm.android.common.util.FormatUtils;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.StoreStatusPresenter;
import com.mm.android.easy4ip.devices.setting.settingevent.AlarmLocalEvent;
import com.mm.android.easy4ip.devices.setting.view.contract.StoreStatusView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

public class StoreStatusActivity extends BaseTitleActivity implements StoreStatusView {

    @ViewInject(id = R.id.device_settings_storage_state_title)
    private CommonTitle title;

    @ViewInject(id = R.id.device_settings_device_storage)
    private RelativeLayout storageLayout;

    @ViewInject(id = R.id.device_settings_device_storage_detail)
    private RelativeLayout storageDetailLayout;

    @ViewInject(id = R.id.device_settings_device_record_plan_state)
    private TextView recordPlanText;

    @ViewInject(id = R.id.device_settings_cloud_storage)
    private TextView cloudStorageText;

    @ViewInject(id = R.id.device_settings_device_storage_cb)
    private ImageView storageCheckBox;

    @ViewInject(id = R.id.device_setting_disk_free)
    private TextView diskFreeText;

    @ViewInject(id = R.id.device_setting_disk_used)
    private TextView diskUsedText;

    @ViewInject(id = R.id.device_settings_format_disk)
    private LinearLayout formatDiskButton;

    @ViewInject(id = R.id.device_settings_cloud_storage_ll)
    private LinearLayout cloudStorageLayout;

    @ViewInject(id = R.id.device_settings_format_disk_pb)
    private ProgressBar formatProgress;

    @ViewInject(id = R.id.device_settings_format_disk_msg)
    private TextView formatMessage;

    private StoreStatusPresenter presenter;

    private Device device;

    /**
     * True from onFormatStart until onFormatResult; format events that arrive while it is false
     * are ignored.
     */
    private boolean formatting;

    /**
     * Free plus used from the last showDiskUsage call; after a format it is shown as all free.
     */
    private long diskTotal;

    /**
     * Read from the intent only for shared devices; otherwise it stays 0.
     */
    private int channelNum;

    private void initView() {
        String deviceSN = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(deviceSN);
        presenter = new StoreStatusPresenter(this, this, device);
        if (DeviceCapability.isShared(device)) {
            channelNum = getIntent().getIntExtra("channelNum", 0);
            presenter.setChannelNum(channelNum);
            storageLayout.setVisibility(View.GONE);
            formatDiskButton.setVisibility(View.GONE);
        }
        title.setLeftListener(presenter);
        title.setRightEnable(false);
        storageLayout.setOnClickListener(presenter);
        formatDiskButton.setOnClickListener(presenter);
        storageCheckBox.setOnClickListener(presenter);
        cloudStorageText.setOnClickListener(presenter);
        // The cloud section shows only when the device reports cloud support.
        cloudStorageLayout.setVisibility(DeviceCapability.isCloudSupported(device) ? View.VISIBLE : View.GONE);
        if (!DeviceCapability.isShared(device)) {
            presenter.loadStorage();
        }
    }

    @Override
    public void showDiskUsage(long free, long used) {
        diskFreeText.setText(FormatUtils.formatSize(free) + "GB");
        diskUsedText.setText(FormatUtils.formatSize(used) + "GB");
        // The total is kept so a later successful format can show the whole disk as free; for
        // example, free 20 and used 12 give 32.
        diskTotal = free + used;
    }

    @Override
    public void toggleDetail(boolean show) {
        if (show) {
            // Scales only vertically, from zero to full height over 500 ms, so the detail panel
            // unfolds; the plan text is hidden while the panel is open.
            Animation showAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 1);
            showAnimation.setDuration(500);
            storageDetailLayout.setVisibility(View.VISIBLE);
            storageDetailLayout.startAnimation(showAnimation);
            recordPlanText.setVisibility(View.GONE);
        } else {
            Animation hideAnimation = new ScaleAnimation(1.0f, 1.0f, 1, 0);
            hideAnimation.setDuration(500);
            storageDetailLayout.startAnimation(hideAnimation);
            // Visibility becomes GONE only after the 500 ms shrink ends, so the animation plays on
            // a visible view; until then isDetailShown still reports true.
            storageDetailLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    storageDetailLayout.setVisibility(View.GONE);
                }
            }, 500);
            recordPlanText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFormatResult(boolean succeed, String errInfo) {
        formatting = false;
        if (succeed) {
            // A successful format shows 0.00GB used and the stored total as free, without
            // reloading.
            diskUsedText.setText("0.00GB");
            diskFreeText.setText(FormatUtils.formatSize(diskTotal) + "GB");
        }
        // The tip shows for both outcomes; then the button is re-enabled and its progress and
        // label are reset.
        showStatusTip(errInfo);
        formatDiskButton.setEnabled(true);
        formatDiskButton.setBackgroundResource(R.drawable.common_confirm_background_selector);
        formatProgress.setVisibility(View.GONE);
        formatMessage.setText(getResources().getString(R.string.device_settings_format_disk));
    }

    @Override
    public void showCloudError(String strRes) {
        // A cloud error shows the plan as off and disables the storage row and the format button.
        recordPlanText.setText(getString(R.string.device_setting_cloud_off));
        setStorageEnabled(false);
        showError(strRes);
    }

    @Override
    public void setCloudSelected(boolean selected) {
        storageCheckBox.setSelected(selected);
        if (selected) {
            recordPlanText.setText(getString(R.string.device_setting_cloud_on));
        } else {
            recordPlanText.setText(getString(R.string.device_setting_cloud_off));
        }
    }

    @Override
    public void showStatusTip(String strRes) {
        showError(strRes);
    }

    @Override
    public void setStorageEnabled(boolean storageEnabled) {
        storageLayout.setEnabled(storageEnabled);
        DisplayUtils.setViewEnabled(storageEnabled, formatDiskButton);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public boolean isDetailShown() {
        return storageDetailLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showDefaultTip() {
        showTipText("", false);
    }

    @Override
    public void hideProgress() {
        dismissLoading();
    }

    @Override
    public void onFormatStart() {
        formatting = true;
        // Disabling the button while formatting keeps a second tap from starting another format.
        formatDiskButton.setEnabled(false);
        formatDiskButton.setBackgroundResource(R.drawable.device_body_adddevice_button_h);
        formatProgress.setVisibility(View.VISIBLE);
        formatMessage.setText(getResources().getString(R.string.device_settings_format_disk_start));
    }

    @Override
    public boolean isCloudSelected() {
        return storageCheckBox.isSelected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 145 returning RESULT_OK shows the disk as empty, the same way a successful
        // onFormatResult does.
        if ((requestCode == 145) && (resultCode == RESULT_OK)) {
            diskUsedText.setText("0.00GB");
            diskFreeText.setText(FormatUtils.formatSize(diskTotal) + "GB");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_storage_state);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any running detail animation is stopped before the presenter is released.
        storageDetailLayout.clearAnimation();
        presenter.release();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Only formatDisk events that arrive while a format is running, and that carry this page's
        // device serial, are handled.
        if ((event instanceof AlarmLocalEvent) && ("formatDisk".equals(event.getCode()))) {
            if (formatting && (device != null)) {
                Bundle bundle = event.getBundle();
                String deviceSN = bundle.getString("devSN");
                if ((deviceSN != null) && deviceSN.equals(device.getSN())) {
                    String formatState = bundle.getString("formatState");
                    // The state is matched case-insensitively against the alarm type names; any
                    // other state leaves the format running and the button disabled.
                    if ((formatState != null)
                            && UniAlarmMessageType.storageRecoverOk.name().equalsIgnoreCase(formatState)) {
                        onFormatResult(true, getResources()
                                .getString(R.string.device_settings_device_format_success));
                    } else if ((formatState != null)
                            && UniAlarmMessageType.storageRecoverFail.name().equalsIgnoreCase(formatState)) {
                        onFormatResult(false, getResources()
                                .getString(R.string.device_settings_device_format_error));
                    }
                }
            }
        }
    }
}
