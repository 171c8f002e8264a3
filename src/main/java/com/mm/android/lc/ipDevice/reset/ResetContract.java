package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.IBasePresenter;
import com.mm.android.mobilecommon.base.mvp.IBaseView;

/**
 * The device password reset page: the tip chosen by the result code, the next step and the
 * reset request shown as a QR code.
 */
public interface ResetContract {

    interface ResetView extends IBaseView {
        /** Title, body, image URI ("drawable://id") and whether the next button shows. */
        void showTip(int title, String body, String image, boolean next);

        void showTip(int title, String body, String image);

        void showTip(int title, int body, String image);

        void showTip(int title, String image, boolean next);

        /** Title, image and the text of the next button. */
        void showTip(int title, String image, int nextText);

        void showTip(String body, String image);

        /** Moves the page to another result code, with a message for it. */
        void showTip(int resultCode, String message);

        /** Moves the page to another result code, with the reset info. */
        void showTip(int resultCode, ResetPwdInfo info);

        void showRebootDialog(ResetPwdInfo info);

        void showQrCode(String phoneNumber, ResetPwdInfo info);

        void showMessage(String message);

        void showLoading();

        void hideLoading();
    }

    interface ResetPresenter extends IBasePresenter {
        void showTip();

        void onNextStep();

        void onRebootRequested();
    }
}
