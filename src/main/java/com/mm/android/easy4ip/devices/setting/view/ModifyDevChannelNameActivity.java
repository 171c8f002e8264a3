/*
 * Lets the user rename either an AP sub-device or a device or one of its channels, chosen by the
 * "deviceType" extra, and hands the trimmed input to a presenter that saves it. readIntentExtras
 * must run before initViews, because initViews reads deviceType, apInfo, modifyNameType and the
 * presenter fields that readIntentExtras sets. Title-bar clicks go to whichever presenter was
 * built, and that presenter calls back into the view methods here to save, report errors, return
 * the name or leave. Typing is capped at 32 characters and stripped of special characters, and a
 * UTF-8 byte limit is checked only when saving.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.widgets.edittext.ClearEditText;
import com.mm.android.common.utils.StatisticsUtils;
import com.mm.android.common.utils.StringUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ModifyApNamePresenter;
import com.mm.android.easy4ip.devices.setting.presenter.ModifyDevChannelNamePresenter;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevChannelNameView;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import java.io.UnsupportedEncodingException;

public class ModifyDevChannelNameActivity extends BaseTitleActivity
        implements IModifyDevChannelNameView {
    @ViewInject(R.id.common_edit_text_title)
    private CommonTitle titleBar;
    @ViewInject(R.id.common_edit_text_content)
    private ClearEditText contentEditText;

    private ModifyDevChannelNamePresenter devicePresenter;
    private ModifyApNamePresenter apPresenter;
    private int channelNum;// get current select device channel number.
    private String channelName;
    private String devSN;
    private String devName;
    /**
     * 201 selects device-name mode, and any other value edits the channel name at channelNum; on
     * the AP path it is never assigned and stays 0.
     */
    private int modifyNameType;
    private String apSN;
    /**
     * Stays null when the AP record is not found or apSN was missing, and initViews then closes
     * the page.
     */
    private ApInfo apInfo;
    private String deviceType;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, and both run before initViews, which uses
        // the @ViewInject-annotated views.
        setContentView(R.layout.common_edit_text_layout);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // devicePresenter is only built on the non-AP path with a non-empty devSN, so it can be
        // null here.
        if (devicePresenter != null) {
            devicePresenter.release();
        }
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The "" default lets the equals calls below and in initViews run when the extra is
            // absent.
            deviceType = bundle.getString("deviceType", "");
            if(deviceType.equals("ApDevice")){
                apSN = bundle.getString("apSN");
                // An AP edit without apSN stops here, so apInfo stays null and initViews finishes
                // the page.
                if(TextUtils.isEmpty(apSN)){
                    return;
                }
            }
            devSN = bundle.getString("devSN");
            if (!TextUtils.isEmpty(devSN)) {
                if(deviceType.equals("ApDevice")){
                    // The AP record is found by the parent devSN plus apSN, and the AP presenter
                    // is only created when that record exists.
                    apInfo = ApInfoManager.getInstance().getApInfo(devSN, apSN);
                    if(apInfo != null){
                        apPresenter = new ModifyApNamePresenter(this, devSN);
                    }
                }else{
                    device = DeviceManager.getInstance().getDeviceBySN(devSN);
                    // A missing "modifynametype" extra defaults to 201, which is device-name mode.
                    modifyNameType = getIntent().getIntExtra("modifynametype", 201);
                    if (201 == modifyNameType) {
                        devName = getIntent().getStringExtra("devName");
                    } else {
                        channelName = getIntent().getStringExtra("channelName");
                        channelNum = getIntent().getIntExtra("channelNum", 0);

                    }
                    devicePresenter = new ModifyDevChannelNamePresenter(this, device);
                }
            }
        }
    }


    private void initViews() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_save_selector,
                R.string.action_settings);
        // This limits characters, not bytes; onSaveClick applies the separate byte limit.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                32)});
        if(deviceType.equals("ApDevice")){
            if (apInfo == null) {
                finish();
                return;
            }
            titleBar.setOnTitleClickListener(apPresenter);
            contentEditText.setText(apInfo.getApName());
            contentEditText.setHint(getResources().getString(R.string.device_setting_device_name));
        }else{
            titleBar.setOnTitleClickListener(devicePresenter);
            if (201 == modifyNameType) {
                contentEditText.setText(devName);
                contentEditText.setHint(getResources().getString(R.string.device_setting_device_name));
            } else {
                contentEditText.setText(channelName);
                // A channel shows the device-name hint only when the capability check passes and
                // channelNum is not -1; otherwise it shows the channel-name hint.
                if(DeviceCapability.isShowDeviceNameForChannel(device) && channelNum != -1){
                    contentEditText.setHint(getResources().getString(R.string.device_setting_device_name));
                }else{
                    contentEditText.setHint(getResources().getString(R.string.device_setting_channel_name));
                }
            }
        }

        // Places the cursor after the prefilled name.
        contentEditText.setSelection(contentEditText.getEditableText().length());
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // The text is replaced only when filtering changed it; setText fires this watcher
                // again, and the equality check ends that second pass once the filter leaves the
                // text as is.
                String result = StringUtils.filterSpecialChars(content);
                if(!content.equals(result)) {
                    contentEditText.setText(result);
                    contentEditText.setSelection(result.length());
                }
            }
        });
    }

    @Override
    public void showSaveError(int errCode) {
        showErrorTip(R.string.common_msg_save_cfg_failed, errCode);
    }

    @Override
    public void showError(int titleId, int errCode) {
        showErrorTip(titleId, errCode);
    }

    /**
     * The name argument is unused: the dialog shows an empty message and cannot be cancelled.
     */
    @Override
    public void showLoading(String name) {
        // show progress dialog;
        showProgressDialog("", false);
    }

    /**
     * Used on the device or channel path: the saved name goes back under "devName" or
     * "channelName" according to modifyNameType, with the matching statistic, and RESULT_OK lets
     * the caller read it.
     */
    @Override
    public void returnResult(String name) {
        Intent intent = new Intent();
        if(201 == modifyNameType) {
            intent.putExtra("devName", name);
            StatisticsUtils.onEvent(ModifyDevChannelNameActivity.this, "devSettingSetDevName");
        } else {
            intent.putExtra("channelName", name);
            StatisticsUtils.onEvent(ModifyDevChannelNameActivity.this, "devSettingSetChannelName");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    // ------------------------- Implementation of IModifyDevChannelNameView
    // interface --------------------------
    @Override
    public void onLeftClick() {
        // Only hides the progress dialog; leaving the page is done through exitPage.
        hideProgressDialog();
    }

    @Override
    public void exitPage() {
        this.finish();
        // Runs after finish so the page closes with the slide-back animation.
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    public String getInputName() {
        return contentEditText.getText().toString().trim();
    }

    /**
     * Blank input, after trimming, shows a toast. Otherwise the trimmed text's UTF-8 length must
     * be at most 50 bytes for an AP and 64 otherwise. For example, 32 characters that each take 3
     * bytes make 96 bytes and are rejected, although the 32-character filter allowed them. If the
     * encoding lookup throws, the size check is skipped and the save goes ahead.
     */
    @Override
    public void onSaveClick() {
        if (contentEditText.getText().toString().trim().length() == 0) {
            showShortToast(R.string.device_settings_disk_input_device_name);
            return;
        } else {
            try {
                int max = deviceType.equals("ApDevice") ? 50 : 64;
                if (contentEditText.getText()
                        .toString()
                        .trim()
                        .getBytes("utf-8").length > max) {
                    showShortToast(R.string.common_over_limit);
                    return;
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        // The wait dialog is shown before dispatch; the AP path goes to apPresenter, and the
        // others go to a device-name or channel-name request by modifyNameType.
        showProgressDialog(R.string.common_msg_wait, false);
        if(deviceType.equals("ApDevice")){
            apPresenter.modifyApName(devSN, apSN, getInputName());
        }else{
            if (201 == modifyNameType) {
                devicePresenter.modifyDeviceName(contentEditText.getText().toString().trim());
            } else {
                devicePresenter.modifyChannelName(channelNum, contentEditText.getText().toString().trim());
            }
        }
    }

    @Override
    public void saveDevName() {
        // Used on the AP path: the local AP store is updated with the new name before it is
        // returned as "devName" and the page exits with its animation.
        ApInfoManager.getInstance().updateApName(devSN, apSN, getInputName());
        Intent intent = new Intent();
        intent.putExtra("devName", getInputName());
        setResult(RESULT_OK,intent);
        StatisticsUtils.onEvent(this, "devSettingSetDevName");
        exitPage();
    }
    // -------------------------------- End of Implementation of
    // IModifyDevChannelNameView interface ------------------------------
}
