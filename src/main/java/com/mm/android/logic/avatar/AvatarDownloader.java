/*
 * Fetches an avatar through Universal Image Loader and saves it as a JPEG named after the current
 * user's id in the thumbnail directory. When that write succeeds, it records the user icon's
 * avatar MD5 through the account provider and then hands the bitmap to the listener. Only
 * completion is handled; on failure or cancellation the listener is never called.
 */
package com.mm.android.logic.avatar;

import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.logic.util.StoragePaths;
import com.mm.android.router.ProviderRouter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarDownloader {
    public interface AvatarListener{
        void onAvatarLoaded(Bitmap avatar);
    }

    public static void loadAvatar(final AvatarListener listener, String url){
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A user id of 12345 gives "12345.jpg"; the value is lowercased before ".jpg" is
                // appended.
                String fileName = String.valueOf(ProviderRouter.getAccountProvider().getUserId()).toLowerCase() + ".jpg";
                saveBitmap(StoragePaths.getThumbDir(), loadedImage, fileName);
                // `sSaved` is set by the `saveBitmap` call just above, so the MD5 is stored only
                // when that write succeeded.
                if (sSaved) {
                    ProviderRouter.getAccountProvider().saveAvatarMD5(ProviderRouter.getAccountProvider().getUserInfo().getUserIcon().avatarMD5);
                }

                // The listener receives the bitmap even when saving it failed.
                if(listener != null){
                    listener.onAvatarLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Static result of the latest save, shared by all loads. It stays false when deleting the old
     * file fails, an exception occurs, or compression reports failure.
     */
    private static boolean sSaved;

    private static void saveBitmap(String path, Bitmap bitmap, String fileName){
        sSaved = false;
        File file = new File(path, fileName);

        // An existing file is removed first; if it cannot be deleted, the save is abandoned.
        if(file.exists()){
            if(!file.delete()){
                return;
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written;
            // The inner finally closes the stream even if compressing throws; the outer catch then
            // leaves `sSaved` false.
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            sSaved = written;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
