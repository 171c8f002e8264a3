package com.mm.android.easy4ip.devices.setting.view.contract;

/** The cloud-storage safety page: close it, or open the password change. */
public interface CloudStorageSafetyView {
    void closePage();

    void openModifyPassword();
}
