package com.mm.android.easy4ip.devices.setting.presenter;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.iview.IModifyDevChannelNameView;
import com.mm.android.logic.db.ApInfoManager;
import com.mm.common.title.CommonTitle;

/**
 * Renames an accessory of a gateway. The accessory must still be paired with the gateway; the
 * screen then stores the name.
 */
public class ModifyApNamePresenter implements CommonTitle.OnTitleClickListener {
    /** The accessory is no longer paired with this gateway. */
    private static final int AP_NOT_FOUND = 40114;

    private final IModifyDevChannelNameView view;
    private final String devSN;

    public ModifyApNamePresenter(IModifyDevChannelNameView view, String devSN) {
        this.view = view;
        this.devSN = devSN;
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

    public void modifyApName(String devSN, String apSN, String name) {
        if (ApInfoManager.getInstance().getApInfo(devSN, apSN) == null) {
            view.showError(R.string.common_msg_save_cfg_failed, AP_NOT_FOUND);
            return;
        }
        view.saveDevName();
    }
}
