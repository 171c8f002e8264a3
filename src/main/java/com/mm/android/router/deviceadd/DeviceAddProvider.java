/*
 * A provider that makes a QR code bitmap of some content at a given width and height.
 */
package com.mm.android.router.deviceadd;

import android.graphics.Bitmap;
import com.mm.android.mobilecommon.base.BaseProvider;

public interface DeviceAddProvider extends BaseProvider {
    Bitmap createQrCodeBitmap(String content, int width, int height);

}
