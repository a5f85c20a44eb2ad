package com.beldalia.hitchkey.utility;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Whether home and work are known, and whether a location is near either, from the coordinates
 * UserPrefs holds.
 */
public class GeofenceState {

	/**
	 * Radius in metres of the home and work geofences, and of "near" home or work.
	 */
	static final float RADIUS_METERS = 1000.0F;

	public static boolean isHomeGeofenceSet() {
		// Set means the stored coordinates string is non-empty; it is not parsed here, so a
		// non-empty value that won't parse counts as set while isNear returns false for it.
		return UserPrefs.getHomeCoordinates().length() > 0;
	}

	public static boolean isWorkGeofenceSet() {
		return UserPrefs.getOfficeCoordinates().length() > 0;
	}

	public static boolean isBothGeofencesSet() {
		return isHomeGeofenceSet() && isWorkGeofenceSet();
	}

	public static boolean isNearHome(Location location) {
		return isNear(location, UserPrefs.getHomeCoordinates());
	}

	public static boolean isNearWork(Location location) {
		return isNear(location, UserPrefs.getOfficeCoordinates());
	}

	/**
	 * False when the coordinates are not set.
	 */
	private static boolean isNear(Location location, String coordinates) {
		LatLng centre = new AddressFormatter().toLatLng(coordinates);
		if (centre == null) {
			return false;
		}
		float[] distance = new float[1];
		Location.distanceBetween(location.getLatitude(), location.getLongitude(),
				centre.latitude, centre.longitude, distance);
		// Inclusive: a point exactly 1000 m from the centre counts as near.
		return distance[0] <= RADIUS_METERS;
	}
}
