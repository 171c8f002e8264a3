package com.mm.android.mobilecommon.entity.message;

/** The kinds of device report that the settings screens wait for, by the names devices send. */
public enum UniAlarmMessageType {
    storageRecoverOk,
    storageRecoverFail,
    upgradeSuccess,
    accessUpgradeSuccess
}
