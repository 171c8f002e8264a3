/*
 * Hosts CallRecordFragment in the shared common_activity container, built from the intent that
 * launched this screen.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;

import com.mm.android.easy4ip.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CallRecordActivity extends BaseActivity {

    public CallRecordActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_activity);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on the first creation, to avoid a second copy.
        if (bundle == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, CallRecordFragment.newInstance(getIntent())).commit();
    }
}
