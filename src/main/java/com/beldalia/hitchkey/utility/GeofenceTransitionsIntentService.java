/*
 * Receives geofence transition intents on the IntentService worker thread. On an exit transition
 * it cancels notification id 2, the leaving reminder posted by AlarmReceiver, so leaving home or
 * work clears it. For each event without an error it logs every triggering geofence id and tells
 * home_geofence and work_geofence apart case-insensitively. An event with an error is only logged.
 */
package com.beldalia.hitchkey.utility;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class GeofenceTransitionsIntentService extends IntentService {

	public GeofenceTransitionsIntentService() {
		// The name is used for the service's worker thread.
		super("test");
	}

	@Override
	protected void onHandleIntent(Intent arg0) {
		com.google.android.gms.location.GeofencingEvent geofencingEvent = com.google.android.gms.location.GeofencingEvent.fromIntent(arg0);
		if (geofencingEvent.hasError()) {
			Log.e("GeofenceTransitionService",
					"geofencingEvent has error");
		} else {
			Log.i("GeofenceTransitionService",
					"geofencingevent has triggered successfully");
			int geofenceTransition = geofencingEvent.getGeofenceTransition();
			// 2 is the exit transition
			if (geofenceTransition == 2) {
				Log.i("GeofenceTransitionService",
						"geofencingevent has triggered exit successfully");
				// cancel the leaving work or home notification

				int notificationId = 2;
				NotificationManager mNotifyManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyManager.cancel(notificationId);

			}

			List<com.google.android.gms.location.Geofence> triggeringGeofences = geofencingEvent
					.getTriggeringGeofences();
			// The ids are collected only for the log lines below.
			String[] geofenceIds = new String[triggeringGeofences.size()];

			Log.i("GeofenceTransitionService",
					"geofencingevent has no. of triggers as: "
							+ String.valueOf(triggeringGeofences.size()));
			for (int i = 0; i < geofenceIds.length; i++) {

				geofenceIds[i] = triggeringGeofences.get(i).getRequestId();
				if (geofenceIds[i].equalsIgnoreCase("home_geofence")) {
					Log.i("GeofenceTransitionService",
							"geofencingevent has triggered for home");
				} else if (geofenceIds[i].equalsIgnoreCase("work_geofence")) {
					Log.i("GeofenceTransitionService",
							"geofencingevent has triggered for work");
				} else {
					Log.i("GeofenceTransitionService",
							"geofencingevent has triggered for something else");
				}

			}
		}

	}

}
