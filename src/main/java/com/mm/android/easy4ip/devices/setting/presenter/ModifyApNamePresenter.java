/*
 * The title bar drives the screen: the left button leaves the page and the right one asks the view
 * to save. modifyApName runs a background task that first checks the local accessory record and
 * then writes the name to the gateway's config. It returns a code: 0 when saved, 40114 when the
 * accessory is missing, and -1 when the gateway refuses.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import com.mm.android.common.rx.RxTaskRunner;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevChannelNameView;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.common.title.CommonTitle;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Renames an accessory of a gateway: the gateway keeps the name as its config
 * "Accessory_<accessory serial>" ({"Name": ...}); the screen then stores it here.
 */
public class ModifyApNamePresenter implements CommonTitle.OnTitleClickListener {
    /** The accessory is no longer paired with this gateway. */
    private static final int AP_NOT_FOUND = 40114;

    private final IModifyDevChannelNameView view;

    public ModifyApNamePresenter(IModifyDevChannelNameView view, String devSN) {
        this.view = view;
    }

    @Override
    public void onTitleClick(int position) {
        if (position == CommonTitle.POSITION_LEFT) {
            view.onLeftClick();
            view.exitPage();
        } else if (position == CommonTitle.POSITION_RIGHT) {
            view.onSaveClick();
        }
    }

    public void modifyApName(final String devSN, final String apSN, final String name) {
        RxTaskRunner.runObservable(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.showSaveError(-1);
            }

            @Override
            public void onNext(Integer code) {
                // Only 0 counts as success; 40114 and -1 both go to showError with the code, while
                // an exception in the task goes to showSaveError(-1).
                if (code == 0) {
                    view.saveDevName();
                } else {
                    view.showError(R.string.common_msg_save_cfg_failed, code);
                }
            }
        }, Observable.fromCallable(() -> {
            // This check comes before any device traffic, so an unpaired accessory never causes a
            // gateway login.
            if (ApInfoManager.getInstance().getApInfo(devSN, apSN) == null) {
                return AP_NOT_FOUND;
            }
            // The gateway is found by devSN in the account's stored devices, and the table written
            // holds only "Name".
            boolean saved = DeviceWebConfig.set(DeviceManager.getInstance().getDeviceBySN(devSN),
                    "Accessory_" + apSN, new JSONObject().put("Name", name));
            return saved ? 0 : -1;
        }));
    }
}
