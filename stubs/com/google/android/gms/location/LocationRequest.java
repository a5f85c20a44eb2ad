/* Stand-in for Google Play services' LocationRequest (not served by any registry): how often and how exactly to locate. */
package com.google.android.gms.location;

public final class LocationRequest {

	/** 100 high accuracy, 102 balanced, 104 low power, 105 no power. */
	int priority = 102;
	long fastestInterval = 600000L;
	int numUpdates = Integer.MAX_VALUE;

	/** A request with the defaults: balanced priority. */
	public static LocationRequest create() {
		return new LocationRequest();
	}

	/** Sets the priority. */
	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	/** Sets the wanted interval. */
	public LocationRequest setInterval(long millis) {
		// Ignores the value, unlike Play services, which keeps it.
		return this;
	}

	/** Sets the fastest interval at which updates may arrive. */
	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	/** Sets the number of updates after which the request ends. */
	public LocationRequest setNumUpdates(int numUpdates) {
		this.numUpdates = numUpdates;
		return this;
	}
}
