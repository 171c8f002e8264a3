package com.mm.android.easy4ip.devices.setting.view.contract;

import java.util.HashMap;

/** The alarm settings screen of a channel as its presenter drives it. */
public interface AlarmMessageView {
    void hideWaitDialog();

    void showWaitDialog(int msgId, boolean cancelable);

    void setPirLayoutVisible(boolean isShow);

    void setPirChecked(boolean state);

    void setSensitivityText(String text);

    void hideSensitivityProgress();

    void setHumanoidLayoutVisible(boolean isShow);

    void setMotionDetectChecked(boolean result);

    boolean isMotionDetectChecked();

    void setWhiteLightChecked(boolean result);

    boolean isWhiteLightChecked();

    void setSirenChecked(boolean result);

    boolean isSirenChecked();

    /** selectedAlarmChannels: the device's pushed alarm channels by type, see parseAlarmChannels. */
    void applyAlarmLocalStatus(String selectedAlarmChannels);

    void onTypeSelected(String selectedType);

    /** The push switch of each local alarm input, by index. */
    void onAlarmLocalChecked(HashMap<Integer, Boolean> channelStates);

    void showError(int errorPhrase, int errorId);

    void showMessageDialog(int dialogPhrase);

    void showErrorMessage(String msg, int errorId);

    void onMessage(String busId);

    /** The switch was set; mIsOldColse: it was set off. */
    void onAlarmChanged(String operateItem, int state, boolean mIsOldColse);

    /** The channel's push of the alarm type was set; status: it was set off. */
    void onChannelAlarmChanged(String operateMode, int channelNum, boolean status);

    void onHumanoidAlarmChanged(String currentHumanoidType, boolean status);

    void initAlarmLocalList();

    void resetAlarmLocal();

    void onAlarmLocalSwitched(boolean isChecked, int alamCount);
}
