/*
 * Converts Date to and from JSON strings shaped like /Date(number+0800)/ for Gson, delegating to
 * the static DateUtils helpers. A printf pattern with one %d builds the string, and a regular
 * expression whose second group captures the number parses it; both are passed in or take the
 * defaults. The isSeconds flag switches the number between milliseconds and seconds in both
 * directions.
 */
package com.nd.up91.core.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 以 <b>.net</b> 特定的日期格式序列化与反序列化 <code>Date</code>：<br>
 * /Date(msec+0800)/<br>
 * 如：”/Date(1349424029073+0800)/” <br>
 */
public class MSStyleDateSerializer implements JsonDeserializer<Date>,
		JsonSerializer<Date> {

	/** 毫秒格式的字符串格式 "/Date(%d+0800)/" */
	private String millisecondsDatePattern;
	/** 毫秒格式中获取毫秒数的选择 "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/" */
	private String jsonDateToMilliseconds;
	/** 数值是否以秒为单位（序列化时把毫秒数除以1000，反序列化时乘以1000） */
	private boolean isSeconds = false;

	public MSStyleDateSerializer(String millisecondsDatePattern,
			String jsonDateToMilliseconds) {
		super();
		this.millisecondsDatePattern = millisecondsDatePattern;
		this.jsonDateToMilliseconds = jsonDateToMilliseconds;
	}
	
	public MSStyleDateSerializer() {
		this("/Date(%d+0800)/", "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/");
	}
	
	public MSStyleDateSerializer setIsSeconds(boolean isSeconds) {
		this.isSeconds = isSeconds;
		return this;
	}

	public Date deserialize(JsonElement json, Type type,
			JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonPrimitive throws for JSON objects and arrays; a JSON number arrives here as its
		// text.
		String value = json.getAsJsonPrimitive().getAsString();
		return DateUtils.parseDateFromString(value, jsonDateToMilliseconds, isSeconds);
	}

	public JsonElement serialize(Date src, Type typeOfSrc,
			JsonSerializationContext context) {
		String jsonStyleString = DateUtils.convertDateToString(src, millisecondsDatePattern, isSeconds);
		// A null string from a null date becomes a JSON null; otherwise the result is a JSON
		// string.
		return context.serialize(jsonStyleString, String.class);
	}

	/**
	 * 日期与 .net 日期格式字符串之间的转换
	 */
    public static final class DateUtils {

        private static final String MSStyleDatePattern = "/Date(%d+0800)/";
        private static final String JSONDateToMilliseconds = "\\/(Date\\((-*.*?)([\\+\\-].*)?\\))\\/";

        /**
         * 用正则表达式从日期字符串中取出数值并转换为日期
         *
         * @param dateStr 日期字符串，为空时返回 null
         * @return Date
         */
        public static final Date parseDateFromString(String dateStr, String jsonDateToMilliseconds, boolean isSeconds) {
            // Null, empty or blank input yields null rather than an exception.
            if(dateStr==null || dateStr.trim().equals(""))
                return null;
            Pattern pattern = Pattern.compile(jsonDateToMilliseconds);
            // replaceAll swaps the whole match for group 2, so /Date(1349424029073+0800)/ becomes
            // 1349424029073. Text outside the match is kept, and input that does not match at all
            // passes through unchanged, so a bare number also parses.
            String result = pattern.matcher(dateStr).replaceAll("$2");
            // Anything left that is not a plain long throws NumberFormatException.
            long datetime = Long.parseLong(result);
            if (isSeconds) {
            	datetime *= 1000;
            }
            return new Date(datetime);
        }

        public static final String convertDateToString(Date date, String millisecondsDatePattern, boolean isSeconds) {
        	if (date == null) {
        		return null;
        	}
        	
        	// Integer division drops the milliseconds: 1349424029073 becomes 1349424029, and
        	// parsing that with isSeconds gives back 1349424029000.
        	long datetime = isSeconds ? date.getTime() / 1000 : date.getTime();
        	return String.format(millisecondsDatePattern, datetime);
        }
    }

}
