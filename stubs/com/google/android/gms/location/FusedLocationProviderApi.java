/* Stand-in for Google Play services' FusedLocationProviderApi (not served by any registry): hands
 * on to the device's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

	/** The newest last known location over the enabled providers, or null when there is none. */
	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Requests updates from the provider that fits the priority (high accuracy: GPS, no power:
	 * passive, else network), no more often than the fastest interval; each goes to the listener,
	 * up to the request's number of updates.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
			com.google.android.gms.location.LocationListener listener) {
		String provider;
		if (request.priority == 100) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (request.priority == 105) {
			provider = LocationManager.PASSIVE_PROVIDER;
		} else {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		LocationManager manager = locationManager(client);
		// The fastest interval is used as the minimum time; Play services instead aims at the
		// request's interval.
		manager.requestLocationUpdates(provider, request.fastestInterval, 0.0F,
				new CountingListener(manager, listener, request.numUpdates), Looper.getMainLooper());
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Passes locations on and stops the updates after the given number.
	 */
	private static class CountingListener implements LocationListener {
		private final LocationManager manager;
		private final com.google.android.gms.location.LocationListener listener;
		private int remaining;

		CountingListener(LocationManager manager, com.google.android.gms.location.LocationListener listener,
				int numUpdates) {
			this.manager = manager;
			this.listener = listener;
			this.remaining = numUpdates;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Locations already on their way when the updates stopped are dropped.
			if (remaining > 0) {
				remaining--;
				if (remaining == 0) {
					manager.removeUpdates(this);
				}
				listener.onLocationChanged(location);
			}
		}
	}
}
