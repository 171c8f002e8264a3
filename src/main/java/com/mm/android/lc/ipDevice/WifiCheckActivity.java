/*
 * Shows a back-arrow title over a CellEvent fragment built from the launching intent's extras. The
 * title text comes from the TOOLS_TITLE_PARAM string resource ID when the caller passes one. Both
 * the arrow and the system back go through onBackPressed, which pops the back stack or finishes.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.common.title.CommonTitle;

/**
 * WiFi检查页
 */
public class WifiCheckActivity extends BaseActivity implements CommonTitle.OnTitleClickListener {
    private CommonTitle commonTitle; //标题栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_check);
        initView();
    }

    /**
     * 初始化标题栏
     */
    private void initView() {
        commonTitle = findViewById(R.id.title);
        // The title starts with no text (0) and is set just below only if the caller passed
        // TOOLS_TITLE_PARAM, as IPDeviceSearchActivity does.
        commonTitle.initView(R.drawable.mobile_common_title_back, 0, 0);
        commonTitle.setOnTitleClickListener(this);
        if (null != getIntent() && null != getIntent().getExtras() && getIntent().getExtras().containsKey("TOOLS_TITLE_PARAM")) {
            commonTitle.setTitleText(getString(getIntent().getExtras().getInt("TOOLS_TITLE_PARAM")));
        }

        initContent();
    }

    private void initContent() {
        replaceContentFragment();
    }

    private void replaceContentFragment() {
        Bundle bundle = null;
        if (null != getIntent()) {
            bundle = getIntent().getExtras();
        }
        // The intent's extras, including IS_RESET_DEVICE_PWD when sent, go to the fragment's
        // factory. commitAllowingStateLoss lets the replace go through even after state was saved.
        CellEvent editFragment = CellEvent.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, editFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onTitleClick(int resId) {
        switch (resId) {
            case CommonTitle.POSITION_LEFT:
                // The back arrow shares the system back logic, so both pop a stacked fragment
                // before finishing.
                onBackPressed();
                break;
            // The second left button is deliberately ignored.
            case CommonTitle.POSITION_LEFT2:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = ClickUtils.getTopFragment(this);
        int backStackEntries = getSupportFragmentManager().getBackStackEntryCount();
        // The first fragment is added with replace and not put on the back stack. So back pops
        // when at least one entry exists; otherwise the activity finishes.
        if (null != fragment && backStackEntries > 0) {
            super.onBackPressed();
        } else {
            finish();
        }
    }
}
