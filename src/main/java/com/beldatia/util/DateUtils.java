/*
 * Turns server time strings into display text, either reformatted or as a relative age. Input that
 * cannot be parsed is returned unchanged.
 */
package com.beldatia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类名:DateUtils
 * 功能描述 日期工具:服务器返回的时间转换成显示的文字
 */
public class DateUtils {

	/** 服务器返回时间的格式 */
	private static final String SERVICE_PATTERN = "yyyy/MM/dd HH:mm:ss";

	/**
	 * 把服务器返回的时间转换成 yyyy-MM-dd HH:mm 显示
	 * @param date 时间
	 * @param pattern 时间的格式
	 */
	public static String dateToString3(String date, String pattern) {
		try {
			Date d = new SimpleDateFormat(pattern).parse(date);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 把服务器返回的时间转换成距现在多久:刚刚、几分钟前、几小时前、几天前,更早的显示日期
	 */
	public static String timeLogic(String dateStr) {
		Date date;
		try {
			date = new SimpleDateFormat(SERVICE_PATTERN).parse(dateStr);
		} catch (ParseException e) {
			return dateStr;
		}
		// Integer division truncates each unit: 119 seconds gives 1 minute, and 7,200 gives 2
		// hours. A time in the future gives a negative count and so shows "刚刚".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 24 * 60 * 60) {
			return seconds / (60 * 60) + "小时前";
		} else if (seconds < 30 * 24 * 60 * 60) {
			return seconds / (24 * 60 * 60) + "天前";
		}
		// From 30 days on, only the calendar date is shown.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
