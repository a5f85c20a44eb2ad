/* Stand-in for Google Play services' GeofencingApi (not served by any registry): a proximity alert
 * over the device's LocationManager. It watches the locations that any provider delivers (the
 * passive provider) and, each time one enters or leaves a geofence's circle, sends the given
 * PendingIntent with LocationManager.KEY_PROXIMITY_ENTERING and the geofence, as
 * LocationManager.addProximityAlert does.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingApi {

	static final String EXTRA_ID = "geofence_id";
	static final String EXTRA_LATITUDE = "geofence_latitude";
	static final String EXTRA_LONGITUDE = "geofence_longitude";
	static final String EXTRA_RADIUS = "geofence_radius";

	/** The watched geofences by id; adding an id again replaces it. */
	private final Map<String, ProximityListener> watched = new HashMap<String, ProximityListener>();

	/**
	 * Watches the geofences; entering or leaving one sends the intent (which must be mutable, to
	 * take the transition and the geofence).
	 */
	public void addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent intent) {
		Context context = client.getContext();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (Geofence geofence : geofences) {
			ProximityListener old = watched.remove(geofence.id);
			if (old != null) {
				manager.removeUpdates(old);
			}
			ProximityListener listener = new ProximityListener(context, geofence, intent);
			watched.put(geofence.id, listener);
			// This sees only locations that other requests produce, unlike Play services, which
			// locates for geofences itself.
			manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0.0F, listener,
					Looper.getMainLooper());
		}
	}

	/**
	 * Tracks whether the device is inside one geofence: a first location inside counts as an
	 * entry, a first one outside as nothing.
	 */
	private static class ProximityListener implements LocationListener {
		private final Context context;
		private final Geofence geofence;
		private final PendingIntent intent;
		private boolean inside;

		ProximityListener(Context context, Geofence geofence, PendingIntent intent) {
			this.context = context;
			this.geofence = geofence;
			this.intent = intent;
		}

		@Override
		public void onLocationChanged(Location location) {
			float[] distance = new float[1];
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),
					geofence.latitude, geofence.longitude, distance);
			boolean nowInside = distance[0] <= geofence.radius;
			if (nowInside != inside) {
				inside = nowInside;
				Intent fillIn = new Intent();
				fillIn.putExtra(LocationManager.KEY_PROXIMITY_ENTERING, nowInside);
				fillIn.putExtra(EXTRA_ID, geofence.id);
				fillIn.putExtra(EXTRA_LATITUDE, geofence.latitude);
				fillIn.putExtra(EXTRA_LONGITUDE, geofence.longitude);
				fillIn.putExtra(EXTRA_RADIUS, geofence.radius);
				try {
					intent.send(context, 0, fillIn);
				} catch (PendingIntent.CanceledException ex) {
					// The receiver is gone, so the geofence is dropped.
					((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
							.removeUpdates(this);
				}
			}
		}
	}
}
