/*
 * Static helpers that convert between Date, Calendar, epoch milliseconds and text with
 * SimpleDateFormat patterns, read server timestamps of the form shown in the Javadoc, and show a
 * millisecond duration as minutes and seconds. The parseDate overloads return null on null or
 * empty input and use a default pattern when the format is empty, while longToString, longToDate
 * and stringToDate let ParseException propagate. getRaceTime formats in a fixed GMT+8 zone; the
 * other formatters use the device default zone. Every call builds its own SimpleDateFormat, so no
 * formatter state is shared.
 */
package com.up91.android.exercise.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {
	// 03:25
	public static final String sdfHM = "HH:mm";
	// 01-01
	public static final String sdfMD = "MM-dd";
	// 02-06 03:25
	public static final String sdfMDHM = "MM-dd HH:mm";
	// 2015-01-01 03:25
	public static final String sdfYMDHM = "yyyy-MM-dd HH:mm";
	// 2015-01-01 03:25:42 123
	public static final String sdfYMDHMSS = "yyyy-MM-dd HH:mm:ss SSS";
	public static final String sdfYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String sdfYMDHMS1 = "yyyy-MM-dd 00:00:00";
	private final static long DATETIME = (1000 * 60 * 60 * 24) / 1000;
	private static final String sdfToday="今天HH:mm";
	private static final String sdfYesterday="昨天HH:mm";
	private static final String sdfBeforeYesterday="前天HH:mm";
	/**
	 * Defaults to sdfYMDHMSS, unlike the Date overload's sdfYMDHM; because a non-empty format is
	 * always passed on, the Date overload's default is never used from here.
	 */
	public static String parseDate(Calendar calendar, String format) {
		String res = null;
		if (calendar == null)
			return res;
		if (TextUtils.isEmpty(format))
			format = TimeUtil.sdfYMDHMSS;
		res = parseDate(calendar.getTime(), format);
		return res;
	}

	public static String parseDate(Date date, String format) {
		String res = null;
		if (date == null)
			return res;
		if (TextUtils.isEmpty(format))
			format = TimeUtil.sdfYMDHM;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		res = sdf.format(date);
		return res;
	}

	public static Date parseDate(String strDate, String format) {
		Date date = null;
		if (TextUtils.isEmpty(strDate))
			return date;
		if (TextUtils.isEmpty(format))
			format = TimeUtil.sdfYMDHMSS;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		try {
			// On a ParseException the stack trace is printed and null is returned.
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	
	public static String getCurDate() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		// Calendar.MONTH is zero-based, hence the +1; fields are not zero-padded, so 5 March 2015
		// at 09:07:03 gives "2015-3-5-9:7:3".
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
				+ c.get(Calendar.DAY_OF_MONTH) + "-" + c.get(Calendar.HOUR_OF_DAY)
				+ ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
	}

	/**
	 * 处理服务端时间 "\/Date(1419064528500+0800)\/"
	 * 
	 * @param serverDate
	 *            服务端时间
	 * @return Date 转换后的时间
	 */
	public static Date parseServerTime(String serverDate) {
		Date date;

		// Empty input gives the current time here, while parseServerMill gives 0.
		if (TextUtils.isEmpty(serverDate)) {
			date = new Date();
		} else {

			// For "\/Date(1419064528500+0800)\/", temp[1] is "1419064528500+0800)\/"; a non-empty
			// string with no "(" makes temp[1] throw ArrayIndexOutOfBoundsException.
			String[] temp = serverDate.split("\\(");

			// Splits at the first "+", "-" or ")" that follows a digit, so temp2[0] is
			// "1419064528500".
			String[] temp2 = temp[1].split("(?<=\\d)[-+)]");

			long time = 0;
			try {
				// The number ends at a "+" or "-" offset or at ")". If it still fails to parse,
				// the result is the epoch, time 0.
				time = Long.parseLong(temp2[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// The offset after the number is ignored; the milliseconds are used as they stand.
			date = new Date(time);
		}
		return date;
	}

	/**
	 * 处理服务端时间 "\/Date(1419064528500+0800)\/"
	 * 
	 * @param serverDate
	 *            服务端时间
	 * @return long 转换后的毫秒数
	 */
	public static long parseServerMill(String serverDate) {
		long milli = 0;
		if (TextUtils.isEmpty(serverDate)) {
			milli = 0;
		} else {

			String[] temp = serverDate.split("\\(");

			String[] temp2 = temp[1].split("(?<=\\d)[-+)]");
			try {
				milli = Long.parseLong(temp2[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}
		return milli;
	}

	/**
	 * 返回 时间的 dateformat格式 (GMT+8)
	 * 
	 * @param dateStr
	 *            服务端时间
	 * @param dateformat
	 *            目标时间格式
	 * @return
	 */
	public static String getRaceTime(String dateStr, String dateformat) {
		Date date = parseServerTime(dateStr);
		SimpleDateFormat sdf = null;
		sdf = new SimpleDateFormat(dateformat);
		// Only the output zone is fixed, so the text is the same whatever the device zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sdf.format(date);

	}

	public static String getTimeShort(Date date) {

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateString = formatter.format(date);

		return dateString;
	}

	public static String longToString(long currentTime, String formatType)
			throws ParseException {
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		return dateToString(date, formatType); // date类型转成String
	}

	/**
	 * Round-trips through formatType, dropping any field the pattern lacks: with "yyyy-MM-dd" the
	 * result is midnight of that day in the default zone.
	 */
	public static Date longToDate(long currentTime, String formatType)
			throws ParseException {
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
	}

	/**
	 * 将Date类型转换为String
	 * 
	 * @param data
	 *            Date, 
	 * @param formatType
	 *            时间格式, 如"yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String dateToString(Date data, String formatType) {
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * 将String类型的Date转化为Date
	 * 
	 * @param strTime
	 *            要转换的string类型的时间，
	 * @param formatType
	 *            时间格式
	 * @return 
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	/**
	 * 将毫秒数转为00:11格式(用于播放音频时间显示)
	 * 
	 * @param time
	 * @return
	 */
	public static String convertLongToString(long time) {
		// Example: 125000 ms gives second 125 and minute 2, then second becomes 5, so "02:05";
		// minutes are not capped, so 6000000 ms gives "100:00".
		long second = time / 1000;
		long minute = second / 60;

		StringBuffer buffer = new StringBuffer();
		if (minute > 0) {
			if (minute <= 9) {
				buffer.append("0");
			}
			buffer.append(minute);
			// Only needed when minute > 0; otherwise second is already below 60.
			second = second - minute * 60;
		} else {
			// Under one minute, e.g. 7000 ms, gives "00:07".
			buffer.append("00");
		}

		buffer.append(":");
		if (second <= 9)
			buffer.append("0");

		buffer.append(second);
		return buffer.toString();
	}
	
}
