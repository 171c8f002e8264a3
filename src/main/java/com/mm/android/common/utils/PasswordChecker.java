package com.mm.android.common.utils;

/**
 * Checks a new password and its confirmation. The codes are the ones the password screens
 * show: 60000 valid, 60001 the two differ, 60002 too short, 60003 too long, 60004 holds the
 * device's serial number.
 */
public class PasswordChecker {
    public static final int VALID = 60000;
    public static final int DIFFERENT = 60001;
    public static final int TOO_SHORT = 60002;
    public static final int TOO_LONG = 60003;
    public static final int CONTAINS_SN = 60004;

    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 32;

    public static int check(String password, String confirm) {
        if (!password.equals(confirm)) {
            return DIFFERENT;
        }
        if (password.length() < MIN_LENGTH) {
            return TOO_SHORT;
        }
        if (password.length() > MAX_LENGTH) {
            return TOO_LONG;
        }
        return VALID;
    }

    public static int check(String password, String confirm, String sn) {
        int result = check(password, confirm);
        if (result == VALID && sn != null && sn.length() > 0
                && password.toUpperCase().contains(sn.toUpperCase())) {
            return CONTAINS_SN;
        }
        return result;
    }
}
