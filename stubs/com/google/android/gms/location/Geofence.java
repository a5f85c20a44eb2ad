/* Stand-in for Google Play services' Geofence (not served by any registry): a named circle on the map. */
package com.google.android.gms.location;

public final class Geofence {

	final String id;
	final double latitude;
	final double longitude;
	final float radius;

	/** A circle of the radius in metres about the centre. */
	public Geofence(String id, double latitude, double longitude, float radius) {
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	/** The geofence's id. */
	public String getRequestId() {
		return id;
	}
}
