// Stand-in for the scanner module's IHandleDecodeListener: told the text of each decoded code.
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.Result;

public interface IHandleDecodeListener {
    void handleDecode(Result result, Bitmap barcode, float scaleFactor);
}
