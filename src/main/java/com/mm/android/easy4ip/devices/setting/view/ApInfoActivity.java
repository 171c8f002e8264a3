/*
 * Shows one access point of a device, with its name, serial and model, looked up in ApInfoManager
 * by the device and AP serials from the intent, and lets the user rename it. ApInfoPresenter
 * handles clicks on the title's left button, the name row and the serial image, and calls back
 * through onActionSelected and closePage. Action 201 opens ModifyDevChannelNameActivity for a
 * result. The name returned updates both the text and the in-memory ApInfo.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.annotation.ViewInject;
import com.mm.android.common.baseclass.BaseTitleActivity;
import com.mm.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.presenter.ApInfoPresenter;
import com.mm.android.easy4ip.devices.setting.view.contract.ApInfoView;
import com.mm.android.logic.db.ApInfo;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.easy4ip.share.utils.DeviceCapability;

/**
 * ap参数设置
 */

public class ApInfoActivity extends BaseTitleActivity implements ApInfoView {

    @ViewInject(id = R.id.device_settings_ap_info_title)
    private CommonTitle titleBar;
    /**
     * ap名称
     */
    @ViewInject(id = R.id.device_settings_ap_info_name_ll)
    private LinearLayout nameLayout;
    /**
     * ap serial sn
     */
    @ViewInject(id = R.id.device_settings_ap_info_serial_sn)
    private TextView snText;
    /**
     * ap名称
     */
    @ViewInject(id = R.id.device_settings_ap_info_name)
    private TextView nameText;
    /**
     * ap型号
     */
    @ViewInject(id = R.id.device_settings_ap_info_type)
    private TextView typeText;
    /**
     * ap sn说明
     */
    @ViewInject(id = R.id.device_settings_ap_info_serial_sn_img)
    private ImageView snImage;
    /**
     * 设备sn
     */
    private String devSN;
    /**
     * ap sn
     */
    private String apSN;
    /**
     * ap信息
     */
    private ApInfo apInfo;
    /**
     * presenter
     */
    private ApInfoPresenter presenter;

    /**
     * 加载传递过来的数据
     */
    private void loadIntentData() {
        // apInfo and presenter are set only when both serials are non-empty and the AP record
        // exists. Otherwise both stay null and the views keep their layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            apSN = bundle.getString("apSN");
            devSN = bundle.getString("devSN");
            if (!TextUtils.isEmpty(devSN) && !TextUtils.isEmpty(apSN)) {
                apInfo = ApInfoManager.getInstance().getApInfo(devSN, apSN);
                if (apInfo != null) {
                    presenter = new ApInfoPresenter(this, this, devSN, apSN);
                }
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        if (apInfo != null) {
            titleBar.setTitleText(apInfo.getApName());
            nameText.setText(apInfo.getApName());
            snText.setText(apInfo.getApSn());
            typeText.setText(apInfo.getApModel());
        }
        // With a null presenter these calls clear the listeners, so taps on these views do
        // nothing.
        titleBar.setLeftListener(presenter);
        nameLayout.setOnClickListener(presenter);
        snImage.setOnClickListener(presenter);
    }

    /**
     * 相关操作
     *
     * @param action 201 修改名称
     */
    @Override
    public void onActionSelected(int action) {
        // Action 201 opens the rename page with deviceType ApDevice. The same value 201 is the
        // request code that onActivityResult checks.
        switch (action) {
            case 201:
                Bundle bundle = new Bundle();
                bundle.putString("devSN", devSN);
                bundle.putString("apSN", apSN);
                bundle.putString("deviceType", "ApDevice");
                DeviceCapability.startActivityForResult(this, ModifyDevChannelNameActivity.class, bundle, 201);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭页面
     */
    @Override
    public void closePage() {
        finish();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  请求结果 如：OK NONE
     * @param data        返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new name comes back under the devName key and is copied to both the text view and
        // apInfo.
        if (requestCode == 201 && resultCode == RESULT_OK) {//返回修改设备名称页面后执行
            if (data != null) {
                String apName = data.getStringExtra("devName");
                nameText.setText(apName);
                apInfo.setApName(apName);// 更新数据
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. loadIntentData must run before initViews, which
        // reads apInfo and presenter.
        this.setContentView(R.layout.device_settings_ap_info);
        super.onCreate(savedInstanceState);
        loadIntentData();
        initViews();
    }

}
