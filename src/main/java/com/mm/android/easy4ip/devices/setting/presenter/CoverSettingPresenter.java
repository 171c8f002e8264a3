/*
 * Presenter for the cover picture screen. Option rows are handed to the view, which obtains the
 * picture. uploadCover then stores the picture in the cloud and on disk, and setCoverMode records
 * the custom mode in the device database and refreshes the view. The presenter's device object is
 * changed in place, so the new path and mode go to the database in the same updateDevice call.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.CoverSettingActivity;
import com.mm.android.easy4ip.devices.setting.view.callbacks.CoverSettingView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.PathUtils;
import com.mm.common.title.TitleClickListener;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.Subscriber;

/**
 * The device's cover picture: the automatic snapshot or a picture of the user's. A new picture is
 * kept in the account's cloud config "DeviceCover_<serial>" and as "<serial>.jpg" in the cover
 * folder; the chosen mode is kept with the device.
 */
public class CoverSettingPresenter implements TitleClickListener, View.OnClickListener {
    private final Context context;
    private final CoverSettingView view;
    private final Device device;

    public CoverSettingPresenter(Context context, CoverSettingView view, Device device) {
        this.context = context;
        this.view = view;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        // Any id other than the four option rows closes the screen.
        int id = v.getId();
        if (id == R.id.auto_snapshot) {
            view.onCoverOptionSelected(context, CoverSettingActivity.OPTION_AUTO_SNAPSHOT);
        } else if (id == R.id.cover_custom_layout) {
            // The custom layout row maps to OPTION_DEFAULT; the photograph and album rows pick
            // those picture sources.
            view.onCoverOptionSelected(context, CoverSettingActivity.OPTION_DEFAULT);
        } else if (id == R.id.device_settings_cover_snapshot) {
            view.onCoverOptionSelected(context, CoverSettingActivity.OPTION_PHOTOGRAPH);
        } else if (id == R.id.device_settings_cover_photo) {
            view.onCoverOptionSelected(context, CoverSettingActivity.OPTION_ALBUM);
        } else {
            view.closeView();
        }
    }

    /** Keeps the mode with the device and shows it; closeAfter also closes the screen. */
    public void setCoverMode(int coverMode, boolean closeAfter) {
        device.setDevCoverMode(coverMode);
        DeviceManager.getInstance().updateDevice(device);
        // dismissLoading runs here, so both a direct call and the end of uploadCover leave no
        // spinner showing.
        view.dismissLoading();
        view.refreshCoverView(device);
        view.showMessage(R.string.device_settings_cover_saved, Toast.LENGTH_SHORT);
        if (closeAfter) {
            view.closeView();
        }
    }

    /**
     * The serial passed in names both the cloud key and the file, while the path and the mode are
     * stored on the presenter's device.
     */
    public void uploadCover(final String sn, final byte[] picture) {
        view.showLoading(context.getString(R.string.common_msg_wait), false);
        RxTaskRunner.runObservable(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.dismissLoading();
                view.showToast(context.getString(R.string.device_settings_cover_upload_failed));
            }

            @Override
            public void onNext(String path) {
                // The path is set before setCoverMode so that its single updateDevice stores both;
                // false keeps the screen open.
                device.setDevCoverPath(path);
                setCoverMode(AppConstant.COVER_MODE_CUSTOM, false);
            }
        }, Observable.fromCallable(() -> {
            Easy4IpComponentApi api = Easy4IpComponentApi.instance();
            // The picture goes up as one Base64 line with no wrapping. A nonzero return aborts
            // before anything is written locally; the error code goes into the exception message,
            // which onError doesn't show.
            if (api.UploadConfig("DeviceCover_" + sn, Base64.encodeToString(picture, Base64.NO_WRAP)) != 0) {
                throw new IllegalStateException("cover not uploaded: " + api.GetErrorCode());
            }
            // An existing file of the same name is replaced, since FileOutputStream truncates it.
            File file = new File(PathUtils.getCoverDir(), sn + ".jpg");
            // try-with-resources closes the stream even if write throws; a write failure reaches
            // onError after the cloud copy was already uploaded.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(picture);
            }
            return file.getPath();
        }));
    }
}
