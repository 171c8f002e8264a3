package com.mm.logic.utility;

import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and NET_TIME helpers. A NET_TIME holds local calendar fields (month 1-12).
 */
public class TimeUtils {

	private static final String[] TIME_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyyMMddHHmmss", "yyyyMMdd" };

	/** A new date that lies amount units of the Calendar field away from date. */
	public static Date addDate(Date date, int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(field, amount);
		return calendar.getTime();
	}

	public static String Date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/** The date that text gives in pattern, or null when text is no such date. */
	public static Date string2Date(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * The time in a local file's name, which the app writes as yyyyMMddHHmmss: for example
	 * ".../20261216093005.jpg" gives "2026-12-16 09:30:05". A name of another form is given back
	 * as it is.
	 */
	public static String getDateFromPath(String path) {
		String name = new java.io.File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		Date date = string2Date(name, "yyyyMMddHHmmss");
		return date == null || name.length() != 14 ? name : Date2String(date, "yyyy-MM-dd HH:mm:ss");
	}

	public static Date clonDate(Date date) {
		return new Date(date.getTime());
	}

	public static NET_TIME Date2NetTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		NET_TIME time = new NET_TIME();
		time.dwYear = calendar.get(Calendar.YEAR);
		time.dwMonth = calendar.get(Calendar.MONTH) + 1;
		time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
		time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
		time.dwMinute = calendar.get(Calendar.MINUTE);
		time.dwSecond = calendar.get(Calendar.SECOND);
		return time;
	}

	public static Date NetTimeToData(NET_TIME time) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
		return calendar.getTime();
	}

	/** The midnight that starts the day of time: the origin of a day's time bar. */
	public static Date NetTimeToDataEX(NET_TIME time) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, 0, 0, 0);
		return calendar.getTime();
	}

	/** Seconds since the epoch. */
	public static long NetTimeToSecode(NET_TIME time) {
		return NetTimeToData(time).getTime() / 1000L;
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
