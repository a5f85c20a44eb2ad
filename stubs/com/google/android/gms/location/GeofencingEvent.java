/* Stand-in for Google Play services' GeofencingEvent (not served by any registry): reads an alert sent by GeofencingApi. */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {

	private final boolean error;
	private final int transition;
	private final List<Geofence> geofences = new ArrayList<Geofence>();

	private GeofencingEvent(Intent intent) {
		error = !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)
				|| !intent.hasExtra(GeofencingApi.EXTRA_ID);
		if (error) {
			transition = -1;
		} else {
			transition = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false) ? 1 : 2;
			geofences.add(new Geofence(intent.getStringExtra(GeofencingApi.EXTRA_ID),
					intent.getDoubleExtra(GeofencingApi.EXTRA_LATITUDE, 0.0),
					intent.getDoubleExtra(GeofencingApi.EXTRA_LONGITUDE, 0.0),
					intent.getFloatExtra(GeofencingApi.EXTRA_RADIUS, 0.0F)));
		}
	}

	/** The event an alert intent carries. */
	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent);
	}

	/** True when the intent is no geofence alert. */
	public boolean hasError() {
		return error;
	}

	/** 1 entered, 2 left; -1 on error. */
	public int getGeofenceTransition() {
		return transition;
	}

	/** The geofences the alert is for. */
	public List<Geofence> getTriggeringGeofences() {
		return geofences;
	}
}
