/*
 * Text clean-up helpers for question content: paragraph tags become <br/> breaks, some full-width
 * punctuation becomes ASCII, and a string's characters can be sorted.
 */
package com.nd.up91.module.exercise.base.util;

import java.util.regex.Pattern;

public class TextUtils {

	private TextUtils() { }

	private static final String TAG_BR = "<br/>";
	private static final int LEN_TAG_BR = TAG_BR.length();
	
	/**
	 * Each opening p tag (with any attributes) and each closing p tag becomes <br/>, then one
	 * leading and one trailing <br/> are cut; e.g. <p>a</p> becomes a.
	 */
	public static String customHandleTags(String src) {
		String[] labels = {"<p[^>]*>", "</p>"};
		String str = src;
		
		for (String lab : labels) {
			str = str.replaceAll(lab, TAG_BR);
		}
		
		if (str.startsWith(TAG_BR)) {
			str = str.substring(LEN_TAG_BR);
		}
		if (str.endsWith(TAG_BR)) {
			str = str.substring(0, str.length() - LEN_TAG_BR);
		}
		
		return str;
	}
	
	/**
	 * Bubble sort of the chars by code value, e.g. cab gives abc; an empty string comes back
	 * empty.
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
	
	/**
	 * 把段落标签替换为换行标签，<br/>
     * 同时把常见的中文标点符号转换为英文标点符号，并去掉『』
	 */
	public static String toDBC(String input) {
		// Null input yields an empty string; otherwise the result is also trimmed.
		String result = "";
		if (input != null) {
            input = customHandleTags(input);
            
     		result = input.replaceAll("【", "[");
     		result = result.replaceAll("】", "]");
     		result = result.replaceAll("！", "!");
     		result = result.replaceAll("：", ":");
     		
     		String regEx = "[『』]";
     		Pattern p = Pattern.compile(regEx);
     		return p.matcher(result).replaceAll("").trim();
		}
		return result;
	}
	
}
