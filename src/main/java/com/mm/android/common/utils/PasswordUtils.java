package com.mm.android.common.utils;

/** Rates a password for the strength bars. */
public class PasswordUtils {

    /**
     * 0 for an empty password, else the number of character kinds it mixes (letters, digits,
     * others), capped at 3; a password under 8 characters is at most weak.
     */
    public static int getPasswordStrength(String password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        boolean letter = false, digit = false, other = false;
        for (char c : password.toCharArray()) {
            if (Character.isLetter(c)) {
                letter = true;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else {
                other = true;
            }
        }
        int kinds = (letter ? 1 : 0) + (digit ? 1 : 0) + (other ? 1 : 0);
        return password.length() < 8 ? 1 : kinds;
    }
}
