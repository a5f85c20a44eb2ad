/* Stand-in for Google Play services' LocationServices (not served by any registry): the device's location APIs. */
package com.google.android.gms.location;

public final class LocationServices {

	/** Fused location: last location and updates. */
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	/** Geofencing. */
	public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
