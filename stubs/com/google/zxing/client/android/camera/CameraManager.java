// Stand-in for the scanner module's CameraManager: the phone's back camera, opened when first asked
// for (its torch is switched through the camera's parameters) and released when the scanner pauses.
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

public class CameraManager {

    private Camera camera;

    public synchronized Camera getCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
