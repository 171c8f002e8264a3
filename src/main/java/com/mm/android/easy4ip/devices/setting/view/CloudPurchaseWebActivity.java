/*
 * Registers the shared web view screen under an ARouter path so it can be opened by that path; it
 * adds no behaviour of its own.
 */
package com.mm.android.easy4ip.devices.setting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.buss.userlogin.CommonWebViewActivity;

@Route(path = "/app/activity/CloudPurchaseWebActivity")
public class CloudPurchaseWebActivity extends CommonWebViewActivity {

    public CloudPurchaseWebActivity() {
    }
}
