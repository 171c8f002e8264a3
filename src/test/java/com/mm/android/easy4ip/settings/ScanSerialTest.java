package com.mm.android.easy4ip.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.ZxingView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.easy4ip.AppTestSupport;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.settings.mydevice.adddevice.SettingsCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Scanning a device's QR label for its serial number. */
@RunWith(RobolectricTestRunner.class)
public class ScanSerialTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetAll();
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void aQrLabelWithSnGivesTheSerialAlone() throws Exception {
        Activity scan = Robolectric.buildActivity(SettingsCaptureActivity.class).setup().get();
        ZxingView view = scan.findViewById(R.id.zxing_view);
        assertTrue(view.decodeFrame(qr("SN:AB12;PWD:x")));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("AB12", shadowOf(scan).getResultIntent().getStringExtra("ResultString"));
    }
}
