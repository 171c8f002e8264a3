package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.DefaultMessageHandler;
import com.mm.android.mobilecommon.base.MessageHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.error.LCError;

public class PasswordResetPresenter<T extends ResetContract.ResetView,F extends ResetRequester> extends BasePresenter<T> implements ResetContract.ResetPresenter {

    /**
     * Stays 0 when the Bundle lacks `RESULT_CODE`. In that case `showTip` takes the default
     * failure branch and `onNextStep` does nothing.
     */
    private int resultCode;
    private String resultMessage;
    private F requester;
    private ResetPwdInfo pwdInfo;
    private MessageHandler messageHandler;

    public PasswordResetPresenter(T view, Bundle bundle) {
        super(view);
        // The requester is always a `DefaultResetRequester`, cast unchecked to `F`, whatever type
        // argument the caller chose.
        requester = (F) new DefaultResetRequester();
        // Each key is checked on its own against a possibly null Bundle, so any missing entry
        // leaves its field at 0 or null.
        if (bundle != null && bundle.containsKey(LCConfiguration.RESULT_CODE)) {
            this.resultCode = bundle.getInt(LCConfiguration.RESULT_CODE);
        }
        if (bundle != null && bundle.containsKey("RESET_DEVICE_PWD_INFO_PARAM")) {
            pwdInfo = (ResetPwdInfo) bundle.getSerializable("RESET_DEVICE_PWD_INFO_PARAM");
        }
        if (bundle != null && bundle.containsKey("RESET_DEVICE_PWD_MSG_PARAM")) {
            resultMessage = bundle.getString("RESET_DEVICE_PWD_MSG_PARAM");
        }
    }

