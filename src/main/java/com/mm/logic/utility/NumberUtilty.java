package com.mm.logic.utility;

/**
 * Checks on numbers written as text.
 */
public class NumberUtilty {

	/** A whole number, optionally signed, e.g. "12" or "-3". */
	public static boolean isInteger(String text) {
		return text != null && text.matches("[-+]?\\d+");
	}

	/** A whole or decimal number, e.g. "12" or "1.5". */
	public static boolean isNumber(String text) {
		return text != null && text.matches("[-+]?\\d+(\\.\\d+)?");
	}
}
