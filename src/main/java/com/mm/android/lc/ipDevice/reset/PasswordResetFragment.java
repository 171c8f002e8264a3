/*
 * Renders the password reset page as one tip layout (title, optional body, image, optional next
 * button) that the presenter fills through the showTip overloads. The presenter is built in
 * initData from the fragment's arguments. The two overloads that take a result code copy the
 * arguments, put in the new code with a message or a ResetPwdInfo, replace the arguments and run
 * initData again. A fresh presenter then shows the new code's tip on the same views. The next
 * button and the reboot dialog's OK forward to the presenter. showQrCode replaces the tip with a
 * 240 by 240 QR code of the reset request.
 */
package com.mm.android.lc.ipDevice.reset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.lc.ipDevice.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.common.title.CommonTitle;

/**
 * The device password reset page: shows the tip of its result code through PasswordResetPresenter,
 * and the reset request as a QR code once the user goes on.
 */
public class PasswordResetFragment extends BaseFragment implements ResetContract.ResetView {
    /**
     * Replaced on every initData call; the click listeners read this field when clicked, so they
     * always reach the newest presenter.
     */
    private PasswordResetPresenter<PasswordResetFragment, ResetRequester> presenter;
    private ImageView image;
    private TextView titleText;
    private TextView contentText;
    private Button nextButton;

    public static PasswordResetFragment newInstance(Bundle bundle) {
        PasswordResetFragment fragment = new PasswordResetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_pwd_reset, container, false);
    }

    @Override
    protected void initView(View view) {
        CommonTitle title = view.findViewById(R.id.title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.mobile_common_reset_device_pwd);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onTitleClick(int position) {
                if (position == CommonTitle.POSITION_LEFT) {
                    onBackPressed();
                }
            }
        });
        image = view.findViewById(R.id.iv_tip);
        titleText = view.findViewById(R.id.tv_tip_title);
        contentText = view.findViewById(R.id.tv_tip_content);
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onNextStep();
            }
        });
    }

    @Override
    protected void initData() {
        // getArguments here returns whatever restart last set, so the presenter sees the latest
        // result code.
        presenter = new PasswordResetPresenter<>(this, getArguments());
        presenter.showTip();
    }

    private void show(CharSequence title, CharSequence body, String imageUri, CharSequence next) {
        titleText.setText(title);
        contentText.setText(body);
        contentText.setVisibility(body == null ? View.GONE : View.VISIBLE);
        image.setImageResource(Integer.parseInt(imageUri.substring("drawable://".length())));
        // The text is blanked as well as hidden, so no label from an earlier tip stays on the
        // button.
        nextButton.setText(next == null ? "" : next);
        nextButton.setVisibility(next == null ? View.GONE : View.VISIBLE);
    }

    /**
     * null here means show() hides the button.
     */
    private CharSequence nextText(boolean next) {
        return next ? getString(R.string.device_pwd_reset_next) : null;
    }

    @Override
    public void showTip(int title, String body, String image, boolean next) {
        show(getString(title), body, image, nextText(next));
    }

    @Override
    public void showTip(int title, String body, String image) {
        show(getString(title), body, image, null);
    }

    @Override
    public void showTip(int title, int body, String image) {
        show(getString(title), getString(body), image, null);
    }

    @Override
    public void showTip(int title, String image, boolean next) {
        show(getString(title), null, image, nextText(next));
    }

    @Override
    public void showTip(int title, String image, int nextText) {
        show(getString(title), null, image, getString(nextText));
    }

    @Override
    public void showTip(String body, String image) {
        // Only the body varies; the title is always the failed-tip string.
        show(getString(R.string.device_pwd_reset_tip_failed), body, image, null);
    }

    @Override
    public void showTip(int resultCode, String message) {
        // Copying keeps every existing key, such as the ResetPwdInfo put in by
        // ResetPasswordHelper, and only the result code and message are overwritten.
        Bundle bundle = new Bundle(getArguments());
        bundle.putInt(LCConfiguration.RESULT_CODE, resultCode);
        bundle.putString("RESET_DEVICE_PWD_MSG_PARAM", message);
        restart(bundle);
    }

    @Override
    public void showTip(int resultCode, ResetPwdInfo info) {
        Bundle bundle = new Bundle(getArguments());
        bundle.putInt(LCConfiguration.RESULT_CODE, resultCode);
        bundle.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        restart(bundle);
    }

    private void restart(Bundle bundle) {
        setArguments(bundle);
        // The rebuilt presenter shows the tip of the new code at once.
        initData();
    }

    @Override
    public void showRebootDialog(ResetPwdInfo info) {
        new AlertDialog.Builder(getActivity()).setMessage(R.string.device_pwd_reset_tip_reboot_device)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK reaches the presenter; cancel has no listener, so it just closes
                        // the dialog.
                        presenter.onRebootRequested();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showQrCode(String phoneNumber, ResetPwdInfo info) {
        titleText.setText(R.string.device_pwd_reset_scan_qr_code);
        contentText.setText(getString(R.string.device_pwd_reset_qr_code_phone, phoneNumber));
        contentText.setVisibility(View.VISIBLE);
        // The QR page hides the next button, so it offers no further step.
        nextButton.setVisibility(View.GONE);
        try {
            // The bitmap takes the matrix's own width and height, because the writer may return a
            // matrix larger than 240 by 240.
            BitMatrix matrix = new QRCodeWriter().encode(info.getQrCode(), BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // One pixel per matrix cell: black where the cell is set, white elsewhere.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            image.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On a failed encode the error shows as a toast and the previous tip image stays.
            showMessage(e.getMessage());
        }
    }

    @Override
    public void showMessage(String message) {
        toast(message);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public boolean onBackPressed() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        // True is returned even when the back stack is empty and nothing was popped.
        return true;
    }
}
