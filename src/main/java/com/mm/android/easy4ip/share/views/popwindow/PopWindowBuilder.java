/*
 * Builds and shows full-screen pop-ups over the activity's window. show always inflates the
 * device-code layout, but it fills in the serial text and a QR image of it only for DevCodePop.
 * build sends LiveSharePop to PopWindow and every other type to show. Either way the window is
 * already on screen when it is returned.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.common.utils.DisplayUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.db.Device;

/** Shows a pop-up about a device over the screen. */
public class PopWindowBuilder {
    private static final int QR_SIZE_DP = 200;

    /**
     * DevCodePop: the device's serial as a QR code (for adding the device on another phone) with
     * the serial under it. outsideCancel: a tap beside the pop-up closes it.
     */
    public PopupWindow show(Activity activity, boolean outsideCancel, AppConstant.PopWindowType type, Device device) {
        View content = LayoutInflater.from(activity).inflate(R.layout.popwindow_device_code, null);
        // The window is focusable and the size of the screen, so its background fills everything
        // behind the content.
        final PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        if (type == AppConstant.PopWindowType.DevCodePop) {
            ((TextView) content.findViewById(R.id.popwindow_device_code_sn)).setText(device.getSN());
            // The QR side in pixels for 200 dp, used as both the bitmap size and the matrix size.
            int size = DisplayUtils.dip2px(activity, QR_SIZE_DP);
            ((ImageView) content.findViewById(R.id.popwindow_device_code_img)).setImageBitmap(qrCode(device.getSN(), size));
        }
        window.setOutsideTouchable(outsideCancel);
        window.setBackgroundDrawable(new ColorDrawable(0x80000000));
        // The window fills the screen, so the area beside the content is its own root; a click
        // that reaches the root closes the window.
        if (outsideCancel) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return window;
    }

    /** LiveSharePop: the picture choice (PopWindow); any other type as show() builds it. */
    public PopupWindow build(Activity activity, boolean outsideCancel, AppConstant.PopWindowType type, Device device) {
        if (type == AppConstant.PopWindowType.LiveSharePop) {
            // PopWindow shows itself in its constructor, so no show call is made here.
            return new PopWindow(activity, outsideCancel);
        }
        return show(activity, outsideCancel, type, device);
    }

    private static Bitmap qrCode(String text, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        try {
            // Only the first size by size cells of the matrix are read; each becomes one black or
            // white pixel, set one at a time.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            // When encoding fails, the bitmap is left plain white, so the pop-up shows a blank
            // square instead of failing.
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
