package com.up91.android.exercise.util;

public class TextUtils {

	private TextUtils() { }

	/**
	 * Bubble sort of the chars by UTF-16 value, e.g. "cab" gives "abc". Empty or one-char input
	 * comes back unchanged.
	 */
	public static String sortString(String src) {
		char chrs[] = src.toCharArray();
		int size = chrs.length;

		for (int i=size; --i>0; ){
			for (int j=0; j<i; ++j){
				if(chrs[j] > chrs[j+1]){
					char chr = chrs[j];
					chrs[j] = chrs[j+1];
					chrs[j+1] = chr;
				}
			}
        }

		return new String(chrs);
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
