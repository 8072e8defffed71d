package com.up91.android.exercise.util;

public class TextUtils {

	private TextUtils() { }

	/**
	 * The chars sorted by UTF-16 value, e.g. "cab" gives "abc".
	 */
	public static String sortString(String src) {
		return com.nd.up91.module.exercise.base.util.TextUtils.sortString(src);
	}

	public static String intToString(int value) {
		return String.valueOf(value);
	}

	/**
	 * "55" gives "55%".
	 */
	public static String formatPercent(String value) {
		return value + "%";
	}

	public static String formatPercent(int value) {
		return formatPercent(intToString(value));
	}
}
