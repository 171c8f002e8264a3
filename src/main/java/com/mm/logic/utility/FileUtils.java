package com.mm.logic.utility;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Local file helpers: the files the app saved (snapshots, recordings) listed newest first and
 * grouped by the day they were taken.
 */
public class FileUtils {

	/**
	 * The day a file belongs to, "yyyy-MM-dd". Saved files are named yyyyMMddHHmmss; another name
	 * falls back to the file's modification day.
	 */
	public static String getPathName(String path) {
		File file = new File(path);
		String name = file.getName();
		if (name.length() >= 8 && name.substring(0, 8).matches("\\d{8}")) {
			return name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(file.lastModified()));
	}

	/** Files of dir ending with end, newest name first. */
	private static File[] listFiles(String dir, final String end) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return new File[0];
		}
		ArrayList<File> found = new ArrayList<File>();
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(end)) {
				found.add(file);
			}
		}
		File[] sorted = found.toArray(new File[found.size()]);
		Arrays.sort(sorted, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return b.getName().compareTo(a.getName());
			}
		});
		return sorted;
	}

	/**
	 * Pictures of dir: their paths, their thumbnails (the picture itself) and the paths of each day
	 * under getPathName's key. The lists are added to, the map is refilled.
	 */
	public static void getFilePath(Context context, String dir, ArrayList<String> paths,
			ArrayList<String> thumbs, HashMap<String, ArrayList<String>> dayMap, String end) {
		dayMap.clear();
		for (File file : listFiles(dir, end)) {
			String path = file.getAbsolutePath();
			paths.add(path);
			thumbs.add(path);
			String day = getPathName(path);
			ArrayList<String> dayPaths = dayMap.get(day);
			if (dayPaths == null) {
				dayPaths = new ArrayList<String>();
				dayMap.put(day, dayPaths);
			}
			dayPaths.add(path);
		}
	}

	/**
	 * Recordings of dir: their paths, and for each the cover picture saved beside it under the same
	 * name with picEnd (also used as its thumbnail).
	 */
	public static void getFilePath(Context context, String dir, ArrayList<String> videoPaths,
			ArrayList<String> picPaths, ArrayList<String> thumbs, String videoEnd, String picEnd) {
		for (File file : listFiles(dir, videoEnd)) {
			String path = file.getAbsolutePath();
			String cover = path.substring(0, path.length() - videoEnd.length()) + picEnd;
			videoPaths.add(path);
			picPaths.add(cover);
			thumbs.add(cover);
		}
	}

	/** Deletes the files in dir (not dir itself nor its sub-folders). */
	public static void deleteFilesOfDirectory(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
