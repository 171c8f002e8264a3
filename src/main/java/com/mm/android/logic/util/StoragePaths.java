/*
 * Builds per-account folders under external storage for snapshots, videos, thumbnails, cache and
 * temp files. switchDevice moves a folder named by the hash of the given uuid to one named by the
 * account id, then creates the subfolders. The getters compose paths from the account id fetched
 * on each call, except getMp4Dir, which uses the lowercased uuid saved by switchDevice and so
 * depends on switchDevice having run.
 */
package com.mm.android.logic.util;

import android.os.Environment;

import com.mm.android.common.crypto.HashUtils;
import com.mm.android.router.ProviderRouter;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class StoragePaths {

    private static String brandFolder = OEMMoudle.getInstance().getAppName();

    private static String hashedName;
    private static String deviceId;

    /**
     * Getters pick entries by index, so reordering this array changes which folder each getter
     * returns.
     */
    private static String[] subDirectories = new String[]{
            "snapshot", "video", "mp4", "thumb", "facedetection", "cache", "temp"
    };

    /**
     * Computed once at class load. brandFolder is declared above it, so brandFolder is set first.
     */
    private static final String rootDirectory = Environment.getExternalStorageDirectory() + File.separator + brandFolder + File.separator;

    public static void switchDevice(String uuid) {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        deviceId = uuid.toLowerCase();
        //路径修改时需要搬移原来的目录
        try {
            // If hashing throws, hashedName keeps its previous value, which is null on the first
            // call and then concatenates as "null" in originPath.
            hashedName = HashUtils.hash(uuid.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String originPath = rootDirectory + hashedName;
        String destPath = rootDirectory + productId;

        File fileDirectory = new File(originPath);
        File newFile = new File(destPath);
        // The move runs only while the hash-named folder still exists, so after a successful move
        // later calls skip it.
        if (fileDirectory.exists()) {
            FileUtils.renameFile(fileDirectory, newFile);
        }

        // Subfolders are created only when external storage is mounted; otherwise the getters
        // still return paths that may not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            for (int i = 0; i < subDirectories.length; i++) {
                String path = rootDirectory + productId + File.separator + subDirectories[i] + File.separator;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    public static String getSnapshotDir() {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        return rootDirectory + productId + File.separator + subDirectories[0] + File.separator;
    }

    public static String getVideoDir() {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        return rootDirectory + productId + File.separator + subDirectories[1] + File.separator;
    }

    public static String getMp4Dir() {
        // Uses deviceId instead of the account id. deviceId is null before switchDevice, which
        // gives a path with a "null" segment.
        return rootDirectory + deviceId + File.separator + subDirectories[2] + File.separator;
    }

    public static String getThumbDir() {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        return rootDirectory + productId + File.separator + subDirectories[3] + File.separator;
    }

    public static String getCacheDir() {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        return rootDirectory + productId + File.separator + subDirectories[5] + File.separator;
    }

    public static String getTempDir() {
        String productId = String.valueOf(ProviderRouter.getAccountProvider().getId());
        return rootDirectory + productId + File.separator + subDirectories[6] + File.separator;
    }
}
