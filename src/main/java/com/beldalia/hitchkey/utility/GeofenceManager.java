package com.beldalia.hitchkey.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.r;
import com.google.android.gms.location.e;
import com.google.android.gms.location.n;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the home and work geofences around the coordinates UserPrefs holds; entering or leaving
 * one reaches GeofenceTransitionsIntentService.
 */
public class GeofenceManager {

	private static GeofenceManager instance;

	/**
	 * Not thread-safe; meant to be called from the main thread only.
	 */
	public static GeofenceManager getInstance() {
		if (instance == null) {
			instance = new GeofenceManager();
		}
		return instance;
	}

	/**
	 * Registers "home_geofence", "work_geofence" or, for "both_geofence", both, once the location
	 * client has connected. A geofence registered again replaces the old one.
	 */
	public void register(Context context, String geofenceId) {
		GeofenceConnectionCallbacks callbacks = new GeofenceConnectionCallbacks(context, geofenceId);
		callbacks.client = LocationClientFactory.getInstance().createClient(context, callbacks);
		callbacks.client.b();
	}

	/**
	 * Adds the geofences when connected.
	 */
	private static class GeofenceConnectionCallbacks implements r {
		private final Context context;
		private final String geofenceId;
		p client;

		GeofenceConnectionCallbacks(Context context, String geofenceId) {
			this.context = context;
			this.geofenceId = geofenceId;
		}

		@Override
		public void a(Bundle connectionHint) {
			List<e> geofences = new ArrayList<e>();
			boolean both = geofenceId.equalsIgnoreCase("both_geofence");
			if (both || geofenceId.equalsIgnoreCase("home_geofence")) {
				addGeofence(geofences, "home_geofence", UserPrefs.getHomeCoordinates());
			}
			if (both || geofenceId.equalsIgnoreCase("work_geofence")) {
				addGeofence(geofences, "work_geofence", UserPrefs.getOfficeCoordinates());
			}
			// Mutable: each alert fills in the transition and the geofence.
			Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			n.c.a(client, geofences, pendingIntent);
		}

		@Override
		public void a(int cause) {
			// The geofences stay registered while the client is suspended.
		}

		/**
		 * Skips coordinates not set.
		 */
		private void addGeofence(List<e> geofences, String id, String coordinates) {
			LatLng centre = new AddressFormatter().toLatLng(coordinates);
			if (centre != null) {
				geofences.add(new e(id, centre.latitude, centre.longitude,
						GeofenceState.RADIUS_METERS));
			}
		}
	}
}
