package com.mm.android.playmodule.activity;

import android.os.Bundle;

import com.mm.android.easy4ip.devices.setting.view.playfragment.DeviceVideoFragment;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.fragment.PlayFragment;

import java.util.ArrayList;

/**
 * The live play screen of the route "/playModule/activity/MediaPlayActivity": the channel of the
 * "CHANNEL_UUID" extra ("<serial>$<link type>$<channel>") in one window, or each channel of
 * "CHANNEL_UUID_ARRAY" in its own window of the split video view. Back leaves full screen first,
 * then closes the screen; the fragment's playback goes with it.
 */
public class MediaPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_media_play_activity);
        // On recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            ArrayList<String> channels = getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY");
            if (channels != null) {
                arguments.putStringArrayList("channel_uuids", channels);
            } else {
                arguments.putString("channel_uuid", getIntent().getStringExtra("CHANNEL_UUID"));
            }
            PlayFragment fragment = new DeviceVideoFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        PlayFragment fragment = (PlayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
