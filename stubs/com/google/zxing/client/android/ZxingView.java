// Small working replacement for the scanner module's ZxingView: no camera here; each frame given to
// decodeFrame (a Bitmap, as the camera preview would deliver it) is decoded with ZXing core, and a
// code found is reported to the listener passed to init. Frames are ignored while paused.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

public class ZxingView extends FrameLayout {

    private IHandleDecodeListener mListener;
    private boolean mResumed;
    private final CameraManager mCameraManager = new CameraManager();

    public ZxingView(Context context) {
        super(context);
    }

    public ZxingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, IHandleDecodeListener listener) {
        mListener = listener;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
        mCameraManager.release();
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public void onDestroy() {
        mResumed = false;
        mListener = null;
    }

    /** Decodes one preview frame; true when a code was found and reported. */
    public boolean decodeFrame(Bitmap frame) {
        if (!mResumed || mListener == null || frame == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            mListener.handleDecode(result, frame, 1f);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }
}
