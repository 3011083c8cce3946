/*
 * Converts date strings and epoch numbers into formatted text using two shared formatters, one
 * date-only and one with time of day. Parse failures are logged and the input is returned
 * unchanged. Except for formatDateStr, methods that take input turn null or empty input into an
 * empty string.
 */
package com.garrimex.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	private static final String TAG = "DateUtil";
	private static final String FORMAT1 = "yyyy-MM-dd";
	private static final String FORMAT2 = "yyyy-MM-dd HH:mm:ss";
	private static SimpleDateFormat sdfNormal = new SimpleDateFormat(
			FORMAT1);
	private static SimpleDateFormat sdfStr = new SimpleDateFormat(FORMAT2);

	public static String formatDate(String dateStr) {
		try {
			if (dateStr != null && !"".equals(dateStr) ) {
				// Parsing then formatting normalises the input, and trailing text after the day is
				// ignored. For example, "2020-1-5 08:00" becomes "2020-01-05".
				dateStr = sdfNormal.format(sdfNormal.parse(dateStr));
			} else {
				dateStr = "";
			}
		} catch (ParseException e) {
			// The original dateStr is still returned after the failure is logged.
			LogUtils.e(TAG, "formatDate" + e);
		}
		return dateStr;
	}

	/**
	 * 获得当前的yyyy-MM-dd日期
	 */
	public static String getCurrentDate() {
		return sdfNormal.format(new Date());
	}

	public static String formatDateStr(String dateStr) {
		try {
			// Expects a full date-time string, so "2020-01-05 08:30:00" yields "2020-01-05". A
			// failed parse leaves dateStr as it was.
			Date date = sdfStr.parse(dateStr);
			dateStr = sdfNormal.format(date);
		} catch (ParseException e) {
			LogUtils.e(TAG, "formatDateStr" + e);
		}
		return dateStr;
	}

	/**
	 * 标准格式化成yyyy-MM-dd
	 * @param milliseconds  单位：毫秒
	 */
	public static String parseLongDate(String milliseconds) {
		if (!StringUtil.isEmpty(milliseconds)) {
			// The value is boxed because DateFormat.format(Object) treats a Number as epoch
			// milliseconds in the default time zone.
			return sdfNormal.format(Long.valueOf(StringUtil
					.toLong(milliseconds)));
		} else {
			return "";
		}
	}
	
	/**
	 * 标准格式化成yyyy-MM-dd
	 * @param seconds  单位：秒
	 */
	public static String formatLongDate(String seconds) {
		if (!StringUtil.isEmpty(seconds)) {
			// Seconds are multiplied by 1000 to get milliseconds, so "86400" becomes 86400000 ms,
			// which is one day after the epoch.
			return sdfNormal.format(Long.valueOf(StringUtil
					.toLong(seconds)*1000));
		} else {
			return "";
		}
	}

	/**
	 * 标准格式化成yyyy-MM-dd HH:mm:ss
	 * @param seconds  单位：秒
	 */
	public static String formatS(String seconds) {
		if (!StringUtil.isEmpty(seconds)) {
			return sdfStr.format(Long.valueOf(StringUtil
					.toLong(seconds)*1000));
		} else {
			return "";
		}
	}
	
	/**
	 * 获取当前时间
	 */
	public static String getCurrentDateStr(){    
	    Date date=new Date();   
	    Calendar c=Calendar.getInstance();    
	    c.setTime(date);
	    String[] weekDays={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives an index into
	    // weekDays. The guard clamps any negative value to Sunday.
	    int w=c.get(Calendar.DAY_OF_WEEK)-1;

	    if (w<0){
	    	w=0;
	    }	
	    // MONTH is zero-based, hence the +1. Numbers are not zero-padded, so January 5 prints as
	    // 1月5日.
	    return c.get(Calendar.YEAR)+"年"+(c.get(Calendar.MONTH)+1)+"月"+c.get(Calendar.DAY_OF_MONTH)+"日  "+weekDays[w];   
	} 
}
