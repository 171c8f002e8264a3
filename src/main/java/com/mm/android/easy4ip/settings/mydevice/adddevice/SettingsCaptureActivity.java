/*
 * Scans a QR code with ZxingView and returns the decoded text to the caller. handleDecode keeps
 * only the serial that follows "SN:", puts it and the captured bitmap into the result, and
 * finishes. An empty scan shows a toast and finishes without setting any result. The scanner view
 * follows the activity lifecycle through onResume, onPause and onDestroy.
 */
package com.mm.android.easy4ip.settings.mydevice.adddevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.Result;
import com.google.zxing.client.android.IHandleDecodeListener;
import com.google.zxing.client.android.ZxingView;
import com.mm.android.easy4ip.R;
import com.mm.common.baseClass.BaseActivity;
import com.mm.common.inject.InjectView;
import com.mm.common.title.CommonTitle;
import com.mm.common.title.TitleClickListener;

public class SettingsCaptureActivity extends BaseActivity implements IHandleDecodeListener, TitleClickListener {
    private ZxingView mZxingView;

    @InjectView(R.id.title)
    private CommonTitle mTitle;

    @Override
    public void handleDecode(Result result, Bitmap bitmap, float scaleFactor) {
        String resultString = result.getText();
        // With no setResult call on this branch, the caller receives Android's default
        // RESULT_CANCELED.
        if (resultString.equals("")) {
            showToast("Scan Failed!");
        } else {
            // Trace: "ID SN:AB12C3,x" gives "AB12C3", the letters and digits after the first
            // "SN:". Text without "SN:" is returned unchanged.
            if (resultString.indexOf("SN:") != -1) {
                int end = resultString.length();
                // The scan stops at the first character that is neither a letter nor a digit. If
                // none is found, end stays at the string length and the serial runs to the end.
                for (int i = resultString.indexOf("SN:") + 3; i < resultString.length(); i++) {
                    if (!Character.isDigit(resultString.charAt(i)) && !Character.isLetter(resultString.charAt(i))) {
                        end = i;
                        break;
                    }
                }
                resultString = resultString.substring(resultString.indexOf("SN:") + 3, end);
            }
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("ResultString", resultString);

            // The captured image travels in the same bundle as a Parcelable, next to the string.
            bundle.putParcelable("ResultBitmap", bitmap);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        SettingsCaptureActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.settings_capture);
        super.onCreate(savedInstanceState);
        mZxingView = (ZxingView) findViewById(R.id.zxing_view);
        // The activity is passed as the decode listener, so decoded codes arrive at handleDecode.
        mZxingView.init(this, this);
        // 标题
        mTitle.setTitleText(getResources().getString(R.string.settings_mydevice_getsn));
        mTitle.setLeftListener(this);
        mTitle.setRightVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mZxingView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mZxingView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before super.onDestroy. In onResume and onPause the order
        // is reversed, with super called first.
        mZxingView.onDestroy();
        super.onDestroy();
    }
}
