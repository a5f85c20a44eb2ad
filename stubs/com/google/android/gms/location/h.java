/* Stand-in for Google Play services' GeofencingEvent (not served by any registry): reads an alert sent by GeofencingApi. */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public final class h {

	private final boolean error;
	private final int transition;
	private final List<e> geofences = new ArrayList<e>();

	private h(Intent intent) {
		error = !intent.hasExtra(LocationManager.KEY_PROXIMITY_ENTERING)
				|| !intent.hasExtra(GeofencingApi.EXTRA_ID);
		if (error) {
			transition = -1;
		} else {
			transition = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false) ? 1 : 2;
			geofences.add(new e(intent.getStringExtra(GeofencingApi.EXTRA_ID),
					intent.getDoubleExtra(GeofencingApi.EXTRA_LATITUDE, 0.0),
					intent.getDoubleExtra(GeofencingApi.EXTRA_LONGITUDE, 0.0),
					intent.getFloatExtra(GeofencingApi.EXTRA_RADIUS, 0.0F)));
		}
	}

	/** The event an alert intent carries. */
	public static h a(Intent intent) {
		return new h(intent);
	}

	/** True when the intent is no geofence alert. */
	public boolean a() {
		return error;
	}

	/** 1 entered, 2 left; -1 on error. */
	public int b() {
		return transition;
	}

	/** The geofences the alert is for. */
	public List<e> c() {
		return geofences;
	}
}
