package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.NetSDK.NET_OUT_DESCRIPTION_FOR_RESET_PWD;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.common.LCConfiguration;

/**
 * Opens the password reset page over the search list, with the result code it shows the tip of.
 */
public class ResetPasswordHelper {

    /**
     * A device that keeps a phone number is offered to send the reset request to it (1001, or
     * 2002 for a device reset offline); a device without one gets the no-phone tip (1105).
     */
    public static void goResetPassword(Fragment from, String mac, byte initStatus, byte resetWay,
                                       NET_OUT_DESCRIPTION_FOR_RESET_PWD desc, boolean offline) {
        String phone = cString(desc.szCellPhone);
        ResetPwdInfo info = new ResetPwdInfo(mac, phone, cString(desc.szQrCode));
        int resultCode = phone.isEmpty() ? 1105 : (offline ? 2002 : 1001);
        Bundle bundle = new Bundle();
        bundle.putInt(LCConfiguration.RESULT_CODE, resultCode);
        bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        show(from, bundle);
    }

    /**
     * Shows the tip of a reset that the device refused (1104 no network, 1105 no phone, 1106 not
     * supported by the app).
     */
    public static void handleErrorCode(Fragment from, int resultCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(LCConfiguration.RESULT_CODE, resultCode);
        show(from, bundle);
    }

    static void show(Fragment from, Bundle bundle) {
        if (from.getFragmentManager() == null) {
            return;
        }
        from.getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.mobile_common_slide_in_right, R.anim.mobile_common_slide_out_left,
                        R.anim.mobile_common_slide_left_back_in, R.anim.mobile_common_slide_right_back_out)
                .add(R.id.content, PasswordResetFragment.newInstance(bundle), PasswordResetFragment.class.getSimpleName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private static String cString(byte[] bytes) {
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n).trim();
    }
}
