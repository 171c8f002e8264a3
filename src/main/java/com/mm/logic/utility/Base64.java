package com.mm.logic.utility;

/**
 * Base64 text as the cloud sends it (e.g. a firmware's upgrade description).
 */
public class Base64 {

	public static byte[] decode(String text) {
		if (text == null) {
			return new byte[0];
		}
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
