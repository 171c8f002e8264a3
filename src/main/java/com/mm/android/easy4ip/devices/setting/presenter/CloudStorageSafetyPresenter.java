/*
 * Presenter that maps clicks to the view: the safety row opens the password change, and a click
 * with any other id closes the page, not only the back button.
 */
package com.mm.android.easy4ip.devices.setting.presenter;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.contract.CloudStorageSafetyView;
import com.mm.common.title.TitleClickListener;

/** The safety row opens the password change; the title's back button closes the page. */
public class CloudStorageSafetyPresenter implements TitleClickListener, View.OnClickListener {
    private final CloudStorageSafetyView view;

    public CloudStorageSafetyPresenter(CloudStorageSafetyView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cloud_storage_safety) {
            view.openModifyPassword();
        } else {
            view.closePage();
        }
    }
}
