/*
 * Converts fractional minutes or hours to milliseconds and gives the hour gap between two times on
 * a 24-hour dial.
 */
package com.beldalia.hitchkey.utility;

import android.util.Log;

import java.util.Date;

public class TimeUtil {

	public static long minutesToMillis(float floatExtra) {
		return (long) (floatExtra * 60 * 1000);
	}

	public static long hoursToMillis(float floatExtra) {
		return (long) (floatExtra * 60 * 60 * 1000);
	}
	
	
	
	public static long hoursBetween(Long date1,Long date2)
	{
	
		Log.i("date", new Date(date1.longValue()).toString());
		
	// Whole hours are truncated, full days drop out, and gaps over 12 fold back: a 20-hour gap
	// gives 24 - 20 = 4, and a 30-hour gap gives 6.
	long diffHours = ((date1 - date2) / (60 * 60 * 1000)) % 24;
	
	Log.i("Long diffHours", String.valueOf(diffHours));

	long absDiffHours = Math.abs(diffHours);
	
	Log.i("abs diffHours", String.valueOf(absDiffHours));


	if(absDiffHours>12){
	absDiffHours = 24-absDiffHours;
	}
	
	Log.i("return diffHours", String.valueOf(absDiffHours));
	return absDiffHours;
	}
	
	
}