	@Override
    public void showTip() {
        // Masked phone number, empty when it is missing or too short
        String phoneNum = "";
        // Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
        // A five-character "12345" gives "123****2345", because the two ends overlap.
        if (pwdInfo != null) {
            String phoneNumber = pwdInfo.getPhoneNumber();
            if (phoneNumber != null && phoneNumber.length() >= 5) {
                StringBuffer buffer = new StringBuffer(phoneNumber.substring(0, 3));
                buffer.append("****").append(phoneNumber.substring(phoneNumber.length() - 4));
                phoneNum = buffer.toString();
            }
        }
        switch (resultCode) {
            // Codes 1001 and 2002 show the same title and masked-phone text. They differ only in
            // the image and the final flag: true here, false for 2002.
            case 1001:
                String sendConfirmImage = "drawable://" + R.drawable.passwordreset_confirm_send;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_whether_send_reset,
                        viewRef.get().getContext().getString(R.string.device_pwd_reset_tip_send_reset, phoneNum), sendConfirmImage, true);
                break;
            // These codes share the generic failure layout with the default branch, taking the
            // detail text from `ResetErrorMessages`.
            case 1018:
            case 1108:
            case 1109:
            case 1110:
            case 1111:
            case 1112:
            case 1113:
            case 1114:
                String failedImage = "drawable://" + R.drawable.passwordreset_icon_fail;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_failed, ResetErrorMessages.getErrorText(resultCode), failedImage);
                break;
            case 1104:
                String noWanNetwork = "drawable://" + R.drawable.passwordreset_fail_nosupport;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_not_support_app, R.string.device_pwd_reset_tip_go_gui, noWanNetwork);
                break;
            case 1105:
            case 2001:
                String noReservedPhone = "drawable://" + R.drawable.passwordreset_fail_notreserved;

                viewRef.get().showTip(R.string.device_pwd_reset_tip_not_has_phone, R.string.device_pwd_reset_tip_contact_dahua, noReservedPhone);
                break;
            case 1106:
                String clloudResetUnsurport = "drawable://" + R.drawable.passwordreset_fail_nosupport;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_not_support_app, R.string.device_pwd_reset_tip_go_web, clloudResetUnsurport);
                break;
            case 2002:
                String offLine = "drawable://" + R.drawable.passwordreset_confirm_send;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_whether_send_reset,
                        viewRef.get().getContext().getString(R.string.device_pwd_reset_tip_send_reset, phoneNum), offLine, false);
                break;
            case 3001:
                String resetSuccess = "drawable://" + R.drawable.passwordreset_icon_success;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_success, resetSuccess, false);
                break;
            // A non-empty message, such as the one `requestQrCode` passes on error 12001, replaces
            // the two fixed strings.
            case 3002:
                String failDeal = "drawable://" + R.drawable.passwordreset_fail_unable;
                if (TextUtils.isEmpty(resultMessage)) {
                    viewRef.get().showTip(R.string.device_pwd_reset_tip_system_can_not_deal, R.string.device_pwd_reset_tip_call_phone, failDeal);
                } else {
                    viewRef.get().showTip(resultMessage, failDeal);
                }
                break;
            case 3003:
                String rebootImage = "drawable://" + R.drawable.common_netsetting_power;
                viewRef.get().showTip(R.string.device_pwd_reset_tip_reboot_device, rebootImage, R.string.device_pwd_reset_tip_device_reboot_complete);
                break;
            case 3004:
                String timeoutFailed = "drawable://" + R.drawable.common_failhrlp_default;
                viewRef.get().showTip(R.string.device_pwd_reset_get_desc_timeout_tip, timeoutFailed, R.string.mobile_common_retry);
                break;
            case 3005:
                String errorFailed = "drawable://" + R.drawable.common_failhrlp_default;
                viewRef.get().showTip(R.string.mobile_common_get_info_failed, errorFailed, true);
                break;
            default:
                String resetDeviceFailed = "drawable://" + R.drawable.passwordreset_icon_fail;
                viewRef.get().showTip(
                        R.string.device_pwd_reset_tip_failed,
                        ResetErrorMessages.getErrorText(resultCode),
                        resetDeviceFailed);
                break;
        }
    }

    @Override
    public void onNextStep() {
        // Only these four codes lead anywhere; for any other result code the next-step action is
        // ignored.
        if (resultCode == 1001 || resultCode == 2002) {
            requestQrCode();
        } else if (resultCode == 3003 || resultCode == 3004) {
            viewRef.get().showRebootDialog(pwdInfo);
        }
    }

    private void requestQrCode() {
        // A fresh handler is built per request and replaces the one held in the field.
        messageHandler = new DefaultMessageHandler(viewRef) {
            @Override
            public void onStart() {
                viewRef.get().showLoading();
            }

            @Override
            protected void onFinish() {
                viewRef.get().hideLoading();
            }
            
            @Override
			protected void onResult(Message msg) {
                if (msg != null) {
                    // A result of `what == 1` with a false payload shows nothing beyond hiding the
                    // loading indicator.
                    if (msg.what == 1) {
                        Boolean isSuccess = (Boolean) msg.obj;
                        if (isSuccess) {
                            viewRef.get().showQrCode(pwdInfo.getPhoneNumber(), pwdInfo);
                        }
                    } else {
                        // Error 12001 reuses the 3002 tip with the message carried in `msg.obj`;
                        // other codes are turned into text by `LCError`.
                        if(msg.arg1 == 12001){
                            viewRef.get().showTip(3002, (String)msg.obj);
                        }else {
                            viewRef.get().showMessage(LCError.transToString(msg.arg1));
                        }
                    }
                }
            }
        };

        // Without reset info no query is sent, so the handler is never used and loading never
        // appears.
        if (pwdInfo != null) {
            requester.queryQrCode(pwdInfo.getQrCode(), "", messageHandler);
        }
    }

    @Override
    public void onRebootRequested() {

        // Shows the 3003 tip, whose follow-up via `onNextStep` is the reboot dialog.
        viewRef.get().showTip(3003, pwdInfo);
    }
}
