package com.fentalix.muscle.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * Lower-case hex MD5 of the text, 32 characters; the image loaders name their cache files by
	 * it.
	 */
	public static String encodeByMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String parseNull(String str) {
		return str == null ? "" : str;
	}

	public static int parseNull(int i) {
		return i;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Checked part numbers as "1,3,5". StartTraingView's grid leaves out muscle_2, so position 0
	 * is part 1 and position p is part p + 2.
	 */
	public static String muscleBooleanToString(boolean[] choices) {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < choices.length; p++) {
			if (choices[p]) {
				sb.append(sb.length() == 0 ? "" : ",").append(p == 0 ? 1 : p + 2);
			}
		}
		return sb.toString();
	}

	/**
	 * Checked equipment numbers as "1,2"; position p is equipment p + 1.
	 */
	public static String equipBooleanToString(boolean[] choices) {
		StringBuilder sb = new StringBuilder();
		for (int p = 0; p < choices.length; p++) {
			if (choices[p]) {
				sb.append(sb.length() == 0 ? "" : ",").append(p + 1);
			}
		}
		return sb.toString();
	}

	/**
	 * "part in (1,3) or equipment in (2)"; a blank list leaves its term out.
	 */
	public static String generateSqlString(String muscles, String equips) {
		if (isBlank(equips)) {
			return "part in (" + muscles + ")";
		}
		if (isBlank(muscles)) {
			return "equipment in (" + equips + ")";
		}
		return "part in (" + muscles + ") or equipment in (" + equips + ")";
	}
}
