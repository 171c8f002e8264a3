/*
 * Maps a password reset result code to the string resource of its failure text, with several codes
 * sharing one text.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.lc.ipDevice.R;

/**
 * The text of a failed password reset, by result code.
 */
public class ResetErrorMessages {

    public static int getErrorText(int resultCode) {
        switch (resultCode) {
            case 1018:
                return R.string.device_pwd_reset_error_busy;
            case 1108:
            case 1109:
                return R.string.device_pwd_reset_error_code_invalid;
            case 1110:
            case 1111:
                return R.string.device_pwd_reset_error_code_expired;
            case 1112:
            case 1113:
            case 1114:
                return R.string.device_pwd_reset_error_too_often;
            // Any unlisted code, e.g. 1001 or a negative one, gets the unknown-error text.
            default:
                return R.string.device_pwd_reset_error_unknown;
        }
    }
}
