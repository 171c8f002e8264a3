/*
 * Tests the device label presenter. Each case puts a DeviceLabelInfo, and usually a DHDevice, into
 * an Intent and hands it to DeviceLabelPresenter.handleIntent. It then checks the label text and
 * decodes the presenter's QR bitmap back to text with ZXing. The shared view records a finish()
 * call in the finished flag, which is how the case without a device is observed.
 * ModulesTestSupport.resetAll runs before every test so singleton state from one case cannot leak
 * into the next.
 */
package com.mm.android.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mm.android.devicemodule.devicemanager.contract.DeviceLabelContract;
import com.mm.android.devicemodule.devicemanager.presenter.DeviceLabelPresenter;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.DeviceCodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device label: its text and the QR code that carries the serial, type and codes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLabelTest {
    /**
     * Set only by the view's finish(); JUnit builds a new test instance per method, so it starts
     * false in each test.
     */
    private boolean finished;
    /**
     * The one view given to every presenter here: it supplies the Robolectric application as the
     * Context and turns finish() into the finished flag.
     */
    private final DeviceLabelContract.DeviceLabelView view = new DeviceLabelContract.DeviceLabelView() {
        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void finish() {
            finished = true;
        }
    };

    @Before
    public void setUp() throws Exception {
        ModulesTestSupport.resetAll();
    }

    @Test
    public void theLabelQrCarriesTheSerialAndType() throws Exception {
        DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, ?> label = open("ABC123", "X1", "", "", false, "");
        // With the six-character serial ABC123 and type X1, the expected text is Im-X1-C123, which
        // ends in the serial's last four characters; the last assertion in the next test shows
        // that a three-character serial yields the serial alone.
        assertEquals("Im-X1-C123", label.getLabelText());
        // With empty code and IMEI, only the SN and DT fields are expected in the QR text.
        assertEquals("{SN:ABC123,DT:X1}", decode(label.getQrBitmap()));
    }

    @Test
    public void codesGoIntoTheQrOnlyAsTheDeviceAllows() throws Exception {
        // Codes are stored encoded against the serial, so the presenter must decode them with the
        // same serial, ABCD1234, to put SC9876 and the IMEI back into the QR text.
        String sc = DeviceCodeUtils.encode("SC9876", "ABCD1234");
        String imei = DeviceCodeUtils.encode("860000000000001", "ABCD1234");
        // With ability SCCode, the code appears under SC and the non-empty IMEI is added after it.
        assertEquals("{SN:ABCD1234,DT:X1,SC:SC9876,IMEI:860000000000001}", decode(open("ABCD1234", "X1", sc, imei, false, "SCCode").getQrBitmap()));
        // With ability RegCode, the same code appears under RC instead, and the empty IMEI is left
        // out.
        assertEquals("{SN:ABCD1234,DT:X1,RC:SC9876}", decode(open("ABCD1234", "X1", sc, "", false, "RegCode").getQrBitmap()));
        // A device flagged non-PaaS gets no code fields even with SCCode ability, and isPaasDevice
        // reports false.
        DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, ?> old = open("ABCD1234", "X1", sc, "", true, "SCCode");
        assertFalse(old.isPaasDevice());
        assertEquals("{SN:ABCD1234,DT:X1}", decode(old.getQrBitmap()));
        assertEquals("AB1", open("AB1", "X1", "", "", false, "").getLabelText());
    }

    @Test
    public void theLabelClosesWithoutItsDevice() {
        // Only PARAM is supplied, with no DEVICE_INFO extra, so handleIntent is expected to finish
        // the view.
        DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, ?> label = new DeviceLabelPresenter<>(view);
        label.handleIntent(new Intent().putExtra("PARAM", new DeviceLabelInfo()));
        assertTrue(finished);
    }

    /**
     * Builds both extras with the same serial as device id; handleIntent reads them from one
     * Intent, so the presenter is ready to query as soon as this returns.
     */
    private DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, ?> open(String sn, String type, String code, String imei, boolean old, String ability) {
        DeviceLabelInfo info = new DeviceLabelInfo();
        info.setDeviceId(sn);
        info.setType(type);
        info.setCode(code);
        info.setImei(imei);
        DHDevice device = new DHDevice();
        device.setDeviceId(sn);
        device.setNonPaasDevice(old);
        device.setAbility(ability);
        DeviceLabelPresenter<DeviceLabelContract.DeviceLabelView, ?> presenter = new DeviceLabelPresenter<>(view);
        presenter.handleIntent(new Intent().putExtra("PARAM", info).putExtra("DEVICE_INFO", device));
        return presenter;
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equals width) into one array, binarizes
     * them and reads a QR code; QRCodeReader throws if no code is found, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
