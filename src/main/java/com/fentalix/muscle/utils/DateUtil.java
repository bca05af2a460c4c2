/*
 * Date helpers: tells whether a timestamp is under a day old, whether today is one of several
 * fixed August dates in the default time zone, and formats millisecond times and second counts for
 * display.
 */
package com.fentalix.muscle.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间体格式化类
 */

public class DateUtil {

	public static boolean isNew(String tsString, Activity context) {

		// new Date(String) uses the deprecated lenient parser and throws IllegalArgumentException
		// when the string cannot be parsed.
		Date time = new Date(tsString);
		long timeMillis = time.getTime();
		long now = System.currentTimeMillis();
		long timeGap = (now - timeMillis) / 1000;
		// timeGap is in seconds, so dividing by 3600 gives hours, e.g. 90000 s is 25 h and not
		// new; a timestamp in the future gives a negative gap and counts as new.
		if (timeGap / 3600.0f < 24) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断是否是建军节
	 */
	public static boolean isJianjun() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so 7 means August and this matches 1 August; the checks
		// below use the same month with days 8, 20, 23 and 28.
		if (month == 7 && day == 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断是否是立秋
	 */
	public static boolean isLiQiu() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		if (month == 7 && day == 8) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断是否是七夕
	 */
	public static boolean isQiXi() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		if (month == 7 && day == 20) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断是否是处暑
	 */
	public static boolean isChushu() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		if (month == 7 && day == 23) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 判断是否是中元节
	 */
	public static boolean isZhongYuan() {
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		if (month == 7 && day == 28) {
			return true;
		} else {
			return false;
		}		
	}

	/**
	 *  转化为 月/日
	 * @param unixtime
	 * @return
	 */
	 public static String unixtimeToMonthDayTime(long unixtime) {  
		 
	        SimpleDateFormat monthDayFormatter = new SimpleDateFormat("MM/dd");  
	        // DateFormat.format treats a Number as milliseconds, so unixtime must be in
	        // milliseconds, not seconds.
	        return monthDayFormatter.format(unixtime);  
	    } 
	
	
	public static String unitFormat(int i) {
		String retStr = null;
		// Pads 0 to 9 to two digits, e.g. 5 gives 05; negatives and values over 9 are printed
		// unchanged.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	public static String secToTime(int time) {
		String retStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			// Under an hour gives MM:SS, e.g. 125 gives 02:05; an hour or more gives HH:MM:SS,
			// e.g. 3725 gives 01:02:05.
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				retStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// More than 99 hours caps the text, e.g. 360000 s is 100 h and gives 99:59:59.
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				retStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return retStr;
	}

}
