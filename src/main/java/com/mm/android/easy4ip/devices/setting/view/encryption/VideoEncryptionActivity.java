/*
 * A routed activity that hosts VideoEncryptionFragment and hands it the launching intent's extras.
 */
package com.mm.android.easy4ip.devices.setting.view.encryption;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseProgressActivity;
import com.mm.android.easy4ip.R;

@Route(path = "/OldDeviceModule/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseProgressActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_encryption);
        // Only on first creation; after recreation the restored fragment is kept instead of
        // replaced.
        if (savedInstanceState == null) {
            VideoEncryptionFragment fragment = new VideoEncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
