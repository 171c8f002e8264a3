/*
 * Hosts one playback fragment in R.id.fragment, chosen from the launching intent's extras:
 * link_device_name selects a ChannelVideoFragment built from forwarded extras, otherwise
 * isRemindRegionPlay selects a DeviceVideoFragment keyed by a derived channel_uuid. The fragment
 * shown is kept in currentFragment, through which the back key and request 203 results are routed.
 * A new intent releases the current playback and rebuilds the fragment.
 */
package com.mm.android.easy4ip.devices.setting.view.playfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.utils.DeviceCapability;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.PlaybackRegistry;
import com.mm.android.playmodule.fragment.PlayFragment;

public class SettingVideoActivity extends BaseActivity {

    /**
     * Set only when a fragment is actually placed; stays null if the intent matched neither branch
     * or lacked the required extra.
     */
    private PlayFragment currentFragment;

    private void showFragmentFromIntent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // link_device_name takes priority, so an intent with both keys goes to the channel
        // fragment.
        if (getIntent().getExtras().containsKey("link_device_name")) {
            showChannelFragment();
        } else if (getIntent().getExtras().containsKey("isRemindRegionPlay")) {
            showDeviceFragment();
        }
    }

    private void showDeviceFragment() {
        // Nothing is shown when devSN is absent or no stored device has that serial.
        if (!getIntent().hasExtra("devSN")) {
            return;
        }
        String deviceId = getIntent().getStringExtra("devSN");
        Device device = DeviceManager.getInstance().getDeviceBySN(deviceId);
        if (device == null) {
            return;
        }
        int channelNum = 0;
        if (DeviceCapability.isChannelDevice(device)) {
            channelNum = getIntent().getIntExtra("channelNum", 0);
        }

        int source = 1;
        if (device != null && device.getIsShared() == 1) {
            source = 1; // share device
        } else {
            source = 4;
        }

        // Format is serial$source$channel; a non-shared channel device with serial ABC and
        // channelNum 2 gives ABC$4$2, while a shared non-channel device gives ABC$1$0.
        String uuid = device.getSN() + "$" + source + "$" + channelNum;
        PlayFragment fragment = new DeviceVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_uuid", uuid);
        fragment.setArguments(bundle);
        currentFragment = fragment;
        // commitAllowingStateLoss lets this run even after state has been saved, as can happen
        // from onNewIntent; replace removes any fragment already in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment)
                .commitAllowingStateLoss();
    }

    private void showChannelFragment() {
        // channel_uuid is the only required extra; the other five are copied as they are and may
        // be null.
        if (!getIntent().hasExtra("channel_uuid")) {
            return;
        }
        PlayFragment fragment = new ChannelVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_uuid", getIntent().getStringExtra("channel_uuid"));
        bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
        bundle.putString("devSN", getIntent().getStringExtra("devSN"));
        bundle.putSerializable("linkage_info", getIntent().getSerializableExtra("linkage_info"));
        bundle.putString("link_device_name", getIntent().getStringExtra("link_device_name"));
        bundle.putString("ap_name", getIntent().getStringExtra("ap_name"));
        fragment.setArguments(bundle);
        currentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 203 is forwarded, and only to a DeviceVideoFragment.
        if (requestCode == 203 && currentFragment != null && currentFragment instanceof DeviceVideoFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_video_layout);

        // On recreation the fragment manager restores the previous fragment, so the intent is read
        // only on first creation.
        if (savedInstanceState == null) {
            showFragmentFromIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All video views are released only when the registry returns a non-null, empty playback
        // list.
        if(PlaybackRegistry.getPlaybacks()!=null&&PlaybackRegistry.getPlaybacks().size()==0){
            LCVideoView.releaseAll();
        }
        if (PlaybackRegistry.getCurrentPlayback() != null) {
            PlaybackRegistry.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: the fragment gets first chance, and the activity finishes
            // when there is no fragment or it declines.
            if (currentFragment == null || !currentFragment.onBackPressed()) {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The old playback is released and setIntent runs first, so showFragmentFromIntent reads
        // the new intent's extras.
        if (PlaybackRegistry.getCurrentPlayback() != null) {
            PlaybackRegistry.release();
        }
        setIntent(intent);
        showFragmentFromIntent();
        super.onNewIntent(intent);
    }
}
