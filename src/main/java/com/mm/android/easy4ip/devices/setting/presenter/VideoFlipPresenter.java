/*
 * Toggles the flip setting of one video channel. The new state is taken from the view and written
 * to the device on RxTaskRunner. On success it is kept in the cached options list and the view; on
 * failure the view is rolled back and shown the SDK's last error code. The title listener only
 * closes the activity.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.app.Activity;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.INetSDK;
import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.IVideoFlipView;
import com.mm.android.logic.db.Device;
import com.mm.common.title.TitleClickListener;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/** Flips the image of one channel of the device, through the device SDK. */
public class VideoFlipPresenter implements TitleClickListener {
    private final Activity activity;
    private final Device device;
    /**
     * Cached per-channel options, indexed by channel number. Only bFlip is updated here, after the
     * device has accepted the write.
     */
    private final List<CFG_VIDEO_IN_OPTIONS> options;
    private final IVideoFlipView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public VideoFlipPresenter(Activity activity, Device device, List<CFG_VIDEO_IN_OPTIONS> options, IVideoFlipView view) {
        this.activity = activity;
        this.device = device;
        this.options = options;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    /** Turns the channel's flip to the other state. */
    public void setVideoFlip(final int channel) {
        // The target state is fixed here on the calling thread, so both callbacks know what to
        // keep or undo.
        final boolean flip = !view.isFlipped(channel);
        subscriptions.add(RxTaskRunner.runObservable(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Puts the switch back to its previous state, since the device write failed.
                view.setFlipState(channel, !flip);
                view.onFlipChanged(R.string.common_msg_save_cfg_failed, INetSDK.GetLastError());
            }

            @Override
            public void onNext(Boolean saved) {
                options.get(channel).bFlip = flip;
                view.setFlipState(channel, flip);
            }
        }, Observable.fromCallable(() -> {
            // The channel's current options are read fresh from the device and only bFlip changes,
            // so the other fields go back to the device as it holds them.
            CFG_VIDEO_IN_OPTIONS current = DeviceVideoOptions.read(device, channel);
            current.bFlip = flip;
            DeviceVideoOptions.write(device, channel, current);
            return true;
        })));
    }

    public void release() {
        subscriptions.unsubscribe();
    }
}
