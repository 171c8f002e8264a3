// Stand-in for the component SDK's Logger: a level filter (0 = off ... 5 = everything) and an
// optional log file with size-based rotation, written with plain java.io.
package com.mm.Component.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    private static final int INFO = 3;

    private static int level = INFO;
    private static String tagFilter = "";
    private static String filePath;
    private static long maxFileSize;
    private static int fileCount;

    /** Level 0 turns logging off; a message of priority p is kept when p <= level (info is 3). */
    public static synchronized void setLogLevel(int newLevel, String tag) {
        level = newLevel;
        tagFilter = tag == null ? "" : tag;
    }

    /**
     * Lines go to path + ".log". When that would exceed maxSize bytes it is moved to path + ".1.log"
     * and so on, keeping count files in all.
     */
    public static synchronized void setLogFile(String path, long maxSize, int count) {
        filePath = path;
        maxFileSize = maxSize;
        fileCount = Math.max(1, count);
        File parent = new File(path + ".log").getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static void i(String tag, String msg) {
        log(INFO, "I", tag, msg);
    }

    public static synchronized void reset() {
        level = INFO;
        tagFilter = "";
        filePath = null;
        maxFileSize = 0;
        fileCount = 0;
    }

    private static synchronized void log(int priority, String letter, String tag, String msg) {
        if (priority > level || (!tagFilter.isEmpty() && !tagFilter.equals(tag))) {
            return;
        }
        android.util.Log.println(android.util.Log.INFO, String.valueOf(tag), String.valueOf(msg));
        if (filePath == null) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + letter + "/" + tag + ": " + msg + "\n";
        File current = new File(filePath + ".log");
        if (maxFileSize > 0 && current.length() + line.length() > maxFileSize) {
            rotate();
        }
        try (Writer w = new FileWriter(current, true)) {
            w.write(line);
        } catch (IOException e) {
            android.util.Log.w("Logger", "cannot write " + current, e);
        }
    }

    private static void rotate() {
        for (int i = fileCount - 1; i >= 1; i--) {
            File from = new File(i == 1 ? filePath + ".log" : filePath + "." + (i - 1) + ".log");
            File to = new File(filePath + "." + i + ".log");
            to.delete();
            from.renameTo(to);
        }
        new File(filePath + ".log").delete();
    }
}
