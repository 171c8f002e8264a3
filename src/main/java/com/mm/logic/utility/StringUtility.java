package com.mm.logic.utility;

import android.content.Context;

import com.mm.logic.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Text helpers: C strings in byte arrays and alarm type names.
 */
public class StringUtility {

	/** The text before the first zero byte, as UTF-8. */
	public static String byteArray2String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		int len = 0;
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len, StandardCharsets.UTF_8);
	}

	/**
	 * Copies the text into the array, cut to leave room for a closing zero byte, and zero-fills
	 * the rest.
	 */
	public static void StringToByteArray(String text, String charset, byte[] dest) {
		byte[] src;
		try {
			src = (text == null ? "" : text).getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			src = text.getBytes(StandardCharsets.UTF_8);
		}
		int len = Math.min(src.length, dest.length - 1);
		System.arraycopy(src, 0, dest, 0, Math.max(len, 0));
		for (int i = Math.max(len, 0); i < dest.length; i++) {
			dest[i] = 0;
		}
	}

	/** The shown name of an alarm type code such as "VideoMotion". */
	public static String getAlarmStringByType(Context context, String alarmType) {
		int resId;
		if ("VideoMotion".equals(alarmType)) {
			resId = R.string.event_type_motion_detect;
		} else if ("VideoBlind".equals(alarmType)) {
			resId = R.string.event_type_video_tampering;
		} else if ("FaceDetection".equals(alarmType)) {
			resId = R.string.event_type_face_detect;
		} else {
			resId = R.string.event_type_other;
		}
		return context.getString(resId);
	}
}
