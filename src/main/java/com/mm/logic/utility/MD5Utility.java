/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 hexadecimal characters, in upper or
 * lower case.
 */
package com.mm.logic.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hexadecimal text.
 */
public class MD5Utility {

	/** Upper-case hexadecimal MD5 of the UTF-8 bytes. */
	public static String getMD5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps negative bytes from printing as sign-extended values, so
			// each byte gives exactly two digits.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	public static String getMD5Lower(String text) throws NoSuchAlgorithmException {
		return getMD5(text).toLowerCase();
	}
}
