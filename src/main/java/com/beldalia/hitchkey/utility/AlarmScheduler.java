/*
 * Schedules the repeating daily alarms that wake AlarmReceiver, and passes geofence registration
 * on to GeofenceManager. The fixed 08:00 and 16:30 alarms and the per-ride alarms share broadcast
 * request codes: 6 for home-to-work and 7 for every other type. A later call therefore replaces
 * the alarm of the same type instead of adding one. Each intent carries the alarm type and a
 * nominal time in milliseconds, which AlarmReceiver uses to pick the message and to drop stale
 * alarms.
 */
package com.beldalia.hitchkey.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AlarmScheduler {

	/**
	 * Shared by both scheduling methods; scheduleAlarm fetches it only if scheduleDailyAlarms has
	 * not already done so.
	 */
	private static AlarmManager alarmManager;

	/**
	 * Kept so the next scheduleDailyAlarms call can cancel the alarms the previous call set in
	 * this process.
	 */
	private static PendingIntent homeToWorkIntent, workToHomeIntent;
	private static AlarmScheduler instance;

	private static List<com.google.android.gms.location.Geofence> geofences = new ArrayList<com.google.android.gms.location.Geofence>();

	/**
	 * Creates the single instance on first call; all the state is static anyway.
	 */
	public static AlarmScheduler getInstance() {
		if (instance == null) {
			instance = new AlarmScheduler();
		}
		return instance;
	}

	/**
	 * Sets up the daily notification alarms, cancelling previously set ones.
	 * 
	 * @param context
	 */
	public void scheduleDailyAlarms(Context context) {
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		int hour;
		int min;

		if (alarmManager != null) {
			alarmManager.cancel(homeToWorkIntent);
			alarmManager.cancel(workToHomeIntent);
		}

		Intent intenthtw = new Intent(context, AlarmReceiver.class);
		intenthtw.putExtra("ALARM_NOTIF_TYPE",
				"NOTIF_HOME_TO_WORK");

		Intent intentwth = new Intent(context, AlarmReceiver.class);
		intentwth.putExtra("ALARM_NOTIF_TYPE",
				"NOTIF_WORK_TO_HOME");

		// Only hour and minute are set, so the trigger keeps today's date and the current seconds
		// and milliseconds. At 10:15:42 the morning alarm becomes 08:00:42 today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		hour = 8;
		min = 0;

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, min);

		intenthtw.putExtra("ALARM_NOTIF_TIME",
				calendar.getTimeInMillis());

		homeToWorkIntent = PendingIntent.getBroadcast(context, 6, intenthtw,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC alarms do not wake the device, and inexact repeating lets the system shift delivery,
		// which is why AlarmReceiver rechecks the elapsed time.
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				homeToWorkIntent);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(System.currentTimeMillis());
		hour = 16;
		min = 30;

		calendar2.set(Calendar.HOUR_OF_DAY, hour);
		calendar2.set(Calendar.MINUTE, min);

		intentwth.putExtra("ALARM_NOTIF_TIME",
				calendar2.getTimeInMillis());
		workToHomeIntent = PendingIntent.getBroadcast(context, 7, intentwth,
				PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				calendar2.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				workToHomeIntent);

	}

	/**
	 * Schedules a daily notification alarm of the given type.
	 * 
	 * @param context
	 * @param typeOfNotif
	 * @param time
	 */
	public void scheduleAlarm(Context context, String typeOfNotif, Long time) {

		if (alarmManager == null) {
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
		}
		int requestCode = 0;
		// Any type other than NOTIF_HOME_TO_WORK shares code 7 with the afternoon alarm.
		if (typeOfNotif.equalsIgnoreCase("NOTIF_HOME_TO_WORK")) {
			requestCode = 6;
		} else {
			requestCode = 7;
		}

		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(time);
		// One hour before the ride, moved a day on when that time has already passed.
		cal.add(Calendar.HOUR_OF_DAY, -1);
		// Example: a 09:30 ride scheduled at 10:00 gives 08:30, which has passed, so the first
		// alarm fires at 08:30 the next day.
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			cal.add(Calendar.DATE, 1);
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("ALARM_NOTIF_TYPE", typeOfNotif);
		// The stored time is the shifted trigger time, not the ride time, so AlarmReceiver's
		// freshness check counts from one hour before the ride.
		intent.putExtra("ALARM_NOTIF_TIME", cal.getTimeInMillis());

		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarmManager.setInexactRepeating(AlarmManager.RTC,
				cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

	}

	/**
	 * Sets up a geofence.
	 * 
	 * @param geofenceId
	 * @param context
	 */
	public void registerGeofence(String geofenceId, Context context) {

		GeofenceManager.getInstance().register(context, geofenceId);
	}

}
