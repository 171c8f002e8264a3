/*
 * Sends each log line through one tag filter and then to logcat, to a daily file, or both, as the
 * static switches set by setLogMode say. The d, i, w and log methods only pick a level and build
 * the message, write applies the filter and switches, and save appends to the file.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's logger. setLogMode(print, save, filter) chooses whether lines go to logcat, whether
 * they are also appended to a file under the save path, and whether only the filter tags are
 * logged.
 */
public class LogHelper {

	/**
	 * Until setLogMode runs, lines go to logcat only, unfiltered and unsaved.
	 */
	private static boolean sPrint = true;
	private static boolean sSave = false;
	private static boolean sFilter = false;
	/**
	 * Null until setLogSavePath runs; while it is null, write skips the file even with saving on.
	 */
	private static String sSavePath;
	private static List<String> sFilterTags = new ArrayList<String>();

	public static void setLogMode(boolean print, boolean save, boolean filter) {
		sPrint = print;
		sSave = save;
		sFilter = filter;
	}

	public static void setLogSavePath(String path) {
		sSavePath = path;
	}

	public static void setFilterTagList(List<String> tags) {
		// Copies the list, so later changes to the caller's list have no effect; with filtering
		// on, an empty list drops every line.
		sFilterTags = new ArrayList<String>(tags);
	}

	public static void d(String tag, String msg, Throwable tr) {
		write(Log.DEBUG, tag, msg, tr);
	}

	public static void i(String tag, String msg, Throwable tr) {
		write(Log.INFO, tag, msg, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		write(Log.WARN, tag, msg, tr);
	}

	/** Joins the parts with the separator and logs them under the tag. */
	public static void log(String tag, String separator, Object... parts) {
		StringBuilder sb = new StringBuilder();
		// A null part prints as "null"; parts 1 and "a" with separator ", " give "1, a", and no
		// parts give an empty message.
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(parts[i]);
		}
		write(Log.DEBUG, tag, sb.toString(), null);
	}

	private static void write(int level, String tag, String msg, Throwable tr) {
		// Checked first, so a filtered-out tag is neither printed nor saved.
		if (sFilter && !sFilterTags.contains(tag)) {
			return;
		}
		String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
		if (sPrint) {
			Log.println(level, tag, text);
		}
		if (sSave && sSavePath != null) {
			save(tag, text);
		}
	}

	private static synchronized void save(String tag, String text) {
		File dir = new File(sSavePath);
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
		// One file per day, named by the eight-digit day, opened in append mode and closed after
		// each line.
		try (FileWriter writer = new FileWriter(new File(dir, day + ".log"), true)) {
			writer.write(time + " " + tag + ": " + text + "\n");
		} catch (IOException e) {
			// A failed write is only reported to logcat; the caller is not told.
			Log.w("LogHelper", "log file not written", e);
		}
	}
}
