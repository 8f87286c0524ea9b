/*
 * Turns a Calendar's month and day-of-week fields into the app's string resources; MainActivity
 * uses the results to build its date-format samples.
 */
package com.main;

import android.content.Context;

import com.atc.libapp.R;

import java.util.Calendar;

public class TimeConvest {
	/**
	 * Calendar.MONTH counts from 0, so March gives 2 and R.string.mar; 11, and any other value not
	 * checked above, falls through to R.string.des.
	 */
	public static String getMonthName(Context context, Calendar cal) {
		String month = "";
		
		if (cal.get(Calendar.MONTH) == 0) {
			month = context.getString(R.string.jan);
		} else if (cal.get(Calendar.MONTH) == 1) {
			month = context.getString(R.string.feb);
		} else if (cal.get(Calendar.MONTH) == 2) {
			month = context.getString(R.string.mar);
		} else if (cal.get(Calendar.MONTH) == 3) {
			month = context.getString(R.string.apr);
		} else if (cal.get(Calendar.MONTH) == 4) {
			month = context.getString(R.string.may);
		} else if (cal.get(Calendar.MONTH) == 5) {
			month = context.getString(R.string.jun);
		} else if (cal.get(Calendar.MONTH) == 6) {
			month = context.getString(R.string.jul);
		} else if (cal.get(Calendar.MONTH) == 7) {
			month = context.getString(R.string.aug);
		} else if (cal.get(Calendar.MONTH) == 8) {
			month = context.getString(R.string.sep);
		} else if (cal.get(Calendar.MONTH) == 9) {
			month = context.getString(R.string.oct);
		} else if (cal.get(Calendar.MONTH) == 10) {
			month = context.getString(R.string.nov);
		} else {
			month = context.getString(R.string.des);
		}
		
		return month;
	}
	
	/**
	 * Checks Sunday through Friday in turn, e.g. a Friday returns R.string.friday; Saturday is
	 * reached only through the final else.
	 */
	public static String getDayName(Context context, Calendar cal) {
		String day = "";
		
		if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day = context.getString(R.string.sunday);	
		} else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			day = context.getString(R.string.monday);	
		} else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			day = context.getString(R.string.tuesday);	
		} else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			day = context.getString(R.string.wednesday);	
		}else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			day = context.getString(R.string.thursday);	
		}else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			day = context.getString(R.string.friday);	
		}else {
			day = context.getString(R.string.saturday);	
		}
		
		return day;
	}
}
