/* Stand-in for Google Play services' MarkerOptions (not served by any registry): where and how a marker goes. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	LatLng position;
	String title;

	/** The marker's position. */
	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** The marker's title. */
	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
