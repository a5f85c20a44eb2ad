package com.beldalia.hitchkey.utility;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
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
		// Created lazily on first use; every later call returns the same instance.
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
		// Each call builds and connects its own client, so the ids passed to separate calls are
		// added independently.
		GeofenceConnectionCallbacks callbacks = new GeofenceConnectionCallbacks(context, geofenceId);
		// client is set before connect so that onConnected can use it.
		callbacks.client = LocationClientFactory.getInstance().createClient(context, callbacks);
		callbacks.client.connect();
	}

	/**
	 * Adds the geofences when connected.
	 */
	private static class GeofenceConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
		private final Context context;
		private final String geofenceId;
		GoogleApiClient client;

		GeofenceConnectionCallbacks(Context context, String geofenceId) {
			this.context = context;
			this.geofenceId = geofenceId;
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			List<Geofence> geofences = new ArrayList<Geofence>();
			// Ids are compared ignoring case, and an unrecognised id adds no geofence. The fences
			// are always stored under the lowercase ids.
			boolean both = geofenceId.equalsIgnoreCase("both_geofence");
			if (both || geofenceId.equalsIgnoreCase("home_geofence")) {
				addGeofence(geofences, "home_geofence", UserPrefs.getHomeCoordinates());
			}
			if (both || geofenceId.equalsIgnoreCase("work_geofence")) {
				addGeofence(geofences, "work_geofence", UserPrefs.getOfficeCoordinates());
			}
			// Mutable: each alert fills in the transition and the geofence.
			Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
			// The same request code and intent return the same PendingIntent on every call, with
			// FLAG_UPDATE_CURRENT refreshing it.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			LocationServices.GeofencingApi.addGeofences(client, geofences, pendingIntent);
		}

		@Override
		public void onConnectionSuspended(int cause) {
			// The geofences stay registered while the client is suspended.
		}

		/**
		 * Skips coordinates not set.
		 */
		private void addGeofence(List<Geofence> geofences, String id, String coordinates) {
			// Unset or blank coordinates give null here, while malformed text throws from
			// toLatLng.
			LatLng centre = new AddressFormatter().toLatLng(coordinates);
			if (centre != null) {
				geofences.add(new Geofence(id, centre.latitude, centre.longitude,
						GeofenceState.RADIUS_METERS));
			}
		}
	}
}
