package com.mm.android.mobilecommon.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device serial helpers, and the encryption of the device credentials the app keeps: AES under a
 * key made from the device's serial, as Base64 text.
 */
public class CellPlayer {

    /**
     * The text encrypted under the serial's key; "" for null or empty text.
     */
    public static String encrypt(String text, String sn) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, sn).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses encrypt; "" when the text was not encrypted under this serial's key.
     */
    public static String decrypt(String text, String sn) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, sn).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String sn) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(String.valueOf(sn).toUpperCase().getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher;
    }

    /**
     * Splits a serial into groups of four characters for display, e.g. "4A0C1B2P" gives
     * "4A0C 1B2P".
     */
    public static String formatSnCode(String sn) {
        if (sn == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sn.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(sn.charAt(i));
        }
        return sb.toString();
    }
}
