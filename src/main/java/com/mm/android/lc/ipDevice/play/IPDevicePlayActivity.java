package com.mm.android.lc.ipDevice.play;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * The play screen of a LAN device that a good login opens (route
 * /P2pDeviceModule/activity/IPDevicePlayActivity): it hosts the live preview with the
 * IPPlayActivityParams the login puts; record playback and the device settings open over it.
 */
public class IPDevicePlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_device_play);
        if (savedInstanceState == null) {
            LivePreviewFragment fragment = new LivePreviewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_layout, fragment, LivePreviewFragment.class.getSimpleName())
                    .commit();
        }
    }

    /** The live preview answers back first (its pages, full screen); otherwise the screen closes. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(LivePreviewFragment.class.getSimpleName());
        if (!(fragment instanceof LivePreviewFragment) || !((LivePreviewFragment) fragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
