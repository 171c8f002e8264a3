package com.mm.android.mobilecommon.p2pDevice;

/**
 * Login errors of the device SDK.
 */
public class P2pErrorCodes {
    /** Wrong password. */
    public static final int LOGIN_ERROR_PASSWORD = 0x80000064;
    /** No such user. */
    public static final int LOGIN_ERROR_USER = 0x80000065;

    /**
     * @return true when the login failed on the user name or password.
     */
    public static boolean isAccountError(int error) {
        return error == LOGIN_ERROR_PASSWORD || error == LOGIN_ERROR_USER;
    }
}
