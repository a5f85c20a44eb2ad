/*
 * Restores alarms and geofences after the device boots, because AlarmManager alarms and registered
 * geofences do not survive a reboot. It reschedules both daily alarms and registers one geofence
 * id at most. "both" wins over home, and home wins over work.
 */
package com.beldalia.hitchkey.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBootReceiver extends BroadcastReceiver {
	/*
	 * Enables notification alarms upon boot
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored.
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			AlarmScheduler.getInstance().scheduleDailyAlarms(context);

			if (GeofenceState.isBothGeofencesSet()) {
				AlarmScheduler.getInstance().registerGeofence(
						"both_geofence", context);
			} else if (GeofenceState.isHomeGeofenceSet()) {
				AlarmScheduler.getInstance().registerGeofence(
						"home_geofence", context);
			} else if (GeofenceState.isWorkGeofenceSet()) {
				AlarmScheduler.getInstance().registerGeofence(
						"work_geofence", context);
			}

		}
	}
}
