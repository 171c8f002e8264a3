/*
 * File helpers: copy a file with percentage progress reporting, check a name for MP4, and rename
 * files or app databases so that the rename replaces an existing target. renameDatabase resolves
 * both names through the Context's database path and then uses the same rename as the other
 * helpers.
 */
package com.mm.android.logic.util;

import android.content.Context;

import com.mm.easy4ip.dhcommonlib.callback.ProgressCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 复制文件，有进度回调
     *
     */
    public static void copyFileWithProgress(ProgressCallback callback, String from, String to) {
        // A missing or zero-length file returns at once without any callback, which also keeps the
        // percentage from dividing by zero.
        File file = new File(from);
        float max = file.length();
        if (!file.exists() || max <= 0) {
            return;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(from);
            output = new FileOutputStream(to);
            byte[] bytes = new byte[1024];
            float sum = 0;
            int length;
            while ((length = input.read(bytes)) != -1) {
                sum += length;
                output.write(bytes, 0, length);
                // Uses float math; for a 2048-byte file, the two 1024-byte reads report 50 and
                // then 100. The value is clamped to 100 in case more bytes are read than the
                // length measured at the start.
                int progress = (int) (sum / max * 100);
                if (progress > 100) {
                    progress = 100;
                }
                callback.onProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening, reading or writing ends the copy with onError(6).
            // Progress already reported is not undone, and a partial target file may remain.
            callback.onError(6);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isMp4File(String path) {
        // Returns true whenever ".mp4" appears anywhere in the path, ignoring case; e.g.
        // "CLIP.MP4" and "a.mp4.part" both match.
        return path.toLowerCase().endsWith(".mp4") || path.toLowerCase().contains(".mp4");
    }

    public static boolean renameFile(File from, File to) {
        if (from.exists()) {
            // defense
            if (to.exists()) {
                // The target is deleted first, so the rename replaces it instead of depending on
                // how renameTo treats an existing file.
                to.delete();
            }
            return from.renameTo(to);
        }
        // When the source is missing, this returns false and leaves any target untouched.
        return false;
    }

    private static File getDatabaseFile(Context context, String name) {
        String dbPath = context.getApplicationContext().getDatabasePath(name).getPath();
        return new File(dbPath);
    }

    public static boolean renameDatabase(Context context, String from, String to) {
        File fromDB = getDatabaseFile(context, from);
        File toDB = getDatabaseFile(context, to);
        return renameFile(fromDB, toDB);
    }
}
