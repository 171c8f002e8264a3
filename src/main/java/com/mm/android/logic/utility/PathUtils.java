package com.mm.android.logic.utility;

import com.mm.android.easy4ip.MyApplication;

import java.io.File;

/** Where the app keeps its files. */
public class PathUtils {

    /** The folder of the device cover pictures, "<serial>.jpg" or "<serial>_<channel>.jpg". */
    public static String getCoverDir() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "cover");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
