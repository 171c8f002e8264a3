package com.mm.android.mobilecommon.common;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.mm.android.mobilecommon.base.PermissionCallback;

/**
 * Asks for runtime permissions on behalf of a fragment: permissions held already go straight to
 * the callback; otherwise the user is asked, and the callback runs once all are granted.
 */
public class PermissionHelper {
    private static final String REQUEST_TAG = "PermissionHelper";
    private static final int REQUEST_CODE = 0x50;
    private final Fragment host;

    public PermissionHelper(Fragment host) {
        this.host = host;
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        if (host.getActivity() == null) {
            return;
        }
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(host.getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted();
            return;
        }
        RequestFragment request = new RequestFragment();
        request.callback = callback;
        FragmentManager manager = host.getChildFragmentManager();
        manager.beginTransaction().add(request, REQUEST_TAG).commitNow();
        request.requestPermissions(permissions, REQUEST_CODE);
    }

    /**
     * A fragment without a view that receives the answer of the permission request.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = requestCode == REQUEST_CODE && grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (granted && callback != null) {
                callback.onPermissionGranted();
            }
        }
    }
}
