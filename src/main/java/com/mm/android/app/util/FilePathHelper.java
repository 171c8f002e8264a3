package com.mm.android.app.util;

import android.os.Environment;

import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.io.File;
import java.util.Arrays;

/**
 * Paths under the app's folder on external storage.
 */
public class FilePathHelper {

    /**
     * The app's folder, ending in a separator.
     */
    public static String getBaseDir() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + OEMMoudle.getInstance().getAppName() + File.separator;
    }

    /**
     * The paths of the files in a folder, sorted by name; none when the folder is missing.
     */
    public static String[] getPaths(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return new String[0];
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        Arrays.sort(paths);
        return paths;
    }

    public static String buildPath(String dir, String name) {
        if (dir == null || dir.isEmpty()) {
            return name;
        }
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    /**
     * The index-th path of getPaths(dir), or "" when there is no such file.
     */
    public static String getPath(String dir, int index) {
        String[] paths = getPaths(dir);
        return index >= 0 && index < paths.length ? paths[index] : "";
    }
}
