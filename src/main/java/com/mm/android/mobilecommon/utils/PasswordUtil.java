package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stream keys of devices. A key is kept either as typed (raw) or Base64-encoded with the prefix
 * "b64:"; the player needs the raw key.
 */
public class PasswordUtil {
    private static final String ENCODED = "b64:";

    /**
     * @return true when the key can go to the player as it is: empty, the device serial (the
     * default key), or not in the encoded form.
     */
    public static boolean isRawPassword(String password, String serial) {
        return TextUtils.isEmpty(password) || password.equals(serial) || !password.startsWith(ENCODED);
    }

    /**
     * The raw key of an encoded one; a key that is not encoded is returned as it is.
     */
    public static String convertPassword(String password) {
        if (password == null || !password.startsWith(ENCODED)) {
            return password;
        }
        try {
            return new String(Base64.decode(password.substring(ENCODED.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return password;
        }
    }

    /**
     * The key of a device of the cloud platform, which keeps keys in the same form.
     */
    public static String convertEasy4ipPassword(String password) {
        return convertPassword(password);
    }
}
