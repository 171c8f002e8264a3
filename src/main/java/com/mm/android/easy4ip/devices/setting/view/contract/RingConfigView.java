package com.mm.android.easy4ip.devices.setting.view.contract;

import com.mm.android.logic.db.RingsInfo;

import java.util.List;

/** The ring settings of a chime as its presenter drives them. */
public interface RingConfigView {
    void setRingValue(int position, Integer ringType);

    void showRings(List<RingsInfo> rings);

    /** Save is enabled while there are changes not saved. */
    void setRightEnabled(boolean enable);

    void showMessage(int err);

    void showTip(String message);

    void closePage();

    void hideLoading();

    /** Back: asks whether to save the changes, or closes. */
    void handleBack();
}
