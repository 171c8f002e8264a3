/*
 * String helpers: decode UTF-8 bytes up to the first NUL, check that a string has the shape of an
 * email address, and join strings.
 */
package com.mm.android.logic.util;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String decodeUtf8(byte[] bytes) {
        String str = "";
        try {
            str = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Cuts the text at the first NUL char, so a fixed-size buffer such as {'a','b',0,'x'}
        // yields "ab".
        int end = str.indexOf(0);
        return (end != -1) ? str.substring(0, end) : str;
    }

    public static boolean isEmail(String mail) {
        String pattern = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+(\\.[a-z0-9A-Z-_]+)*\\.([A-Za-z]{2,})$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(mail);
        return m.find();
    }

    public static String concat(String... arr) {
        StringBuilder sb = new StringBuilder();
        for (String temp : arr) {
            // A null element is appended as the text "null".
            sb.append(temp);
        }
        return sb.toString();
    }
}
