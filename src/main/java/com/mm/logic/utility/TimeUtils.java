package com.mm.logic.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text helpers.
 */
public class TimeUtils {

	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyyMMddHHmmss", "yyyyMMdd" };

	public static String Date2String(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * A time given as text (a date in one of the usual forms, or seconds since 1970) written in the
	 * given format; text that is no time is returned as it is.
	 */
	public static String Date2String(String time, String format) {
		if (time == null) {
			return null;
		}
		String text = time.trim();
		if (text.matches("\\d{9,10}")) {
			return Date2String(new Date(Long.parseLong(text) * 1000L), format);
		}
		for (String candidate : new String[] { format, TIME_FORMATS[0], TIME_FORMATS[1], TIME_FORMATS[2],
				TIME_FORMATS[3], TIME_FORMATS[4] }) {
			SimpleDateFormat parser = new SimpleDateFormat(candidate, Locale.US);
			parser.setLenient(false);
			try {
				return Date2String(parser.parse(text), format);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return time;
	}
}
