package com.mm.android.easy4ip.devices.setting.view.contract;

import com.mm.android.mobilecommon.entity.TimeSlice;

import java.util.ArrayList;
import java.util.Map;

/** The protection plan screen of a gateway accessory as its presenter drives it. */
public interface ProtectionConfigView {
    void close();

    /** The periods of each day, keyed by AppConstant.WEEK_DAY_KEYS. */
    void showPlans(Map<String, ArrayList<TimeSlice>> plans);

    /** The plan's switch as the device has it. */
    void setEnabled(boolean enabled);

    boolean isEnabled();

    /** The switch was changed on the device: the list follows it. */
    void refreshEnabled(boolean enabled);

    void showProgress();

    void hideProgress();

    void showShortToast(int resId);
}
